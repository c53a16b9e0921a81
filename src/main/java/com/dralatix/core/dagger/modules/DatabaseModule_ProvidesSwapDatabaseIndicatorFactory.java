/*
 * Exposes QMSwapDatabaseIndicatorCore as QMSwapDatabaseIndicator for Dagger: get() takes the core
 * object from its provider and passes it through DatabaseModule.providesSwapDatabaseIndicator,
 * which returns it unchanged. The factory holds no state beyond the module and provider, so
 * whether callers share one indicator depends on how the core provider is scoped.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesSwapDatabaseIndicatorFactory implements Factory<QMSwapDatabaseIndicator> {
  private final DatabaseModule module;

  /**
   * Source of the concrete indicator, which is returned under the interface type.
   */
  private final Provider<QMSwapDatabaseIndicatorCore> swapDatabaseIndicatorCoreProvider;

  public DatabaseModule_ProvidesSwapDatabaseIndicatorFactory(DatabaseModule module,
      Provider<QMSwapDatabaseIndicatorCore> swapDatabaseIndicatorCoreProvider) {  
    this.module = module;
    this.swapDatabaseIndicatorCoreProvider = swapDatabaseIndicatorCoreProvider;
  }

  @Override
  public QMSwapDatabaseIndicator get() {  
    return proxyProvidesSwapDatabaseIndicator(module, swapDatabaseIndicatorCoreProvider.get());
  }

  public static DatabaseModule_ProvidesSwapDatabaseIndicatorFactory create(DatabaseModule module,
      Provider<QMSwapDatabaseIndicatorCore> swapDatabaseIndicatorCoreProvider) {  
    return new DatabaseModule_ProvidesSwapDatabaseIndicatorFactory(module, swapDatabaseIndicatorCoreProvider);
  }

  /**
   * Proxies {@link DatabaseModule#providesSwapDatabaseIndicator(QMSwapDatabaseIndicatorCore)}.
   */
  public static QMSwapDatabaseIndicator proxyProvidesSwapDatabaseIndicator(DatabaseModule instance, QMSwapDatabaseIndicatorCore indicatorCore) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesSwapDatabaseIndicator(indicatorCore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
