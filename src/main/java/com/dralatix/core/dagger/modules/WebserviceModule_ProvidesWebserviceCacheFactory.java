/*
 * Supplies the WebserviceCacheManagerInterface to the dependency graph. On each get() it resolves
 * three dependencies from their providers: the Context, the WebserviceCacheDBManager and the
 * NetworkManagerRetrofit. It passes them with the stored module to
 * WebserviceModule.providesWebserviceCache. create is a static shortcut for the constructor, and
 * the static proxy holds the module call and the null check.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebserviceModule_ProvidesWebserviceCacheFactory implements Factory<WebserviceCacheManagerInterface> {
  private final WebserviceModule module;

  private final Provider<Context> contextProvider;

  /**
   * Source of the database manager that the cache implementation uses for stored responses.
   */
  private final Provider<WebserviceCacheDBManager> webserviceCacheDBManagerProvider;

  /**
   * Source of the Retrofit-based network manager, which the module wraps in a
   * CacheNetworkHelperImpl.
   */
  private final Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider;

  public WebserviceModule_ProvidesWebserviceCacheFactory(
      WebserviceModule module,
      Provider<Context> contextProvider,
      Provider<WebserviceCacheDBManager> webserviceCacheDBManagerProvider,
      Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.webserviceCacheDBManagerProvider = webserviceCacheDBManagerProvider;
    this.networkManagerRetrofitProvider = networkManagerRetrofitProvider;
  }

  @Override
  public WebserviceCacheManagerInterface get() {
    // All three providers are resolved on every call, in the module method's parameter order:
    // context, then database manager, then network manager.
    return proxyProvidesWebserviceCache(module, contextProvider.get(), webserviceCacheDBManagerProvider.get(), networkManagerRetrofitProvider.get());
  }

  public static WebserviceModule_ProvidesWebserviceCacheFactory create(
      WebserviceModule module,
      Provider<Context> contextProvider,
      Provider<WebserviceCacheDBManager> webserviceCacheDBManagerProvider,
      Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider) {
    // Builds a new factory around the given module and providers without resolving any of them.
    // Resolution happens only when get() is called.
    return new WebserviceModule_ProvidesWebserviceCacheFactory(module, contextProvider, webserviceCacheDBManagerProvider, networkManagerRetrofitProvider);
  }

  /** Proxies {@link WebserviceModule#providesWebserviceCache(Context, WebserviceCacheDBManager, NetworkManagerRetrofit)}. */
  public static WebserviceCacheManagerInterface proxyProvidesWebserviceCache(
      WebserviceModule instance,
      Context context,
      WebserviceCacheDBManager webserviceCacheDBManager,
      NetworkManagerRetrofit networkManagerRetrofit) {
    // A null return from providesWebserviceCache throws a NullPointerException with this message
    // instead of injecting null.
    return Preconditions.checkNotNull(
        instance.providesWebserviceCache(context, webserviceCacheDBManager, networkManagerRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
