/*
 * Supplies a QMACLToken. Each get asks its provider for the QMSharedPreferenceManager and hands it
 * to NetworkModule.providesACLToken, which builds a new token per call. Because the manager is
 * fetched on every get, whether tokens share one manager depends on how that provider is scoped.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesACLTokenFactory implements Factory<QMACLToken> {
  private final NetworkModule module;

  /**
   * Resolved lazily inside get, not when the factory is constructed.
   */
  private final Provider<QMSharedPreferenceManager> sharedPreferenceManagerProvider;

  public NetworkModule_ProvidesACLTokenFactory(
      NetworkModule module,
      Provider<QMSharedPreferenceManager> sharedPreferenceManagerProvider) {
    this.module = module;
    this.sharedPreferenceManagerProvider = sharedPreferenceManagerProvider;
  }

  @Override
  public QMACLToken get() {
    return proxyProvidesACLToken(module, sharedPreferenceManagerProvider.get());
  }

  public static NetworkModule_ProvidesACLTokenFactory create(
      NetworkModule module,
      Provider<QMSharedPreferenceManager> sharedPreferenceManagerProvider) {
    return new NetworkModule_ProvidesACLTokenFactory(module, sharedPreferenceManagerProvider);
  }

  /**
   * Can be called directly with a manager obtained elsewhere. A null result throws
   * NullPointerException with the message below.
   */
  public static QMACLToken proxyProvidesACLToken(
      NetworkModule instance, QMSharedPreferenceManager sharedPreferenceManager) {
    return Preconditions.checkNotNull(
        instance.providesACLToken(sharedPreferenceManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
