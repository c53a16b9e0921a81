/*
 * Hands Dagger a QMWelcomeVideoComponent by calling
 * ComponentModule.providesQMWelcomeVideoComponent on the stored module with the QMQuickEvent its
 * provider yields. create() and the constructor are equivalent ways to wire in the module and
 * provider. get() then resolves the event and runs the static proxy.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMWelcomeVideoComponentFactory implements Factory<QMWelcomeVideoComponent> {
  private final ComponentModule module;

  /**
   * Resolved inside get(), not at construction, so the event is looked up only when a component is
   * requested.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMWelcomeVideoComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMWelcomeVideoComponent get() {  
    return proxyProvidesQMWelcomeVideoComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMWelcomeVideoComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMWelcomeVideoComponentFactory(module, quickEventProvider);
  }

  /**
   * Proxies {@link ComponentModule#providesQMWelcomeVideoComponent(QMQuickEvent)}.
   */
  public static QMWelcomeVideoComponent proxyProvidesQMWelcomeVideoComponent(ComponentModule instance, QMQuickEvent quickEvent) {
    // Rejects a null return with a NullPointerException bearing this message, since the binding is
    // not declared @Nullable.
    return Preconditions.checkNotNull(instance.providesQMWelcomeVideoComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
