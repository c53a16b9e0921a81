/*
 * Bridges ComponentModule.providesQMSingleSignOnComponent to Dagger's Factory contract for
 * QMSingleSignOnComponent. create() and the constructor keep the module and the QMQuickEvent
 * provider unchanged. get() resolves an event and delegates to the static proxy, which other
 * generated code can also call directly with an event already in hand.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSingleSignOnComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSingleSignOnComponentFactory implements Factory<QMSingleSignOnComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSingleSignOnComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSingleSignOnComponent get() {
    // Each get() repeats both the provider lookup and the module call; this class holds no result.
    return proxyProvidesQMSingleSignOnComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSingleSignOnComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSingleSignOnComponentFactory(module, quickEventProvider);
  }

  public static QMSingleSignOnComponent proxyProvidesQMSingleSignOnComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // Rejects a null component with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.providesQMSingleSignOnComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
