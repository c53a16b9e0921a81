/*
 * Supplies QMAuthorsComponent to Dagger in three steps: create pairs the module with a
 * QMQuickEvent provider, get takes the current event from that provider, and the static proxy
 * passes it to providesQMAuthorsComponent and rejects a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMAuthorsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMAuthorsComponentFactory implements Factory<QMAuthorsComponent> {
  private final ComponentModule module;
  /**
   * Queried on every get() rather than once, so the component is built for the event that is
   * current at that call.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMAuthorsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMAuthorsComponent get() {
    return proxyProvidesQMAuthorsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMAuthorsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMAuthorsComponentFactory(module, quickEventProvider);
  }

  public static QMAuthorsComponent proxyProvidesQMAuthorsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null from the module throws NullPointerException with this message, because the provides
    // method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providesQMAuthorsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
