/*
 * Supplies QMExhibitorFilesComponent to Dagger: create stores the module with a QMQuickEvent
 * provider, get takes the current event from that provider, and the static proxy passes it to
 * providesQMExhibitorFilesComponent and rejects a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMExhibitorFilesComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMExhibitorFilesComponentFactory implements Factory<QMExhibitorFilesComponent> {
  private final ComponentModule module;
  /**
   * Asked anew on every get() instead of once at construction, so each component is built for the
   * event that is current at that call.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMExhibitorFilesComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMExhibitorFilesComponent get() {
    return proxyProvidesQMExhibitorFilesComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMExhibitorFilesComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMExhibitorFilesComponentFactory(module, quickEventProvider);
  }

  public static QMExhibitorFilesComponent proxyProvidesQMExhibitorFilesComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // When providesQMExhibitorFilesComponent returns null, this throws NullPointerException
    // carrying the message, since the provides method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providesQMExhibitorFilesComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
