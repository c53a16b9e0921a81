/*
 * Turns ComponentModule.providesQMArticlesComponent into an injector Factory. Each get() asks the
 * provider for an event, calls the module through the static proxy, and fails on a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMArticlesComponentFactory implements Factory<QMArticlesComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMArticlesComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMArticlesComponent get() {
    // The factory does no caching of its own: every get() calls the provider and the module again.
    return proxyProvidesQMArticlesComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMArticlesComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMArticlesComponentFactory(module, quickEventProvider);
  }

  public static QMArticlesComponent proxyProvidesQMArticlesComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // The null check runs after the module's cast has succeeded, so a non-null component of the
    // right type passes straight through.
    return Preconditions.checkNotNull(instance.providesQMArticlesComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
