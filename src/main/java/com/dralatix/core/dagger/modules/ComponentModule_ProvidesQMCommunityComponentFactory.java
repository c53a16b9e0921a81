/*
 * Supplies QMCommunityComponent to Dagger: create pairs the module with a QMQuickEvent provider,
 * get pulls the current event from it, and the static proxy calls providesQMCommunityComponent
 * with that event and refuses a null return.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMCommunityComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMCommunityComponentFactory implements Factory<QMCommunityComponent> {
  private final ComponentModule module;
  /**
   * Asked on every get(), so the component always matches the event the provider returns at that
   * call.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMCommunityComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMCommunityComponent get() {
    return proxyProvidesQMCommunityComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMCommunityComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMCommunityComponentFactory(module, quickEventProvider);
  }

  public static QMCommunityComponent proxyProvidesQMCommunityComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // When the module returns null, checkNotNull throws NullPointerException with this message, as
    // the provides method is not @Nullable.
    return Preconditions.checkNotNull(instance.providesQMCommunityComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
