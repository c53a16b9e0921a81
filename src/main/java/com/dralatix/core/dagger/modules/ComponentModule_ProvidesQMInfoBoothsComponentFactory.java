/*
 * Produces QMInfoBoothsComponent on request: get() reads the current QMQuickEvent from its
 * provider and passes it to the ComponentModule. The module's answer is null-checked, and no
 * instance is kept between calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMInfoBoothsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMInfoBoothsComponentFactory implements Factory<QMInfoBoothsComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMInfoBoothsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMInfoBoothsComponent get() {
    return proxyProvidesQMInfoBoothsComponent(module, quickEventProvider.get());
  }

  /**
   * Static equivalent of the constructor; arguments are stored unchecked, so a null surfaces as
   * NullPointerException only once get() runs.
   */
  public static ComponentModule_ProvidesQMInfoBoothsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMInfoBoothsComponentFactory(module, quickEventProvider);
  }

  /**
   * Also callable without a factory when an event is already at hand; a null from the module
   * throws NullPointerException here.
   */
  public static QMInfoBoothsComponent proxyProvidesQMInfoBoothsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMInfoBoothsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
