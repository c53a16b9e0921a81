/*
 * Supplies QMDocumentsComponent to Dagger: create pairs the module with a QMQuickEvent provider,
 * get asks the provider for the current event, and the static proxy passes it to
 * providesQMDocumentsComponent and rejects null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMDocumentsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMDocumentsComponentFactory implements Factory<QMDocumentsComponent> {
  private final ComponentModule module;
  /**
   * Read on every get() rather than cached, so the component follows the event that is current at
   * each request.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMDocumentsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMDocumentsComponent get() {
    return proxyProvidesQMDocumentsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMDocumentsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMDocumentsComponentFactory(module, quickEventProvider);
  }

  public static QMDocumentsComponent proxyProvidesQMDocumentsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // checkNotNull throws NullPointerException with this message when the module returns null,
    // because the provides method lacks @Nullable.
    return Preconditions.checkNotNull(instance.providesQMDocumentsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
