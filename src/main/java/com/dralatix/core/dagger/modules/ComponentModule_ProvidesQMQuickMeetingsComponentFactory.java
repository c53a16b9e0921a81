/*
 * Creates QMQuickMeetingsComponent on demand by asking the ComponentModule for one with the
 * QMQuickEvent its provider yields at call time. No event or component is retained, and a null
 * from the module is refused before it reaches the graph.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMQuickMeetingsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMQuickMeetingsComponentFactory implements Factory<QMQuickMeetingsComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMQuickMeetingsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMQuickMeetingsComponent get() {
    return proxyProvidesQMQuickMeetingsComponent(module, quickEventProvider.get());
  }

  /**
   * Static counterpart of the constructor; arguments are stored unchecked, so a null argument only
   * fails on the first get().
   */
  public static ComponentModule_ProvidesQMQuickMeetingsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMQuickMeetingsComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so an event already resolved can be passed straight in; a null module result throws
   * NullPointerException with this message.
   */
  public static QMQuickMeetingsComponent proxyProvidesQMQuickMeetingsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMQuickMeetingsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
