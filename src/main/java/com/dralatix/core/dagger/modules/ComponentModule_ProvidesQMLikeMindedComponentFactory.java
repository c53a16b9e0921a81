/*
 * Yields QMLikeMindedComponent by calling the ComponentModule with the QMQuickEvent its provider
 * returns at request time. The module's result is null-checked, and nothing is cached, so each
 * get() makes a new module call.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMLikeMindedComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMLikeMindedComponentFactory implements Factory<QMLikeMindedComponent> {
  private final ComponentModule module;
  /**
   * A provider, not an event, so the lookup happens on each get() and reflects the provider's
   * current answer.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMLikeMindedComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMLikeMindedComponent get() {
    return proxyProvidesQMLikeMindedComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMLikeMindedComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMLikeMindedComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so callers with an event can reach the module directly; a null from the module throws
   * NullPointerException.
   */
  public static QMLikeMindedComponent proxyProvidesQMLikeMindedComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMLikeMindedComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
