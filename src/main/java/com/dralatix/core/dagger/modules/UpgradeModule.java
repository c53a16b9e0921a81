/*
 * Binds AppUpgradeImpl to both AppUpgrade and AppUpgradeInfo. The two receive the same object only
 * if Dagger scopes AppUpgradeImpl.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeInfo;

import dagger.Provides;

@dagger.Module
public class UpgradeModule {

    @Provides
    AppUpgrade providesAppUpgrade(AppUpgradeImpl appUpgrade) {
        return appUpgrade;
    }

    @Provides
    AppUpgradeInfo providesAppUpgradeAccessor(AppUpgradeImpl appUpgrade) {
        return appUpgrade;
    }
}
