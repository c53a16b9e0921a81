/*
 * Supplies a QMMultiEventManager to the Dagger graph. Each get calls the module's
 * providesMultiEventManager and returns its result after a null check.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MultiEventModule_ProvidesMultiEventManagerFactory
    implements Factory<QMMultiEventManager> {
  private final MultiEventModule module;

  public MultiEventModule_ProvidesMultiEventManagerFactory(MultiEventModule module) {
    this.module = module;
  }

  @Override
  public QMMultiEventManager get() {
    return proxyProvidesMultiEventManager(module);
  }

  public static MultiEventModule_ProvidesMultiEventManagerFactory create(MultiEventModule module) {
    return new MultiEventModule_ProvidesMultiEventManagerFactory(module);
  }

  /**
   * Can be called without a factory. A null from the module throws NullPointerException with the
   * message below, so the module method has to return a value.
   */
  public static QMMultiEventManager proxyProvidesMultiEventManager(MultiEventModule instance) {
    return Preconditions.checkNotNull(
        instance.providesMultiEventManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
