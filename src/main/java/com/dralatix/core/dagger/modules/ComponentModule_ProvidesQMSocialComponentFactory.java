/*
 * Supplies QMSocialComponent instances to the generated graph through
 * ComponentModule.providesQMSocialComponent. The factory stores only the module and the event
 * provider at construction. get() combines them, and the static proxy performs the module call
 * followed by a non-null check.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSocialComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSocialComponentFactory implements Factory<QMSocialComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSocialComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSocialComponent get() {
    // The provider is queried inside get(), not in the constructor, so building the factory never
    // asks for an event.
    return proxyProvidesQMSocialComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSocialComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSocialComponentFactory(module, quickEventProvider);
  }

  public static QMSocialComponent proxyProvidesQMSocialComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // Throws NullPointerException with this text if the module yields null.
    return Preconditions.checkNotNull(instance.providesQMSocialComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
