/*
 * Creates QMMyDocumentsComponent on request from a ComponentModule and a QMQuickEvent provider.
 * get() resolves the event each time and forwards it to the module, whose result is null-checked;
 * no instance is kept between calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMMyDocumentsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMMyDocumentsComponentFactory implements Factory<QMMyDocumentsComponent> {
  private final ComponentModule module;
  /**
   * Left as a provider so the event is looked up per call instead of fixed when the factory is
   * built.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMMyDocumentsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMMyDocumentsComponent get() {
    return proxyProvidesQMMyDocumentsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMMyDocumentsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMMyDocumentsComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so an already-resolved event can be used directly; a null module result throws
   * NullPointerException with this message.
   */
  public static QMMyDocumentsComponent proxyProvidesQMMyDocumentsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMMyDocumentsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
