/*
 * Supplies QMDatabaseManager to Dagger by calling DatabaseModule.providesDBManager with the
 * Context from its provider. The factory itself makes a new manager on every get(). The single
 * instance implied by the module's @Singleton comes from the component caching this factory's
 * result, not from code here.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesDBManagerFactory implements Factory<QMDatabaseManager> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvidesDBManagerFactory(DatabaseModule module,
      Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMDatabaseManager get() {  
    return proxyProvidesDBManager(module, contextProvider.get());
  }

  public static DatabaseModule_ProvidesDBManagerFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {  
    return new DatabaseModule_ProvidesDBManagerFactory(module, contextProvider);
  }

  /**
   * Proxies {@link DatabaseModule#providesDBManager(Context)}.
   */
  public static QMDatabaseManager proxyProvidesDBManager(DatabaseModule instance, Context context) {
    // A null manager throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesDBManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
