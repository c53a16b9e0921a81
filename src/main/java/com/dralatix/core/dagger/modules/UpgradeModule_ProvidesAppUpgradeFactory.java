/*
 * Supplies an AppUpgrade to the dependency graph. Each get() call fetches an AppUpgradeImpl from
 * its provider and passes it to UpgradeModule.providesAppUpgrade. The static create and proxy
 * methods let callers build the factory or invoke the module method directly.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UpgradeModule_ProvidesAppUpgradeFactory implements Factory<AppUpgrade> {
  private final UpgradeModule module;

  private final Provider<AppUpgradeImpl> appUpgradeImplProvider;

  public UpgradeModule_ProvidesAppUpgradeFactory(
      UpgradeModule module, Provider<AppUpgradeImpl> appUpgradeImplProvider) {
    this.module = module;
    this.appUpgradeImplProvider = appUpgradeImplProvider;
  }

  @Override
  public AppUpgrade get() {
    return proxyProvidesAppUpgrade(module, appUpgradeImplProvider.get());
  }

  public static UpgradeModule_ProvidesAppUpgradeFactory create(
      UpgradeModule module, Provider<AppUpgradeImpl> appUpgradeImplProvider) {
    return new UpgradeModule_ProvidesAppUpgradeFactory(module, appUpgradeImplProvider);
  }

  /** Proxies {@link UpgradeModule#providesAppUpgrade(AppUpgradeImpl)}. */
  public static AppUpgrade proxyProvidesAppUpgrade(UpgradeModule instance, AppUpgradeImpl appUpgradeImpl) {
    // If the module method returns null, this throws a NullPointerException with the message below
    // instead of handing null to the graph.
    return Preconditions.checkNotNull(
        instance.providesAppUpgrade(appUpgradeImpl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
