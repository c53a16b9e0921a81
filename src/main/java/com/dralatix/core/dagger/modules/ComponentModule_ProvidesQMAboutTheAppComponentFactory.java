/*
 * Lets the injector obtain QMAboutTheAppComponent on demand. get() fetches the current event from
 * its provider, and the static proxy passes that event to the module's provider method and refuses
 * a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.abouttheapp.QMAboutTheAppComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMAboutTheAppComponentFactory implements Factory<QMAboutTheAppComponent> {
  private final ComponentModule module;
  /**
   * Queried on every get(), so the event is resolved at call time and not when this factory is
   * built.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMAboutTheAppComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMAboutTheAppComponent get() {
    return proxyProvidesQMAboutTheAppComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMAboutTheAppComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMAboutTheAppComponentFactory(module, quickEventProvider);
  }

  public static QMAboutTheAppComponent proxyProvidesQMAboutTheAppComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // checkNotNull throws a NullPointerException carrying this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesQMAboutTheAppComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
