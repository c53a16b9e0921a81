/*
 * Connects ComponentModule.providesQMTracksComponent to the generated graph as a Factory of
 * QMTracksComponent. Both fields are final and are set only by the constructor, which create()
 * calls. get() fetches a QMQuickEvent and delegates to the static proxy, where the module is
 * invoked and its result must not be null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMTracksComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMTracksComponentFactory implements Factory<QMTracksComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMTracksComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMTracksComponent get() {
    // The event is looked up at call time, never at construction.
    return proxyProvidesQMTracksComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMTracksComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMTracksComponentFactory(module, quickEventProvider);
  }

  public static QMTracksComponent proxyProvidesQMTracksComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null from the module raises NullPointerException here.
    return Preconditions.checkNotNull(instance.providesQMTracksComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
