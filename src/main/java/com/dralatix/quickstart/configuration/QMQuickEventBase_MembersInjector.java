/*
 * Dagger members injector for QMQuickEventBase. It keeps one Provider per injected field, and
 * injectMembers pulls one value from each provider and assigns it straight onto the instance's
 * fields. The static inject methods set a single field, so each field can be filled on its own.
 * Because assignment is direct, the target fields must be reachable from this package, not
 * private.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMQuickEventBase_MembersInjector implements
    MembersInjector<QMQuickEventBase> {
  /**
   * Each provider stays held for the injector's lifetime and is consulted again on every
   * injectMembers call.
   */
  private final Provider<QMDatabaseManager> mDatabaseManagerProvider;

  private final Provider<CacheNetworkHelper> cacheNetworkHelperProvider;

  private final Provider<KinesisAnalyticsNetworkHelper>
      mKinesisAnalyticsNetworkHelperProvider;

  private final Provider<QMACLToken> mACLTokenProvider;

  private final Provider<NetworkManagerInterface> networkManagerProvider;

  private final Provider<QMDataUpdateManager> mDataUpdateManagerProvider;

  public QMQuickEventBase_MembersInjector(
      Provider<QMDatabaseManager> mDatabaseManagerProvider,
      Provider<CacheNetworkHelper> cacheNetworkHelperProvider,
      Provider<KinesisAnalyticsNetworkHelper> mKinesisAnalyticsNetworkHelperProvider,
      Provider<QMACLToken> mACLTokenProvider,
      Provider<NetworkManagerInterface> networkManagerProvider,
      Provider<QMDataUpdateManager> mDataUpdateManagerProvider) {
    this.mDatabaseManagerProvider = mDatabaseManagerProvider;
    this.cacheNetworkHelperProvider = cacheNetworkHelperProvider;
    this.mKinesisAnalyticsNetworkHelperProvider =
      mKinesisAnalyticsNetworkHelperProvider;
    this.mACLTokenProvider = mACLTokenProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.mDataUpdateManagerProvider = mDataUpdateManagerProvider;
  }

  public static MembersInjector<QMQuickEventBase> create(
      Provider<QMDatabaseManager> mDatabaseManagerProvider,
      Provider<CacheNetworkHelper> cacheNetworkHelperProvider,
      Provider<KinesisAnalyticsNetworkHelper> mKinesisAnalyticsNetworkHelperProvider,
      Provider<QMACLToken> mACLTokenProvider,
      Provider<NetworkManagerInterface> networkManagerProvider,
      Provider<QMDataUpdateManager> mDataUpdateManagerProvider) {
    // Only forwards its arguments to the constructor; the provider order must match the
    // constructor's.
    return new QMQuickEventBase_MembersInjector(mDatabaseManagerProvider, cacheNetworkHelperProvider, mKinesisAnalyticsNetworkHelperProvider, mACLTokenProvider, networkManagerProvider, mDataUpdateManagerProvider);
  }

  @Override
  public void injectMembers(QMQuickEventBase instance) {
    // Each provider is asked once per call. Whether two injected instances share an object depends
    // on how that provider is bound, not on this class.
    injectMDatabaseManager(instance, mDatabaseManagerProvider.get());
    injectCacheNetworkHelper(instance, cacheNetworkHelperProvider.get());
    injectMKinesisAnalyticsNetworkHelper(instance, mKinesisAnalyticsNetworkHelperProvider.get());
    injectMACLToken(instance, mACLTokenProvider.get());
    injectNetworkManager(instance, networkManagerProvider.get());
    injectMDataUpdateManager(instance, mDataUpdateManagerProvider.get());
  }

  public static void injectMDatabaseManager(QMQuickEventBase instance,
      QMDatabaseManager mDatabaseManager) {
    // Writes the field directly with no null check, so a provider returning null leaves the field
    // null.
    instance.mDatabaseManager = mDatabaseManager;
  }

  public static void injectCacheNetworkHelper(QMQuickEventBase instance,
      CacheNetworkHelper cacheNetworkHelper) {
    instance.cacheNetworkHelper = cacheNetworkHelper;
  }

  public static void injectMKinesisAnalyticsNetworkHelper(QMQuickEventBase instance,
      KinesisAnalyticsNetworkHelper mKinesisAnalyticsNetworkHelper) {
    instance.mKinesisAnalyticsNetworkHelper = mKinesisAnalyticsNetworkHelper;
  }

  public static void injectMACLToken(QMQuickEventBase instance, QMACLToken mACLToken) {
    instance.mACLToken = mACLToken;
  }

  public static void injectNetworkManager(QMQuickEventBase instance,
      NetworkManagerInterface networkManager) {
    instance.networkManager = networkManager;
  }

  public static void injectMDataUpdateManager(QMQuickEventBase instance,
      QMDataUpdateManager mDataUpdateManager) {
    instance.mDataUpdateManager = mDataUpdateManager;
  }
}
