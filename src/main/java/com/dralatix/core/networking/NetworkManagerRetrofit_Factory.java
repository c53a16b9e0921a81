/*
 * Dagger factory that builds a NetworkManagerRetrofit from four providers: an HTTP client, the
 * trusted-domain manager, a log level and the QMQuickEvent configuration. The providers are
 * captured once at construction. Each get call asks every provider for a value and passes the four
 * values to the constructor in that fixed order.
 */
package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkManagerRetrofit_Factory implements Factory<NetworkManagerRetrofit> {
  /**
   * Held for the factory's lifetime; whether get receives shared or new dependencies is decided by
   * these providers, not here.
   */
  private final Provider<Client> restAdapterClientProvider;

  private final Provider<NetworkTrustedDomainManager> trustedDomainManagerProvider;

  private final Provider<NetworkManagerLogLevel> logLevelProvider;

  private final Provider<QMQuickEvent> qmQuickEventProvider;

  public NetworkManagerRetrofit_Factory(
      Provider<Client> restAdapterClientProvider,
      Provider<NetworkTrustedDomainManager> trustedDomainManagerProvider,
      Provider<NetworkManagerLogLevel> logLevelProvider,
      Provider<QMQuickEvent> qmQuickEventProvider) {
    this.restAdapterClientProvider = restAdapterClientProvider;
    this.trustedDomainManagerProvider = trustedDomainManagerProvider;
    this.logLevelProvider = logLevelProvider;
    this.qmQuickEventProvider = qmQuickEventProvider;
  }

  @Override
  public NetworkManagerRetrofit get() {
    // Builds a new NetworkManagerRetrofit on every call; the factory caches nothing.
    return new NetworkManagerRetrofit(
        restAdapterClientProvider.get(),
        trustedDomainManagerProvider.get(),
        logLevelProvider.get(),
        qmQuickEventProvider.get());
  }

  /**
   * Static equivalent of the constructor, used to wire the factory without calling new directly.
   */
  public static NetworkManagerRetrofit_Factory create(
      Provider<Client> restAdapterClientProvider,
      Provider<NetworkTrustedDomainManager> trustedDomainManagerProvider,
      Provider<NetworkManagerLogLevel> logLevelProvider,
      Provider<QMQuickEvent> qmQuickEventProvider) {
    return new NetworkManagerRetrofit_Factory(
        restAdapterClientProvider,
        trustedDomainManagerProvider,
        logLevelProvider,
        qmQuickEventProvider);
  }

  /** Proxies {@link NetworkManagerRetrofit#NetworkManagerRetrofit}. */
  public static NetworkManagerRetrofit newNetworkManagerRetrofit(
      Client restAdapterClient,
      NetworkTrustedDomainManager trustedDomainManager,
      NetworkManagerLogLevel logLevel,
      QMQuickEvent qmQuickEvent) {
    // Skips the providers entirely; callers supply already resolved values.
    return new NetworkManagerRetrofit(
        restAdapterClient,
        trustedDomainManager,
        logLevel,
        qmQuickEvent);
  }
}
