/*
 * Feeds QMSpeakoutsComponent into the generated graph by routing each request through
 * ComponentModule.providesQMSpeakoutsComponent. create() is a plain static alternative to the
 * constructor, and both only keep references. The static proxy holds the module call and the null
 * check, so get() and direct callers behave the same.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSpeakoutsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSpeakoutsComponentFactory implements Factory<QMSpeakoutsComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSpeakoutsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSpeakoutsComponent get() {
    // The event comes from the provider on each call rather than being captured once.
    return proxyProvidesQMSpeakoutsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSpeakoutsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSpeakoutsComponentFactory(module, quickEventProvider);
  }

  public static QMSpeakoutsComponent proxyProvidesQMSpeakoutsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesQMSpeakoutsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
