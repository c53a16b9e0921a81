/*
 * Yields QMMyNotesComponent on demand: each get() takes the current QMQuickEvent from its provider
 * and passes it to the ComponentModule. The module's answer is null-checked, and this class holds
 * neither event nor component between calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMMyNotesComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMMyNotesComponentFactory implements Factory<QMMyNotesComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMMyNotesComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  /**
   * Both the provider and the module are consulted anew on every call.
   */
  @Override
  public QMMyNotesComponent get() {
    return proxyProvidesQMMyNotesComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMMyNotesComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMMyNotesComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so an event already at hand goes straight to the module; a null result throws
   * NullPointerException with this message.
   */
  public static QMMyNotesComponent proxyProvidesQMMyNotesComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMMyNotesComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
