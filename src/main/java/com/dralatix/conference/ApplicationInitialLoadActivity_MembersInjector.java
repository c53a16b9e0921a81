/*
 * Dagger members injector for ApplicationInitialLoadActivity. It holds one provider for each of
 * the three injected fields. injectMembers takes a value from each provider and assigns it
 * straight into the activity's package-visible fields. The static inject methods each set a single
 * field, and injectMembers calls them in the order upgrade, event manager, database manager.
 */
package com.dralatix.conference;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ApplicationInitialLoadActivity_MembersInjector implements MembersInjector<ApplicationInitialLoadActivity> {
  @SuppressWarnings("NullableProblems")
  private final Provider<AppUpgrade> mAppUpgradeProvider;
  @SuppressWarnings("NullableProblems")
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  @SuppressWarnings("NullableProblems")
  private final Provider<QMDatabaseManager> dbManagerProvider;

  /**
   * Providers are stored rather than resolved, so each injectMembers call asks them again. Whether
   * that yields a new or shared object depends on each provider's binding.
   */
  public ApplicationInitialLoadActivity_MembersInjector(Provider<AppUpgrade> mAppUpgradeProvider, Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> dbManagerProvider) {
    this.mAppUpgradeProvider = mAppUpgradeProvider;
    this.multiEventManagerProvider = multiEventManagerProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<ApplicationInitialLoadActivity> create(Provider<AppUpgrade> mAppUpgradeProvider, Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> dbManagerProvider) {
    return new ApplicationInitialLoadActivity_MembersInjector(mAppUpgradeProvider, multiEventManagerProvider, dbManagerProvider);
  }

  @Override
  public void injectMembers(ApplicationInitialLoadActivity instance) {
    injectMAppUpgrade(instance, mAppUpgradeProvider.get());
    injectMultiEventManager(instance, multiEventManagerProvider.get());
    injectDbManager(instance, dbManagerProvider.get());
  }

  public static void injectMAppUpgrade(ApplicationInitialLoadActivity instance, AppUpgrade mAppUpgrade) {
    instance.mAppUpgrade = mAppUpgrade;
  }

  public static void injectMultiEventManager(ApplicationInitialLoadActivity instance, QMMultiEventManager multiEventManager) {
    instance.multiEventManager = multiEventManager;
  }

  public static void injectDbManager(ApplicationInitialLoadActivity instance, QMDatabaseManager dbManager) {
    instance.dbManager = dbManager;
  }
}
