/*
 * Supplies QMLiveInsightsComponent by forwarding the QMQuickEvent from its provider to the
 * ComponentModule whenever get() is called. The module must not return null, and no event or
 * component is kept between requests.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMLiveInsightsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMLiveInsightsComponentFactory implements Factory<QMLiveInsightsComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMLiveInsightsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMLiveInsightsComponent get() {
    return proxyProvidesQMLiveInsightsComponent(module, quickEventProvider.get());
  }

  /**
   * Static counterpart of the constructor; nothing is null-checked, so a null argument only fails
   * with NullPointerException once get() runs.
   */
  public static ComponentModule_ProvidesQMLiveInsightsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMLiveInsightsComponentFactory(module, quickEventProvider);
  }

  /**
   * Usable without a factory when an event is already resolved; a null module result throws
   * NullPointerException with this message.
   */
  public static QMLiveInsightsComponent proxyProvidesQMLiveInsightsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMLiveInsightsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
