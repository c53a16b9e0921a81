/*
 * Supplies QMHTMLPageViewComponent by calling the ComponentModule with the event taken from a
 * QMQuickEvent provider at request time. The factory keeps no result, so repeated get() calls
 * return whatever the module produces each time.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.htmlpageview.QMHTMLPageViewComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMHTMLPageViewComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMHTMLPageViewComponentFactory implements Factory<QMHTMLPageViewComponent> {
  private final ComponentModule module;
  /**
   * Stays a provider rather than a resolved event, so a later change in what the provider yields
   * is seen by the next get().
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMHTMLPageViewComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMHTMLPageViewComponent get() {
    return proxyProvidesQMHTMLPageViewComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMHTMLPageViewComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMHTMLPageViewComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so generated code holding an event can use it directly; a null module result throws
   * NullPointerException with this message.
   */
  public static QMHTMLPageViewComponent proxyProvidesQMHTMLPageViewComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMHTMLPageViewComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
