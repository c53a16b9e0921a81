/*
 * Hands out QMSearchComponent by reading the current QMQuickEvent from its provider and passing it
 * to the ComponentModule each time get() runs. The result must be non-null, and nothing is cached
 * between calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSearchComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSearchComponentFactory implements Factory<QMSearchComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSearchComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  /**
   * Provider and module are both consulted again on every call, so results are not shared by this
   * class.
   */
  @Override
  public QMSearchComponent get() {
    return proxyProvidesQMSearchComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSearchComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSearchComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so a caller with an event can skip the provider; a null from the module throws
   * NullPointerException.
   */
  public static QMSearchComponent proxyProvidesQMSearchComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMSearchComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
