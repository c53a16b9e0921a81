/*
 * Supplies QuickEventFileManager instances through Dagger's Factory interface: five providers are
 * held, and each get call asks every provider for a value and builds a new manager from them, so
 * no instance is cached.
 */
package com.dralatix.snap;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory class that creates {@link QuickEventFileManager} objects.
 */
public final class QuickEventFileManager_Factory implements Factory<QuickEventFileManager> {
  /**
   * Providers are stored as given and queried only inside get, never in the constructor.
   */
  private final Provider<Context> contextProvider;
  private final Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider;
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<QMDatabaseManager> dbManagerProvider;
  private final Provider<QMFileManager> fileManagerProvider;

  public QuickEventFileManager_Factory(Provider<Context> contextProvider,
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<QMDatabaseManager> dbManagerProvider,
      Provider<QMFileManager> fileManagerProvider) {
    this.contextProvider = contextProvider;
    this.encryptionHelperProvider = encryptionHelperProvider;
    this.multiEventManagerProvider = multiEventManagerProvider;
    this.dbManagerProvider = dbManagerProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public QuickEventFileManager get() {
    // Arguments follow the manager's constructor order: context, encryption helper, multi-event
    // manager, database manager, file manager.
    return new QuickEventFileManager(
        contextProvider.get(),
        encryptionHelperProvider.get(),
        multiEventManagerProvider.get(),
        dbManagerProvider.get(),
        fileManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static QuickEventFileManager_Factory create(Provider<Context> contextProvider,
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<QMDatabaseManager> dbManagerProvider,
      Provider<QMFileManager> fileManagerProvider) {
    return new QuickEventFileManager_Factory(contextProvider, encryptionHelperProvider, multiEventManagerProvider, dbManagerProvider, fileManagerProvider);
  }

  /**
   * Builds a manager directly from ready values, with no provider involved.
   */
  public static QuickEventFileManager newQuickEventFileManager(Context context, QMDatabaseEncryptionHelper encryptionHelper, QMMultiEventManager multiEventManager, QMDatabaseManager databaseManager, QMFileManager qmFileManager) {
    return new QuickEventFileManager(context, encryptionHelper, multiEventManager, databaseManager, qmFileManager);
  }
}
