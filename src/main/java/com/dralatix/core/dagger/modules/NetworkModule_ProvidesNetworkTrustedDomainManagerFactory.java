/*
 * Supplies the NetworkTrustedDomainManager that NetworkModule built from its trusted domain list
 * in its constructor. The module method only returns that field, so every get yields the same
 * instance.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesNetworkTrustedDomainManagerFactory
    implements Factory<NetworkTrustedDomainManager> {
  private final NetworkModule module;

  public NetworkModule_ProvidesNetworkTrustedDomainManagerFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public NetworkTrustedDomainManager get() {
    return proxyProvidesNetworkTrustedDomainManager(module);
  }

  public static NetworkModule_ProvidesNetworkTrustedDomainManagerFactory create(
      NetworkModule module) {
    return new NetworkModule_ProvidesNetworkTrustedDomainManagerFactory(module);
  }

  /**
   * A null from the module would fail here with NullPointerException instead of reaching callers.
   */
  public static NetworkTrustedDomainManager proxyProvidesNetworkTrustedDomainManager(
      NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.providesNetworkTrustedDomainManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
