/*
 * Exposes ComponentModule.providesQMSponsorsComponent to the generated graph as a Factory of
 * QMSponsorsComponent. The module and the event provider are stored unchanged. Each get() resolves
 * a QMQuickEvent, then the static proxy calls the module with it and refuses a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSponsorsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSponsorsComponentFactory implements Factory<QMSponsorsComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSponsorsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSponsorsComponent get() {
    // This class keeps no result, so any sharing of components between calls must come from the
    // module itself or from outside this factory.
    return proxyProvidesQMSponsorsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSponsorsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSponsorsComponentFactory(module, quickEventProvider);
  }

  public static QMSponsorsComponent proxyProvidesQMSponsorsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(instance.providesQMSponsorsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
