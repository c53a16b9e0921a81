/*
 * Supplies QMExhibitorsComponent to Dagger: create binds the module and a QMQuickEvent provider,
 * get fetches the current event from it, and the static proxy hands that event to
 * providesQMExhibitorsComponent and refuses a null return.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMExhibitorsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMExhibitorsComponentFactory implements Factory<QMExhibitorsComponent> {
  private final ComponentModule module;
  /**
   * Consulted on each get() rather than cached, so the component matches whatever event the
   * provider returns at that moment.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMExhibitorsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMExhibitorsComponent get() {
    return proxyProvidesQMExhibitorsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMExhibitorsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMExhibitorsComponentFactory(module, quickEventProvider);
  }

  public static QMExhibitorsComponent proxyProvidesQMExhibitorsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // If the module returns null, checkNotNull throws NullPointerException with this message,
    // because the provides method lacks @Nullable.
    return Preconditions.checkNotNull(instance.providesQMExhibitorsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
