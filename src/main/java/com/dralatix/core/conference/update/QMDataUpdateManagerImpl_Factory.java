/*
 * Builds QMDataUpdateManagerImpl instances for Dagger from eight providers, one for each
 * constructor argument. get() asks each provider for a value in constructor order and then calls
 * the constructor, so every call yields a new manager. Because the manager registers itself on the
 * event bus in its constructor, each instance built this way also starts receiving update status
 * events. The static create method wraps providers into a factory, and newQMDataUpdateManagerImpl
 * builds a manager from values already in hand.
 */
package com.dralatix.core.conference.update;

import android.content.Context;

import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QMDataUpdateManagerImpl_Factory implements Factory<QMDataUpdateManagerImpl> {
  /**
   * The providers are fixed at construction and kept in the same order as the manager
   * constructor's parameters.
   */
  private final Provider<Context> contextProvider;
  private final Provider<QMSwapDatabaseIndicator> swapDatabaseIndicatorProvider;
  private final Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider;
  private final Provider<QMDatabaseManager> dbManagerProvider;
  private final Provider<QMFileManager> fileManagerProvider;
  private final Provider<QMQuickEvent> quickEventProvider;
  private final Provider<DataUpdateStatusReporter> reporterProvider;
  private final Provider<DatabaseEncryptionNetworkHelper> encryptionNetworkHelperProvider;

  public QMDataUpdateManagerImpl_Factory(Provider<Context> contextProvider, Provider<QMSwapDatabaseIndicator> swapDatabaseIndicatorProvider, Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider, Provider<QMDatabaseManager> dbManagerProvider, Provider<QMFileManager> fileManagerProvider, Provider<QMQuickEvent> quickEventProvider, Provider<DataUpdateStatusReporter> reporterProvider, Provider<DatabaseEncryptionNetworkHelper> encryptionNetworkHelperProvider) {  
    this.contextProvider = contextProvider;
    this.swapDatabaseIndicatorProvider = swapDatabaseIndicatorProvider;
    this.encryptionHelperProvider = encryptionHelperProvider;
    this.dbManagerProvider = dbManagerProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.quickEventProvider = quickEventProvider;
    this.reporterProvider = reporterProvider;
    this.encryptionNetworkHelperProvider = encryptionNetworkHelperProvider;
  }

  @Override
  public QMDataUpdateManagerImpl get() {  
    // The providers are called again on each get(), so whether dependencies are shared between
    // managers depends on how each provider is bound.
    return new QMDataUpdateManagerImpl(contextProvider.get(), swapDatabaseIndicatorProvider.get(), encryptionHelperProvider.get(), dbManagerProvider.get(), fileManagerProvider.get(), quickEventProvider.get(), reporterProvider.get(), encryptionNetworkHelperProvider.get());
  }

  /**
   * Only wraps the given providers; no provider is called until get() runs.
   */
  public static QMDataUpdateManagerImpl_Factory create(Provider<Context> contextProvider, Provider<QMSwapDatabaseIndicator> swapDatabaseIndicatorProvider, Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider, Provider<QMDatabaseManager> dbManagerProvider, Provider<QMFileManager> fileManagerProvider, Provider<QMQuickEvent> quickEventProvider, Provider<DataUpdateStatusReporter> reporterProvider, Provider<DatabaseEncryptionNetworkHelper> encryptionNetworkHelperProvider) {  
    return new QMDataUpdateManagerImpl_Factory(contextProvider, swapDatabaseIndicatorProvider, encryptionHelperProvider, dbManagerProvider, fileManagerProvider, quickEventProvider, reporterProvider, encryptionNetworkHelperProvider);
  }

  /** 
   * This method simply proxies a call to {@link QMDataUpdateManagerImpl#QMDataUpdateManagerImpl}.
   */
  public static QMDataUpdateManagerImpl newQMDataUpdateManagerImpl(Context context, QMSwapDatabaseIndicator swapDatabaseIndicator, QMDatabaseEncryptionHelper encryptionHelper, QMDatabaseManager dbManager, QMFileManager fileManager, QMQuickEvent quickEvent, DataUpdateStatusReporter reporter, DatabaseEncryptionNetworkHelper encryptionNetworkHelper) {  
    // Takes ready values instead of providers, so the caller must supply all eight arguments
    // itself.
    return new QMDataUpdateManagerImpl(context, swapDatabaseIndicator, encryptionHelper, dbManager, fileManager, quickEvent, reporter, encryptionNetworkHelper);
  }
}
