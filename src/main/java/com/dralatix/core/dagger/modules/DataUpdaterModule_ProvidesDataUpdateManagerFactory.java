/*
 * Provides QMDataUpdateManager to Dagger: get() takes a QMDataUpdateManagerImpl from its provider
 * and passes it to DataUpdaterModule.providesDataUpdateManager, which returns it unchanged as the
 * interface type. The factory adds no state or caching, so the identity of the manager depends
 * entirely on how the impl provider is scoped.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataUpdaterModule_ProvidesDataUpdateManagerFactory implements Factory<QMDataUpdateManager> {
  private final DataUpdaterModule module;

  private final Provider<QMDataUpdateManagerImpl> updateManagerProvider;

  public DataUpdaterModule_ProvidesDataUpdateManagerFactory(DataUpdaterModule module,
      Provider<QMDataUpdateManagerImpl> updateManagerProvider) {  
    this.module = module;
    this.updateManagerProvider = updateManagerProvider;
  }

  @Override
  public QMDataUpdateManager get() {  
    // The impl is fetched first, then returned as the interface through the null-checking proxy.
    return proxyProvidesDataUpdateManager(module, updateManagerProvider.get());
  }

  public static DataUpdaterModule_ProvidesDataUpdateManagerFactory create(DataUpdaterModule module,
      Provider<QMDataUpdateManagerImpl> updateManagerProvider) {  
    return new DataUpdaterModule_ProvidesDataUpdateManagerFactory(module, updateManagerProvider);
  }

  /**
   * Proxies {@link DataUpdaterModule#providesDataUpdateManager(QMDataUpdateManagerImpl)}.
   */
  public static QMDataUpdateManager proxyProvidesDataUpdateManager(DataUpdaterModule instance, QMDataUpdateManagerImpl impl) {
    // A null result raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesDataUpdateManager(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
