/*
 * Supplies QMAnnouncementsComponent to the injector. get() pulls an event from the stored provider
 * and sends it through the static proxy to the module's provider method, which must not return
 * null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMAnnouncementsComponentFactory implements Factory<QMAnnouncementsComponent> {
  /**
   * Both fields are final and set once in the constructor, so a factory always targets the same
   * module and event provider.
   */
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMAnnouncementsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMAnnouncementsComponent get() {
    // Each call may return a cached component, since reuse is decided inside the module by the
    // event's key map, not in this factory.
    return proxyProvidesQMAnnouncementsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMAnnouncementsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMAnnouncementsComponentFactory(module, quickEventProvider);
  }

  public static QMAnnouncementsComponent proxyProvidesQMAnnouncementsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMAnnouncementsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
