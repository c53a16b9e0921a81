/*
 * Builds QMDatabaseFileManager for Dagger by pulling a Context and a QMFileManagerCore from two
 * providers and passing both to DatabaseModule.providesDatabaseFileManager. The dependency is
 * keyed on the concrete QMFileManagerCore type, so it is resolved separately from the
 * QMFileManager binding in FileModule. Nothing is cached: every get() calls both providers and the
 * module method.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesDatabaseFileManagerFactory implements Factory<QMDatabaseFileManager> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;
  /**
   * Concrete file manager handed to the database file manager's constructor.
   */
  private final Provider<QMFileManagerCore> fileManagerCoreProvider;

  public DatabaseModule_ProvidesDatabaseFileManagerFactory(DatabaseModule module,
      Provider<Context> contextProvider, Provider<QMFileManagerCore> fileManagerCoreProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileManagerCoreProvider = fileManagerCoreProvider;
  }

  @Override
  public QMDatabaseFileManager get() {  
    // The Context is resolved before the file manager, matching the module method's parameter
    // order.
    return proxyProvidesDatabaseFileManager(module, contextProvider.get(), fileManagerCoreProvider.get());
  }

  public static DatabaseModule_ProvidesDatabaseFileManagerFactory create(DatabaseModule module,
      Provider<Context> contextProvider, Provider<QMFileManagerCore> fileManagerCoreProvider) {  
    return new DatabaseModule_ProvidesDatabaseFileManagerFactory(module, contextProvider, fileManagerCoreProvider);
  }

  /**
   * Proxies {@link DatabaseModule#providesDatabaseFileManager(Context, QMFileManagerCore)}.
   */
  public static QMDatabaseFileManager proxyProvidesDatabaseFileManager(DatabaseModule instance, Context context, QMFileManagerCore fileManager) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesDatabaseFileManager(context, fileManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
