/*
 * Supplies QMDisclaimerComponent to Dagger: create binds the module and a QMQuickEvent provider,
 * get fetches the current event, and the static proxy calls providesQMDisclaimerComponent with it
 * and refuses a null return.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMDisclaimerComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMDisclaimerComponentFactory implements Factory<QMDisclaimerComponent> {
  private final ComponentModule module;
  /**
   * Consulted anew on every get(), so each call builds the component for whatever event the
   * provider returns at that time.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMDisclaimerComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMDisclaimerComponent get() {
    return proxyProvidesQMDisclaimerComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMDisclaimerComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMDisclaimerComponentFactory(module, quickEventProvider);
  }

  public static QMDisclaimerComponent proxyProvidesQMDisclaimerComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // If the module returns null, this throws NullPointerException with the message, since the
    // provides method is not @Nullable.
    return Preconditions.checkNotNull(instance.providesQMDisclaimerComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
