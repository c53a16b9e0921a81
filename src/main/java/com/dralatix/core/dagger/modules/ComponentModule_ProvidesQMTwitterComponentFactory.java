/*
 * Gives the generated graph a Factory for QMTwitterComponent built on
 * ComponentModule.providesQMTwitterComponent. The factory only remembers the module and the event
 * provider. Every get() reads an event and passes it, with the module, to the static proxy, which
 * calls the module and throws on a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMTwitterComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMTwitterComponentFactory implements Factory<QMTwitterComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMTwitterComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMTwitterComponent get() {
    // Repeated calls repeat the whole lookup; no component is kept in this class.
    return proxyProvidesQMTwitterComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMTwitterComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMTwitterComponentFactory(module, quickEventProvider);
  }

  public static QMTwitterComponent proxyProvidesQMTwitterComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // Produces a NullPointerException with this message for a null component.
    return Preconditions.checkNotNull(instance.providesQMTwitterComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
