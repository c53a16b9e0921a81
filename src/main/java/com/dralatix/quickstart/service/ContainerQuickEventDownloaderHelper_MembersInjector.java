/*
 * Dagger members injector that fills the two @Inject fields of ContainerQuickEventDownloaderHelper
 * from their providers; injectMembers asks each provider for a value on every call, and the static
 * inject methods set a single field directly.
 */
package com.dralatix.quickstart.service;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContainerQuickEventDownloaderHelper_MembersInjector implements MembersInjector<ContainerQuickEventDownloaderHelper> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<QMDatabaseManager> databaseManagerProvider;

  public ContainerQuickEventDownloaderHelper_MembersInjector(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> databaseManagerProvider) {
    this.multiEventManagerProvider = multiEventManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  public static MembersInjector<ContainerQuickEventDownloaderHelper> create(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> databaseManagerProvider) {
    return new ContainerQuickEventDownloaderHelper_MembersInjector(multiEventManagerProvider, databaseManagerProvider);
  }

  @Override
  public void injectMembers(ContainerQuickEventDownloaderHelper instance) {
    // Both fields are set in order, multi-event manager first, before the helper is used.
    injectMultiEventManager(instance, multiEventManagerProvider.get());
    injectDatabaseManager(instance, databaseManagerProvider.get());
  }

  /**
   * Writes the package-visible field directly, which is why this class sits in the same package.
   */
  public static void injectMultiEventManager(ContainerQuickEventDownloaderHelper instance, QMMultiEventManager multiEventManager) {
    instance.multiEventManager = multiEventManager;
  }

  public static void injectDatabaseManager(ContainerQuickEventDownloaderHelper instance, QMDatabaseManager databaseManager) {
    instance.databaseManager = databaseManager;
  }
}
