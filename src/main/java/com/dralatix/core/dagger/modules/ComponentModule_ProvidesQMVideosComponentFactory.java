/*
 * Implements Dagger's Factory for QMVideosComponent on top of
 * ComponentModule.providesQMVideosComponent. Creating the factory does no work beyond keeping the
 * module and the QMQuickEvent provider. get() reads the current event and calls the static proxy,
 * which invokes the module and refuses null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMVideosComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMVideosComponentFactory implements Factory<QMVideosComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMVideosComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMVideosComponent get() {
    // Neither the event nor the component is cached between calls.
    return proxyProvidesQMVideosComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMVideosComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMVideosComponentFactory(module, quickEventProvider);
  }

  public static QMVideosComponent proxyProvidesQMVideosComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // If the module gives null, NullPointerException is thrown with this message.
    return Preconditions.checkNotNull(instance.providesQMVideosComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
