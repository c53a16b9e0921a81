/*
 * Sets three fields of a ContainerMainFragmentActivity from Dagger providers: the multi-event
 * manager, the app upgrade info and the database manager. create only stores the providers.
 * injectMembers asks each provider for a value at injection time, in that order, and writes it
 * straight into the activity through the static setters, which can also be called on their own.
 */
package com.dralatix.snap;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.upgrade.AppUpgradeInfo;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContainerMainFragmentActivity_MembersInjector
        implements MembersInjector<ContainerMainFragmentActivity> {
    private final Provider<QMMultiEventManager> multiEventManagerProvider;

    private final Provider<AppUpgradeInfo> mAppUpgradeInfoProvider;

    private final Provider<QMDatabaseManager> dbManagerProvider;

    public ContainerMainFragmentActivity_MembersInjector(
            Provider<QMMultiEventManager> multiEventManagerProvider,
            Provider<AppUpgradeInfo> mAppUpgradeInfoProvider,
            Provider<QMDatabaseManager> dbManagerProvider) {
        this.multiEventManagerProvider = multiEventManagerProvider;
        this.mAppUpgradeInfoProvider = mAppUpgradeInfoProvider;
        this.dbManagerProvider = dbManagerProvider;
    }

    public static MembersInjector<ContainerMainFragmentActivity> create(
            Provider<QMMultiEventManager> multiEventManagerProvider,
            Provider<AppUpgradeInfo> mAppUpgradeInfoProvider,
            Provider<QMDatabaseManager> dbManagerProvider) {
        return new ContainerMainFragmentActivity_MembersInjector(
                multiEventManagerProvider, mAppUpgradeInfoProvider, dbManagerProvider);
    }

    /**
     * Providers are read on every call, so whether an activity gets a fresh or a shared object
     * depends on how each provider is bound.
     */
    @Override
    public void injectMembers(ContainerMainFragmentActivity instance) {
        injectMultiEventManager(instance, multiEventManagerProvider.get());
        injectMAppUpgradeInfo(instance, mAppUpgradeInfoProvider.get());
        injectDbManager(instance, dbManagerProvider.get());
    }

    /**
     * Assigns the field directly, so the field needs at least package access on the activity; the
     * value is written without any null check.
     */
    public static void injectMultiEventManager(
            ContainerMainFragmentActivity instance, QMMultiEventManager multiEventManager) {
        instance.multiEventManager = multiEventManager;
    }

    public static void injectMAppUpgradeInfo(
            ContainerMainFragmentActivity instance, AppUpgradeInfo mAppUpgradeInfo) {
        instance.mAppUpgradeInfo = mAppUpgradeInfo;
    }

    public static void injectDbManager(
            ContainerMainFragmentActivity instance, QMDatabaseManager dbManager) {
        instance.dbManager = dbManager;
    }
}
