/*
 * Supplies QMMyExhibitorsComponent by pairing a ComponentModule with a QMQuickEvent provider. The
 * event is read only when get() runs, the module's result must be non-null, and nothing is cached,
 * so each request is a fresh module call.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMMyExhibitorsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMMyExhibitorsComponentFactory implements Factory<QMMyExhibitorsComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMMyExhibitorsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMMyExhibitorsComponent get() {
    return proxyProvidesQMMyExhibitorsComponent(module, quickEventProvider.get());
  }

  /**
   * Static equivalent of the constructor; no argument is null-checked here, so a null surfaces as
   * NullPointerException on the first get().
   */
  public static ComponentModule_ProvidesQMMyExhibitorsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMMyExhibitorsComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so a caller with an event can bypass the provider; a null from the module throws
   * NullPointerException.
   */
  public static QMMyExhibitorsComponent proxyProvidesQMMyExhibitorsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMMyExhibitorsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
