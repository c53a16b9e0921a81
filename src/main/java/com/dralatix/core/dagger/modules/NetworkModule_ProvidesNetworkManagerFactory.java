/*
 * Supplies NetworkManagerInterface. It resolves a NetworkManagerCachingRetrofit and passes it
 * through NetworkModule.providesNetworkManager, which returns it unchanged as the interface type.
 * The factory keeps no instance of its own, so whether callers share one network manager is
 * decided by the provider of NetworkManagerCachingRetrofit.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesNetworkManagerFactory
    implements Factory<NetworkManagerInterface> {
  private final NetworkModule module;

  /**
   * Resolved on each get.
   */
  private final Provider<NetworkManagerCachingRetrofit> networkManagerCachingRetrofitProvider;

  public NetworkModule_ProvidesNetworkManagerFactory(
      NetworkModule module,
      Provider<NetworkManagerCachingRetrofit> networkManagerCachingRetrofitProvider) {
    this.module = module;
    this.networkManagerCachingRetrofitProvider = networkManagerCachingRetrofitProvider;
  }

  @Override
  public NetworkManagerInterface get() {
    return proxyProvidesNetworkManager(module, networkManagerCachingRetrofitProvider.get());
  }

  public static NetworkModule_ProvidesNetworkManagerFactory create(
      NetworkModule module,
      Provider<NetworkManagerCachingRetrofit> networkManagerCachingRetrofitProvider) {
    return new NetworkModule_ProvidesNetworkManagerFactory(
        module, networkManagerCachingRetrofitProvider);
  }

  /**
   * The module returns its argument as is, so passing null here throws NullPointerException from
   * the check below.
   */
  public static NetworkManagerInterface proxyProvidesNetworkManager(
      NetworkModule instance, NetworkManagerCachingRetrofit networkManagerCachingRetrofit) {
    return Preconditions.checkNotNull(
        instance.providesNetworkManager(networkManagerCachingRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
