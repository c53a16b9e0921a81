/*
 * A Dagger Factory that builds DatabaseEncryptionNetworkHelper from three providers. get() takes a
 * value from each provider and calls the constructor, so every get() makes a new helper instance.
 * create only wraps the providers. newDatabaseEncryptionNetworkHelper bypasses providers and
 * constructs from the instances passed in.
 */
package com.dralatix.core.conference.update.service;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseEncryptionNetworkHelper_Factory implements Factory<DatabaseEncryptionNetworkHelper> {
  private final Provider<QMQuickEvent> qmQuickEventProvider;

  private final Provider<Context> contextProvider;

  private final Provider<NetworkManagerInterface> networkManagerProvider;

  public DatabaseEncryptionNetworkHelper_Factory(
      Provider<QMQuickEvent> qmQuickEventProvider,
      Provider<Context> contextProvider,
      Provider<NetworkManagerInterface> networkManagerProvider) {
    this.qmQuickEventProvider = qmQuickEventProvider;
    this.contextProvider = contextProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public DatabaseEncryptionNetworkHelper get() {
    // Arguments follow the constructor's order of quick event, context and network manager;
    // changing the constructor signature requires matching changes here and in
    // newDatabaseEncryptionNetworkHelper.
    return new DatabaseEncryptionNetworkHelper(qmQuickEventProvider.get(), contextProvider.get(), networkManagerProvider.get());
  }

  public static DatabaseEncryptionNetworkHelper_Factory create(
      Provider<QMQuickEvent> qmQuickEventProvider,
      Provider<Context> contextProvider,
      Provider<NetworkManagerInterface> networkManagerProvider) {
    return new DatabaseEncryptionNetworkHelper_Factory(qmQuickEventProvider, contextProvider, networkManagerProvider);
  }

  public static DatabaseEncryptionNetworkHelper newDatabaseEncryptionNetworkHelper(QMQuickEvent quickEvent, Context context, NetworkManagerInterface networkManager) {
    return new DatabaseEncryptionNetworkHelper(quickEvent, context, networkManager);
  }
}
