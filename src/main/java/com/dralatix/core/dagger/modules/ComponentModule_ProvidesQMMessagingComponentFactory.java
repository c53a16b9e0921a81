/*
 * Hands out QMMessagingComponent by calling the ComponentModule with the QMQuickEvent its provider
 * yields when get() runs. The result must be non-null, and this class stores neither event nor
 * component between requests.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMMessagingComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMMessagingComponentFactory implements Factory<QMMessagingComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  /**
   * Inputs are stored unchecked; a null module or provider fails with NullPointerException only
   * when get() first runs.
   */
  public ComponentModule_ProvidesQMMessagingComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMMessagingComponent get() {
    return proxyProvidesQMMessagingComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMMessagingComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMMessagingComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so callers holding an event can reach the module without the provider; a null from the
   * module throws NullPointerException.
   */
  public static QMMessagingComponent proxyProvidesQMMessagingComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMMessagingComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
