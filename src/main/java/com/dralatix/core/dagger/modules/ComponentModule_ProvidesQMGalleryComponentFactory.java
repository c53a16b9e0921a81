/*
 * Builds QMGalleryComponent for the injection graph from a ComponentModule and a QMQuickEvent
 * provider. The event is resolved again on every get(), and the module's result is null-checked
 * before it is handed out.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMGalleryComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMGalleryComponentFactory implements Factory<QMGalleryComponent> {
  private final ComponentModule module;
  /**
   * Held as a provider so the event is looked up per request; this class caches neither the event
   * nor the component it returns.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMGalleryComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMGalleryComponent get() {
    return proxyProvidesQMGalleryComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMGalleryComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMGalleryComponentFactory(module, quickEventProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message rather than being
   * injected.
   */
  public static QMGalleryComponent proxyProvidesQMGalleryComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMGalleryComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
