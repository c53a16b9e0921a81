/*
 * Produces QMSessionCheckInComponent for the injection graph from a ComponentModule and a
 * QMQuickEvent provider. Each get() resolves the event afresh and forwards it to the module, whose
 * answer is null-checked; neither value is kept, so repeated requests are separate module calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSessionCheckInComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSessionCheckInComponentFactory implements Factory<QMSessionCheckInComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  /**
   * Inputs are stored without checks; a null module or provider only fails with
   * NullPointerException at the first get().
   */
  public ComponentModule_ProvidesQMSessionCheckInComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSessionCheckInComponent get() {
    return proxyProvidesQMSessionCheckInComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSessionCheckInComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSessionCheckInComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so an event in hand can be used directly; a null module result throws
   * NullPointerException with this message instead of being injected.
   */
  public static QMSessionCheckInComponent proxyProvidesQMSessionCheckInComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMSessionCheckInComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
