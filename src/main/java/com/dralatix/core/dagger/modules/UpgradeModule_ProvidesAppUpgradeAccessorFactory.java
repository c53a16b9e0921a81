/*
 * Supplies an AppUpgradeInfo to the dependency graph. It asks appUpgradeImplProvider for an
 * AppUpgradeImpl and hands it to UpgradeModule.providesAppUpgradeAccessor. get() resolves the
 * dependency again on every call. The static proxy does both the module call and the null check,
 * so it also works without a factory instance.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UpgradeModule_ProvidesAppUpgradeAccessorFactory implements Factory<AppUpgradeInfo> {
  private final UpgradeModule module;

  private final Provider<AppUpgradeImpl> appUpgradeImplProvider;

  public UpgradeModule_ProvidesAppUpgradeAccessorFactory(
      UpgradeModule module, Provider<AppUpgradeImpl> appUpgradeImplProvider) {
    this.module = module;
    this.appUpgradeImplProvider = appUpgradeImplProvider;
  }

  @Override
  public AppUpgradeInfo get() {
    return proxyProvidesAppUpgradeAccessor(module, appUpgradeImplProvider.get());
  }

  public static UpgradeModule_ProvidesAppUpgradeAccessorFactory create(
      UpgradeModule module, Provider<AppUpgradeImpl> appUpgradeImplProvider) {
    return new UpgradeModule_ProvidesAppUpgradeAccessorFactory(module, appUpgradeImplProvider);
  }

  /** Proxies {@link UpgradeModule#providesAppUpgradeAccessor(AppUpgradeImpl)}. */
  public static AppUpgradeInfo proxyProvidesAppUpgradeAccessor(
      UpgradeModule instance, AppUpgradeImpl appUpgradeImpl) {
    // A null result from the module method stops here with a NullPointerException carrying this
    // message, so it never reaches an injection site.
    return Preconditions.checkNotNull(
        instance.providesAppUpgradeAccessor(appUpgradeImpl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
