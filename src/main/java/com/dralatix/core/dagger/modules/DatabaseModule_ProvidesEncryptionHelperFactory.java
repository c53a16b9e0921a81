/*
 * Supplies QMDatabaseEncryptionHelper to Dagger by fetching a Context and a QMDatabaseFileManager
 * and passing them to DatabaseModule.providesEncryptionHelper. That method builds the helper
 * around a QMSPManagerImpl named "dbkeys" and the given file manager. Because the module method
 * constructs new objects each time, every get() produces a separate helper and a separate
 * QMSPManagerImpl.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesEncryptionHelperFactory implements Factory<QMDatabaseEncryptionHelper> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;
  /**
   * Feeds the helper its database file manager; resolved again on every get().
   */
  private final Provider<QMDatabaseFileManager> fileManagerProvider;

  public DatabaseModule_ProvidesEncryptionHelperFactory(DatabaseModule module,
      Provider<Context> contextProvider, Provider<QMDatabaseFileManager> fileManagerProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public QMDatabaseEncryptionHelper get() {  
    return proxyProvidesEncryptionHelper(module, contextProvider.get(), fileManagerProvider.get());
  }

  public static DatabaseModule_ProvidesEncryptionHelperFactory create(DatabaseModule module,
      Provider<Context> contextProvider, Provider<QMDatabaseFileManager> fileManagerProvider) {  
    return new DatabaseModule_ProvidesEncryptionHelperFactory(module, contextProvider, fileManagerProvider);
  }

  /**
   * Proxies {@link DatabaseModule#providesEncryptionHelper(Context, QMDatabaseFileManager)}.
   */
  public static QMDatabaseEncryptionHelper proxyProvidesEncryptionHelper(DatabaseModule instance, Context context, QMDatabaseFileManager dbFileManager) {
    // A null helper throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesEncryptionHelper(context, dbFileManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
