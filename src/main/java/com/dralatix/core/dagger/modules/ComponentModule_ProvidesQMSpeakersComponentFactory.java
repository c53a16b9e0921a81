/*
 * Wraps ComponentModule.providesQMSpeakersComponent as a Factory so the graph can ask for a
 * QMSpeakersComponent. Its two fields are set once and never change. get() reads a QMQuickEvent
 * from the provider and passes the module and the event to the static proxy, where the module is
 * called and its result checked.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSpeakersComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSpeakersComponentFactory implements Factory<QMSpeakersComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSpeakersComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSpeakersComponent get() {
    // No memoisation: every call reaches the provider and the module afresh.
    return proxyProvidesQMSpeakersComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSpeakersComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSpeakersComponentFactory(module, quickEventProvider);
  }

  public static QMSpeakersComponent proxyProvidesQMSpeakersComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null return from the module ends in NullPointerException here.
    return Preconditions.checkNotNull(instance.providesQMSpeakersComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
