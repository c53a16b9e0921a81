/*
 * Builds AppUpgradeImpl instances for Dagger from seven providers: a Context, the multi-event,
 * database and shared-preference managers, the upgrade version manager, the quick-event file
 * manager and the web-service cache manager. The providers are stored once at construction and
 * nothing is resolved until get is called. create wraps the same providers without resolving them,
 * while newAppUpgradeImpl builds an instance from values the caller already holds.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.webservice.WebserviceCacheDBManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpgradeImpl_Factory implements Factory<AppUpgradeImpl> {
  /**
   * Providers are held rather than their values, so whether each get receives a new object or a
   * shared one depends on how each provider is bound.
   */
  private final Provider<Context> contextProvider;

  private final Provider<QMMultiEventDeepManager> meManagerProvider;

  private final Provider<QMDatabaseManager> databaseManagerProvider;

  private final Provider<QMSharedPreferenceDeepManager> spManagerProvider;

  private final Provider<AppUpgradeVersionManager> appUpgradeVersionProvider;

  private final Provider<QuickEventFileManager> qeFileManagerProvider;

  private final Provider<WebserviceCacheDBManager> webserviceManagerProvider;

  public AppUpgradeImpl_Factory(
      Provider<Context> contextProvider,
      Provider<QMMultiEventDeepManager> meManagerProvider,
      Provider<QMDatabaseManager> databaseManagerProvider,
      Provider<QMSharedPreferenceDeepManager> spManagerProvider,
      Provider<AppUpgradeVersionManager> appUpgradeVersionProvider,
      Provider<QuickEventFileManager> qeFileManagerProvider,
      Provider<WebserviceCacheDBManager> webserviceManagerProvider) {
    this.contextProvider = contextProvider;
    this.meManagerProvider = meManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.spManagerProvider = spManagerProvider;
    this.appUpgradeVersionProvider = appUpgradeVersionProvider;
    this.qeFileManagerProvider = qeFileManagerProvider;
    this.webserviceManagerProvider = webserviceManagerProvider;
  }

  @Override
  public AppUpgradeImpl get() {
    // Each call asks all seven providers for a value and builds a new AppUpgradeImpl. The argument
    // order must match the AppUpgradeImpl constructor, so adding a dependency means changing the
    // fields, the constructor, create, newAppUpgradeImpl and this call together.
    return new AppUpgradeImpl(
        contextProvider.get(),
        meManagerProvider.get(),
        databaseManagerProvider.get(),
        spManagerProvider.get(),
        appUpgradeVersionProvider.get(),
        qeFileManagerProvider.get(),
        webserviceManagerProvider.get());
  }

  /**
   * Only stores the providers and resolves none of them, so it can be called before any dependency
   * can be produced.
   */
  public static AppUpgradeImpl_Factory create(
      Provider<Context> contextProvider,
      Provider<QMMultiEventDeepManager> meManagerProvider,
      Provider<QMDatabaseManager> databaseManagerProvider,
      Provider<QMSharedPreferenceDeepManager> spManagerProvider,
      Provider<AppUpgradeVersionManager> appUpgradeVersionProvider,
      Provider<QuickEventFileManager> qeFileManagerProvider,
      Provider<WebserviceCacheDBManager> webserviceManagerProvider) {
    return new AppUpgradeImpl_Factory(
        contextProvider,
        meManagerProvider,
        databaseManagerProvider,
        spManagerProvider,
        appUpgradeVersionProvider,
        qeFileManagerProvider,
        webserviceManagerProvider);
  }

  /**
   * Skips the providers and builds one instance directly, with the same argument order as get.
   */
  public static AppUpgradeImpl newAppUpgradeImpl(
      Context context,
      QMMultiEventDeepManager meManager,
      QMDatabaseManager databaseManager,
      QMSharedPreferenceDeepManager spManager,
      AppUpgradeVersionManager appUpgradeVersion,
      QuickEventFileManager qeFileManager,
      WebserviceCacheDBManager webserviceManager) {
    return new AppUpgradeImpl(context, meManager, databaseManager, spManager, appUpgradeVersion, qeFileManager, webserviceManager);
  }
}
