/*
 * Provides QMActivityFeedComponent to the injector by calling
 * ComponentModule.providesQMActivityFeedComponent with an event taken from the injected provider,
 * and rejects a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMActivityFeedComponentFactory implements Factory<QMActivityFeedComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMActivityFeedComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMActivityFeedComponent get() {
    return proxyProvidesQMActivityFeedComponent(module, quickEventProvider.get());
  }

  /**
   * A static creation path equivalent to the constructor. It stores both arguments without
   * checking them, so a null provider fails only when get() runs.
   */
  public static ComponentModule_ProvidesQMActivityFeedComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMActivityFeedComponentFactory(module, quickEventProvider);
  }

  /**
   * Can be called without a factory instance, given a module and an event directly.
   */
  public static QMActivityFeedComponent proxyProvidesQMActivityFeedComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMActivityFeedComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
