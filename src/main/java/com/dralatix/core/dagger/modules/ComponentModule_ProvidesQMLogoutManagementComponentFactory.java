/*
 * Turns a ComponentModule and a QMQuickEvent provider into QMLogoutManagementComponent instances
 * on demand. The event is fetched inside each get() rather than at construction, and the module's
 * answer is null-checked before leaving; this class keeps neither value between calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.logoutmanagement.QMLogoutManagementComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMLogoutManagementComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMLogoutManagementComponentFactory implements Factory<QMLogoutManagementComponent> {
  private final ComponentModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMLogoutManagementComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  /**
   * Every call goes back to both the provider and the module, so two calls need not return the
   * same component.
   */
  @Override
  public QMLogoutManagementComponent get() {
    return proxyProvidesQMLogoutManagementComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMLogoutManagementComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMLogoutManagementComponentFactory(module, quickEventProvider);
  }

  /**
   * Static so an event in hand can be passed straight to the module; a null result throws
   * NullPointerException with this message.
   */
  public static QMLogoutManagementComponent proxyProvidesQMLogoutManagementComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    return Preconditions.checkNotNull(instance.providesQMLogoutManagementComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
