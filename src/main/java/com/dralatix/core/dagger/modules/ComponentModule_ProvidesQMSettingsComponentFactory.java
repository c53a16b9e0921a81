/*
 * Lets the generated graph obtain a QMSettingsComponent by calling
 * ComponentModule.providesQMSettingsComponent with an event taken from the injected provider.
 * Building the factory, directly or through create(), only stores those two references. The static
 * proxy is the one place where the module is called and its result checked.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSettingsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSettingsComponentFactory implements Factory<QMSettingsComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSettingsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSettingsComponent get() {
    // The event is fetched at call time, so the module sees whatever the provider returns now, not
    // what it returned at construction.
    return proxyProvidesQMSettingsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSettingsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSettingsComponentFactory(module, quickEventProvider);
  }

  public static QMSettingsComponent proxyProvidesQMSettingsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null result throws NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNull(instance.providesQMSettingsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
