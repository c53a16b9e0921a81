/*
 * Serves QMOptInComponent by forwarding the QMQuickEvent from its provider to the ComponentModule
 * on each get(). The module's result must be non-null, and no instance is stored between requests.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMOptInComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMOptInComponentFactory implements Factory<QMOptInComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  /**
   * Stored as given; a null module or provider only fails, with NullPointerException, once get()
   * runs.
   */
  public ComponentModule_ProvidesQMOptInComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMOptInComponent get() {
    return proxyProvidesQMOptInComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMOptInComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMOptInComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so an event in hand can be passed directly; a null module result throws
   * NullPointerException.
   */
  public static QMOptInComponent proxyProvidesQMOptInComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMOptInComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
