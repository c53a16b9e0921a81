/*
 * Supplies QMQuickEvent through QuickEventModule.providesQuickEvent. That method returns the
 * object the module was constructed with, so every get yields that same instance.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QuickEventModule_ProvidesQuickEventFactory implements Factory<QMQuickEvent> {
  private final QuickEventModule module;

  public QuickEventModule_ProvidesQuickEventFactory(QuickEventModule module) {
    this.module = module;
  }

  @Override
  public QMQuickEvent get() {
    return proxyProvidesQuickEvent(module);
  }

  public static QuickEventModule_ProvidesQuickEventFactory create(QuickEventModule module) {
    return new QuickEventModule_ProvidesQuickEventFactory(module);
  }

  /**
   * A module built with a null event fails here with NullPointerException on its first get.
   */
  public static QMQuickEvent proxyProvidesQuickEvent(QuickEventModule instance) {
    return Preconditions.checkNotNull(
        instance.providesQuickEvent(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
