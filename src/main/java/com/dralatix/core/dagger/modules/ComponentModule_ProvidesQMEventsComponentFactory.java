/*
 * Supplies QMEventsComponent to Dagger: create keeps the module and a QMQuickEvent provider, get
 * pulls the current event from it, and the static proxy calls providesQMEventsComponent with that
 * event and refuses null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMEventsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMEventsComponentFactory implements Factory<QMEventsComponent> {
  private final ComponentModule module;
  /**
   * Queried on each get(), so the component is built for the event the provider returns at that
   * moment.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMEventsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMEventsComponent get() {
    return proxyProvidesQMEventsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMEventsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMEventsComponentFactory(module, quickEventProvider);
  }

  public static QMEventsComponent proxyProvidesQMEventsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null result from the module throws NullPointerException with this message, because the
    // provides method is not @Nullable.
    return Preconditions.checkNotNull(instance.providesQMEventsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
