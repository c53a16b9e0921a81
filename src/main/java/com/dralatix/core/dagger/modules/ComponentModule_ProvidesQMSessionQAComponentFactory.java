/*
 * Turns ComponentModule.providesQMSessionQAComponent into a Factory that the generated graph can
 * call for a QMSessionQAComponent. The constructor and create() only keep the module and the event
 * provider. get() pulls a QMQuickEvent and hands both to the static proxy, which makes the module
 * call and the null check for every caller.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSessionQAComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSessionQAComponentFactory implements Factory<QMSessionQAComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSessionQAComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSessionQAComponent get() {
    // Nothing is cached here: each call asks the provider for an event again and calls the module
    // again.
    return proxyProvidesQMSessionQAComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSessionQAComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSessionQAComponentFactory(module, quickEventProvider);
  }

  public static QMSessionQAComponent proxyProvidesQMSessionQAComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // If the module returns null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.providesQMSessionQAComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
