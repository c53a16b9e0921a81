/*
 * Supplies QMBeaconMessageComponent to Dagger: create stores the module and a QMQuickEvent
 * provider, get fetches the current event from the provider, and the static proxy hands that event
 * to providesQMBeaconMessageComponent and rejects a null return.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMBeaconMessageComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMBeaconMessageComponentFactory implements Factory<QMBeaconMessageComponent> {
  private final ComponentModule module;
  /**
   * The provider is asked on every get(), not once at construction, so each component reflects the
   * event current at the time of the call.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMBeaconMessageComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMBeaconMessageComponent get() {
    return proxyProvidesQMBeaconMessageComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMBeaconMessageComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMBeaconMessageComponentFactory(module, quickEventProvider);
  }

  public static QMBeaconMessageComponent proxyProvidesQMBeaconMessageComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // If the module returns null, this throws NullPointerException with the given message, because
    // the provides method is not @Nullable.
    return Preconditions.checkNotNull(instance.providesQMBeaconMessageComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
