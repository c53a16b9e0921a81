/*
 * Supplies QMFacebookComponent to Dagger: create pairs the module with a QMQuickEvent provider,
 * get asks that provider for the current event, and the static proxy calls
 * providesQMFacebookComponent with it and rejects null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.facebook.QMFacebookComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMFacebookComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMFacebookComponentFactory implements Factory<QMFacebookComponent> {
  private final ComponentModule module;
  /**
   * Read on every get(), so each component is built for the event that is current when it is
   * requested.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMFacebookComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMFacebookComponent get() {
    return proxyProvidesQMFacebookComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMFacebookComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMFacebookComponentFactory(module, quickEventProvider);
  }

  public static QMFacebookComponent proxyProvidesQMFacebookComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null from the module throws NullPointerException with this message, since the provides
    // method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providesQMFacebookComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
