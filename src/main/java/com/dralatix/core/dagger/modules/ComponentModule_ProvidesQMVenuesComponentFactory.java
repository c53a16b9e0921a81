/*
 * Routes requests for QMVenuesComponent from the generated graph to
 * ComponentModule.providesQMVenuesComponent. The constructor and create() store the module and the
 * event provider without calling either. get() takes an event from the provider and hands it to
 * the static proxy, which calls the module and enforces a non-null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMVenuesComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMVenuesComponentFactory implements Factory<QMVenuesComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMVenuesComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMVenuesComponent get() {
    // Each call asks the provider again rather than reusing an earlier event.
    return proxyProvidesQMVenuesComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMVenuesComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMVenuesComponentFactory(module, quickEventProvider);
  }

  public static QMVenuesComponent proxyProvidesQMVenuesComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null component fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.providesQMVenuesComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
