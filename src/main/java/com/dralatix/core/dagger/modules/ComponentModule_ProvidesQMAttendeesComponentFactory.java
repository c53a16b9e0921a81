/*
 * Exposes QMAttendeesComponent to the injector by taking an event from its provider and calling
 * the module's provider method through a static proxy that rejects null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMAttendeesComponentFactory implements Factory<QMAttendeesComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMAttendeesComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMAttendeesComponent get() {
    return proxyProvidesQMAttendeesComponent(module, quickEventProvider.get());
  }

  /**
   * Builds a new factory on every call; it keeps the given module and provider as they are,
   * without checking them.
   */
  public static ComponentModule_ProvidesQMAttendeesComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMAttendeesComponentFactory(module, quickEventProvider);
  }

  public static QMAttendeesComponent proxyProvidesQMAttendeesComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // This guard turns a null from the module into an immediate NullPointerException, instead of
    // handing null to the code being injected.
    return Preconditions.checkNotNull(instance.providesQMAttendeesComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
