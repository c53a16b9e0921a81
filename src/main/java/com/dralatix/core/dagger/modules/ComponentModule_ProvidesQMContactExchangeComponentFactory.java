/*
 * Supplies QMContactExchangeComponent to Dagger: create stores the module and a QMQuickEvent
 * provider, get takes the current event from that provider, and the static proxy hands it to
 * providesQMContactExchangeComponent and rejects a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMContactExchangeComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMContactExchangeComponentFactory implements Factory<QMContactExchangeComponent> {
  private final ComponentModule module;
  /**
   * The provider is queried on each get() rather than once, so the component is built for the
   * event that is current when it is requested.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMContactExchangeComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMContactExchangeComponent get() {
    return proxyProvidesQMContactExchangeComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMContactExchangeComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMContactExchangeComponentFactory(module, quickEventProvider);
  }

  public static QMContactExchangeComponent proxyProvidesQMContactExchangeComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null from providesQMContactExchangeComponent throws NullPointerException carrying this
    // message, because the provides method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providesQMContactExchangeComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
