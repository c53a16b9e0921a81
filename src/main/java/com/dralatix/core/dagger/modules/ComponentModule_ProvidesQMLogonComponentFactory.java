/*
 * Produces QMLogonComponent per request: get() pulls the current QMQuickEvent from its provider
 * and asks the ComponentModule for a component, which must be non-null. No instance is cached
 * here.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMLogonComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMLogonComponentFactory implements Factory<QMLogonComponent> {
  private final ComponentModule module;
  /**
   * Resolved lazily inside get(), so the event used is the provider's answer at call time.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMLogonComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMLogonComponent get() {
    return proxyProvidesQMLogonComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMLogonComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMLogonComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so a caller with an event can skip the provider; a null from the module throws
   * NullPointerException.
   */
  public static QMLogonComponent proxyProvidesQMLogonComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMLogonComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
