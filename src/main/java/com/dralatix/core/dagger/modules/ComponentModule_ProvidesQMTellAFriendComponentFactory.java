/*
 * Makes ComponentModule.providesQMTellAFriendComponent callable as a Factory for
 * QMTellAFriendComponent. Construction keeps only the module and a QMQuickEvent provider, so no
 * event is read until get(). get() then reads one and forwards both to the static proxy, which
 * calls the module and guarantees a non-null return.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.tellafriend.QMTellAFriendComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMTellAFriendComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMTellAFriendComponentFactory implements Factory<QMTellAFriendComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMTellAFriendComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMTellAFriendComponent get() {
    // Each call performs one provider lookup and one module call; nothing is stored between calls.
    return proxyProvidesQMTellAFriendComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMTellAFriendComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMTellAFriendComponentFactory(module, quickEventProvider);
  }

  public static QMTellAFriendComponent proxyProvidesQMTellAFriendComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // A null result raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesQMTellAFriendComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
