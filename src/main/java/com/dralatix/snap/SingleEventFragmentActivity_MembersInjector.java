/*
 * Fills the two @Inject fields of SingleEventFragmentActivity from their providers. Each call to
 * injectMembers fetches a fresh value from each provider, in the order multi-event manager then
 * database manager.
 */
package com.dralatix.snap;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleEventFragmentActivity_MembersInjector implements MembersInjector<SingleEventFragmentActivity> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<QMDatabaseManager> dbManagerProvider;

  /**
   * The providers are stored as given, and nothing is resolved until injectMembers runs.
   */
  public SingleEventFragmentActivity_MembersInjector(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> dbManagerProvider) {  
    this.multiEventManagerProvider = multiEventManagerProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  public static MembersInjector<SingleEventFragmentActivity> create(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> dbManagerProvider) {  
    return new SingleEventFragmentActivity_MembersInjector(multiEventManagerProvider, dbManagerProvider);
  }

  @Override
  public void injectMembers(SingleEventFragmentActivity instance) {  
    injectMultiEventManager(instance, multiEventManagerProvider.get());
    injectDbManager(instance, dbManagerProvider.get());
  }

  /**
   * The static setters work because the injected fields are package-private and this class shares
   * their package.
   */
  public static void injectMultiEventManager(SingleEventFragmentActivity instance, QMMultiEventManager multiEventManager) {  
    instance.multiEventManager = multiEventManager;
  }

  public static void injectDbManager(SingleEventFragmentActivity instance, QMDatabaseManager dbManager) {  
    instance.dbManager = dbManager;
  }
}
