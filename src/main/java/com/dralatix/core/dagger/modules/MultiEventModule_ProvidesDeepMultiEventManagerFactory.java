/*
 * Supplies a QMMultiEventDeepManager to the Dagger graph. Each get calls the module's
 * providesDeepMultiEventManager and returns its result only after a null check.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MultiEventModule_ProvidesDeepMultiEventManagerFactory
    implements Factory<QMMultiEventDeepManager> {
  private final MultiEventModule module;

  public MultiEventModule_ProvidesDeepMultiEventManagerFactory(MultiEventModule module) {
    this.module = module;
  }

  @Override
  public QMMultiEventDeepManager get() {
    return proxyProvidesDeepMultiEventManager(module);
  }

  public static MultiEventModule_ProvidesDeepMultiEventManagerFactory create(
      MultiEventModule module) {
    return new MultiEventModule_ProvidesDeepMultiEventManagerFactory(module);
  }

  /**
   * Static entry that needs no factory instance. A null from the module throws
   * NullPointerException with the message below, so the module method must always return a value.
   */
  public static QMMultiEventDeepManager proxyProvidesDeepMultiEventManager(MultiEventModule instance) {
    return Preconditions.checkNotNull(
        instance.providesDeepMultiEventManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
