/*
 * Turns a ComponentModule plus a QMQuickEvent provider into QMGamificationComponent instances on
 * demand. Nothing is stored between calls, so each get() asks the provider for an event and the
 * module for a fresh result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMGamificationComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMGamificationComponentFactory implements Factory<QMGamificationComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  /**
   * Neither argument is checked here; a null module or provider only fails, with
   * NullPointerException, on the first get().
   */
  public ComponentModule_ProvidesQMGamificationComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMGamificationComponent get() {
    return proxyProvidesQMGamificationComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMGamificationComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMGamificationComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so a caller already holding an event can bypass the provider; a null module result
   * throws NullPointerException instead of reaching the caller.
   */
  public static QMGamificationComponent proxyProvidesQMGamificationComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMGamificationComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
