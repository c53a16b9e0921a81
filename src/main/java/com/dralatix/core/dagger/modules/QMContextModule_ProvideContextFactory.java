/*
 * Supplies QMContext. Each get calls QMContextModule.provideContext and returns its result after a
 * null check.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.QMContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QMContextModule_ProvideContextFactory implements Factory<QMContext> {
  private final QMContextModule module;

  public QMContextModule_ProvideContextFactory(QMContextModule module) {
    this.module = module;
  }

  @Override
  public QMContext get() {
    return proxyProvideContext(module);
  }

  public static QMContextModule_ProvideContextFactory create(QMContextModule module) {
    return new QMContextModule_ProvideContextFactory(module);
  }

  /**
   * A null from the module throws NullPointerException with the message below.
   */
  public static QMContext proxyProvideContext(QMContextModule instance) {
    return Preconditions.checkNotNull(
        instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
