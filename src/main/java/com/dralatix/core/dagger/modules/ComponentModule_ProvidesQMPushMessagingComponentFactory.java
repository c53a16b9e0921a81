/*
 * Supplies QMPushMessagingComponent from a ComponentModule and a QMQuickEvent provider. The event
 * is resolved inside every get() rather than at construction, the module's result is null-checked,
 * and this class keeps no instance, so each call makes a fresh module request.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMPushMessagingComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMPushMessagingComponentFactory implements Factory<QMPushMessagingComponent> {
  private final ComponentModule module;
  /**
   * The lookup is deferred to each get(); a null provider is not rejected until then and surfaces
   * as NullPointerException.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMPushMessagingComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMPushMessagingComponent get() {
    return proxyProvidesQMPushMessagingComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMPushMessagingComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMPushMessagingComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so callers with an event can reach the module directly; a null result throws
   * NullPointerException with this message.
   */
  public static QMPushMessagingComponent proxyProvidesQMPushMessagingComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMPushMessagingComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
