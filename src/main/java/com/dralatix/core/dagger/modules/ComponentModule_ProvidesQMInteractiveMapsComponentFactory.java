/*
 * Hands out QMInteractiveMapsComponent by asking the ComponentModule for one each time get() runs,
 * using the QMQuickEvent the provider yields at that moment. The result must be non-null, and this
 * class caches neither event nor component.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMInteractiveMapsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMInteractiveMapsComponentFactory implements Factory<QMInteractiveMapsComponent> {
  private final ComponentModule module;
  /**
   * Kept unresolved so the event is fetched per call; a null provider is not rejected until get()
   * dereferences it.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMInteractiveMapsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMInteractiveMapsComponent get() {
    return proxyProvidesQMInteractiveMapsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMInteractiveMapsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMInteractiveMapsComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so the module can be called with an event directly; if the module returns null,
   * NullPointerException with this message is thrown rather than injecting null.
   */
  public static QMInteractiveMapsComponent proxyProvidesQMInteractiveMapsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMInteractiveMapsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
