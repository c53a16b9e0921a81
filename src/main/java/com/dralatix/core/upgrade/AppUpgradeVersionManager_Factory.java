/*
 * Supplies AppUpgradeVersionManager to Dagger from a Context provider and builds a new manager on
 * each get. create only wraps the provider, and newAppUpgradeVersionManager builds a manager from
 * a Context the caller already holds.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpgradeVersionManager_Factory implements Factory<AppUpgradeVersionManager> {
  private final Provider<Context> contextProvider;

  public AppUpgradeVersionManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUpgradeVersionManager get() {
    return new AppUpgradeVersionManager(contextProvider.get());
  }

  public static AppUpgradeVersionManager_Factory create(Provider<Context> contextProvider) {
    return new AppUpgradeVersionManager_Factory(contextProvider);
  }

  public static AppUpgradeVersionManager newAppUpgradeVersionManager(Context context) {
    return new AppUpgradeVersionManager(context);
  }
}
