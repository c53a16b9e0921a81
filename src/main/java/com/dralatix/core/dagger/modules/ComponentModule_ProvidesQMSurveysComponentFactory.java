/*
 * Provides QMSurveysComponent to the generated graph by delegating to
 * ComponentModule.providesQMSurveysComponent with a QMQuickEvent. The constructor and create()
 * simply capture the module and the event provider. get() obtains the event and calls the static
 * proxy, which makes the module call and checks the result for null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMSurveysComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMSurveysComponentFactory implements Factory<QMSurveysComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSurveysComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSurveysComponent get() {
    // The event and the component are both obtained anew on every call.
    return proxyProvidesQMSurveysComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMSurveysComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMSurveysComponentFactory(module, quickEventProvider);
  }

  public static QMSurveysComponent proxyProvidesQMSurveysComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.providesQMSurveysComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
