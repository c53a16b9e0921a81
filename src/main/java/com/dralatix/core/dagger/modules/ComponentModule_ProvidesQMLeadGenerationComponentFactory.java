/*
 * Creates QMLeadGenerationComponent on demand from a ComponentModule and a QMQuickEvent provider.
 * Each get() resolves the event afresh and forwards it to the module, whose result is
 * null-checked; nothing is retained between calls, so repeated requests are not shared by this
 * class.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMLeadGenerationComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMLeadGenerationComponentFactory implements Factory<QMLeadGenerationComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMLeadGenerationComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  /**
   * The provider is queried here, on every call, not at construction.
   */
  @Override
  public QMLeadGenerationComponent get() {
    return proxyProvidesQMLeadGenerationComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMLeadGenerationComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMLeadGenerationComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so callers holding an event can skip the provider; a null module result throws
   * NullPointerException with the message below.
   */
  public static QMLeadGenerationComponent proxyProvidesQMLeadGenerationComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMLeadGenerationComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
