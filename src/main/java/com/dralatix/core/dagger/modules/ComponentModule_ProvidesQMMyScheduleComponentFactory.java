/*
 * Produces QMMyScheduleComponent by calling the ComponentModule with the QMQuickEvent its provider
 * returns at request time. Nothing is cached, so repeated get() calls each reach the module, and a
 * null answer is refused.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMMyScheduleComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMMyScheduleComponentFactory implements Factory<QMMyScheduleComponent> {
  private final ComponentModule module;
  /**
   * Kept as a provider so the event reflects the provider's current answer on each get(), not a
   * value fixed at construction.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMMyScheduleComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMMyScheduleComponent get() {
    return proxyProvidesQMMyScheduleComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMMyScheduleComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMMyScheduleComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so callers holding an event can skip the provider; a null from the module throws
   * NullPointerException.
   */
  public static QMMyScheduleComponent proxyProvidesQMMyScheduleComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMMyScheduleComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
