/*
 * Supplies QMBeaconsComponent to Dagger: create joins the module with a QMQuickEvent provider, get
 * takes the current event from it, and the static proxy calls providesQMBeaconsComponent with that
 * event and refuses null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMBeaconsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMBeaconsComponentFactory implements Factory<QMBeaconsComponent> {
  private final ComponentModule module;
  /**
   * Consulted on each get(), so the component is built for whichever event the provider returns at
   * that moment.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMBeaconsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMBeaconsComponent get() {
    return proxyProvidesQMBeaconsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMBeaconsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMBeaconsComponentFactory(module, quickEventProvider);
  }

  public static QMBeaconsComponent proxyProvidesQMBeaconsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null result from the module raises NullPointerException with this message, since the
    // provides method lacks @Nullable.
    return Preconditions.checkNotNull(instance.providesQMBeaconsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
