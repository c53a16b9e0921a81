/*
 * Supplies NetworkManagerLogLevel through NetworkModule.provideLogLevel. The module reuses one
 * holder, so each get re-reads the logger level and updates that shared object.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkManagerLogLevel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideLogLevelFactory implements Factory<NetworkManagerLogLevel> {
  private final NetworkModule module;

  public NetworkModule_ProvideLogLevelFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public NetworkManagerLogLevel get() {
    return proxyProvideLogLevel(module);
  }

  public static NetworkModule_ProvideLogLevelFactory create(NetworkModule module) {
    return new NetworkModule_ProvideLogLevelFactory(module);
  }

  /**
   * A null from the module fails with NullPointerException instead of reaching callers.
   */
  public static NetworkManagerLogLevel proxyProvideLogLevel(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLogLevel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
