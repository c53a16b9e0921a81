/*
 * Resolves WebserviceCacheDBManager for Dagger by taking a WebserviceCacheDBManagerImpl from its
 * provider. It returns that impl through FileModule.providesWebserviceDBCacheManager, which passes
 * it back unchanged under the interface type. The factory holds only the module and the provider,
 * so any sharing of the cache manager follows from how the impl provider is scoped.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FileModule_ProvidesWebserviceDBCacheManagerFactory implements Factory<WebserviceCacheDBManager> {
  private final FileModule module;

  /**
   * Concrete cache manager; queried on every get().
   */
  private final Provider<WebserviceCacheDBManagerImpl> webServiceDBCacheManagerProvider;

  public FileModule_ProvidesWebserviceDBCacheManagerFactory(FileModule module,
      Provider<WebserviceCacheDBManagerImpl> webServiceDBCacheManagerProvider) {  
    this.module = module;
    this.webServiceDBCacheManagerProvider = webServiceDBCacheManagerProvider;
  }

  @Override
  public WebserviceCacheDBManager get() {  
    return proxyProvidesWebserviceDBCacheManager(module, webServiceDBCacheManagerProvider.get());
  }

  public static FileModule_ProvidesWebserviceDBCacheManagerFactory create(FileModule module,
      Provider<WebserviceCacheDBManagerImpl> webServiceDBCacheManagerProvider) {  
    return new FileModule_ProvidesWebserviceDBCacheManagerFactory(module, webServiceDBCacheManagerProvider);
  }

  /**
   * Proxies {@link FileModule#providesWebserviceDBCacheManager(WebserviceCacheDBManagerImpl)}.
   */
  public static WebserviceCacheDBManager proxyProvidesWebserviceDBCacheManager(FileModule instance, WebserviceCacheDBManagerImpl manager) {
    // A null is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.providesWebserviceDBCacheManager(manager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
