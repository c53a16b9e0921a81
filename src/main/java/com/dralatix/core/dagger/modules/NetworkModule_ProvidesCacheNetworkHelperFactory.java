/*
 * Supplies a CacheNetworkHelper. Each get resolves a Context and then a NetworkManagerRetrofit
 * from their providers and passes both to NetworkModule.providesCacheNetworkHelper, which
 * constructs a new CacheNetworkHelperImpl. Dependencies are looked up at get time rather than at
 * construction, so the factory can be created before they are available.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesCacheNetworkHelperFactory
    implements Factory<CacheNetworkHelper> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  /**
   * Carries the NetworkManagerRetrofit that the module method takes as its second argument.
   */
  private final Provider<NetworkManagerRetrofit> networkManagerProvider;

  public NetworkModule_ProvidesCacheNetworkHelperFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<NetworkManagerRetrofit> networkManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public CacheNetworkHelper get() {
    // Provider calls happen in argument order, Context first, and repeat on every get.
    return proxyProvidesCacheNetworkHelper(
        module, contextProvider.get(), networkManagerProvider.get());
  }

  public static NetworkModule_ProvidesCacheNetworkHelperFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<NetworkManagerRetrofit> networkManagerProvider) {
    return new NetworkModule_ProvidesCacheNetworkHelperFactory(
        module, contextProvider, networkManagerProvider);
  }

  /**
   * A null result from the module throws NullPointerException with the message below.
   */
  public static CacheNetworkHelper proxyProvidesCacheNetworkHelper(
      NetworkModule instance, Context context, NetworkManagerRetrofit networkManagerRetrofit) {
    return Preconditions.checkNotNull(
        instance.providesCacheNetworkHelper(context, networkManagerRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
