/*
 * Serves QMLikeMindedAttendeesComponent to the injection graph by combining a ComponentModule with
 * a QMQuickEvent provider. The event is read only when get() runs, and the module's result is
 * checked for null before it is returned; this class holds no instance, so each request produces
 * whatever the module returns then.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMLikeMindedAttendeesComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMLikeMindedAttendeesComponentFactory implements Factory<QMLikeMindedAttendeesComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  /**
   * Arguments are stored as given; a null module or provider leads to NullPointerException on the
   * first get(), not here.
   */
  public ComponentModule_ProvidesQMLikeMindedAttendeesComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMLikeMindedAttendeesComponent get() {
    return proxyProvidesQMLikeMindedAttendeesComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMLikeMindedAttendeesComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMLikeMindedAttendeesComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so an event already in hand can be passed straight to the module; a null result throws
   * NullPointerException.
   */
  public static QMLikeMindedAttendeesComponent proxyProvidesQMLikeMindedAttendeesComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMLikeMindedAttendeesComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
