/*
 * Supplies QMCityGuideComponent to Dagger: create keeps the module and a QMQuickEvent provider,
 * get asks the provider for the current event, and the static proxy passes it to
 * providesQMCityGuideComponent and rejects a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.cityguide.QMCityGuideComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMCityGuideComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMCityGuideComponentFactory implements Factory<QMCityGuideComponent> {
  private final ComponentModule module;
  /**
   * Read anew on each get() instead of being cached, so every call uses the event that is current
   * at that moment.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMCityGuideComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMCityGuideComponent get() {
    return proxyProvidesQMCityGuideComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMCityGuideComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMCityGuideComponentFactory(module, quickEventProvider);
  }

  public static QMCityGuideComponent proxyProvidesQMCityGuideComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // Throws NullPointerException with this message if the module returns null, because the
    // provides method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providesQMCityGuideComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
