/*
 * Declares the application-wide Dagger graph. Dagger generates an implementation that builds
 * bindings from the listed modules, exposes some of them through the getter methods, and fills the
 * @Inject members of objects created elsewhere through the void inject methods. Because the
 * component is @Singleton, bindings marked @Singleton in these modules are built once per
 * component instance and shared by every getter and injector. The QuickEvent builder creates a
 * child graph that can use this graph's bindings.
 */
package com.dralatix.core.dagger.components;

import android.content.Context;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.modules.AndroidModule;
import com.dralatix.core.dagger.modules.BiometricLogonServiceModule;
import com.dralatix.core.dagger.modules.CommonActionsModule;
import com.dralatix.core.dagger.modules.ComponentNavigatorModule;
import com.dralatix.core.dagger.modules.DatabaseModule;
import com.dralatix.core.dagger.modules.FileModule;
import com.dralatix.core.dagger.modules.MultiEventModule;
import com.dralatix.core.dagger.modules.NotifierModule;
import com.dralatix.core.dagger.modules.SharedPreferenceModule;
import com.dralatix.core.dagger.modules.UpgradeModule;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.dagger.submodules.QuickEventSubModule;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.push.QMFirebaseMessagingService;
import com.dralatix.qmactivity.QMCommonActions;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component (modules = {
        MultiEventModule.class,
        NotifierModule.class,
        UpgradeModule.class,
        CommonActionsModule.class,
        ComponentNavigatorModule.class,
        BiometricLogonServiceModule.class,
        FileModule.class,
        DatabaseModule.class,
        SharedPreferenceModule.class,
        AndroidModule.class,
        QuickEventSubModule.class,
})
public interface QMApplicationComponent {

    /**
     * This is the method Dagger looks for to instantiate the QuickEvent Component.
     */
    QuickEventComponent.Builder getQuickEventBuilder();

    // We need to define a method for each sub module accessible to the component
    QMMultiEventManager getMultiEventManager();

    // Asks for an unqualified Context, so exactly one unqualified Context binding may exist across
    // these modules; a second one is a duplicate-binding error.
    Context getApplicationContext();

    Notifier getNotifier();

    // Returns the concrete class, so AppUpgradeImpl itself must be bound, not only an interface it
    // implements.
    AppUpgradeImpl getAppUpgrade();

    QMCommonActions getCommonActions();

    QMComponentNavigator getComponentNavigator();

    // Hands out the QMDatabaseManager interface type, while inject(QMDatabaseManagerImpl) below
    // fills the fields of an implementation instance; the two are separate entry points.
    QMDatabaseManager getDBManager();

    QMSharedPreferenceManager getSPManager();

    /*
     "Injectors" for top level containers
     */
    void injectGlobalsXML(QMGlobalsXMLParser service);
    // Each injector fills only the @Inject members of its parameter's declared type and that
    // type's supertypes, so fields a subclass adds stay unset. Injected fields also stay null
    // until the instance calls its injector.
    void injectFlow(AppStartupFlowActivity activity);
    void injectAppInit(ApplicationInitialLoadActivity activity);
    void injectContainerMainFragmentActivity(ContainerMainFragmentActivity activity);
    void injectContainerQuickEventDownloadService(ContainerQuickEventDownloaderHelper service);
    void injectSingleEventFragmentActivity(SingleEventFragmentActivity activity);

    /*
     "Injectors"
     */
    void inject(QMWebViewClient client);
    // Overloads are picked at compile time by the argument's static type, so the caller's variable
    // type decides which members get injected.
    void inject(QMLogonComponent component);
    void inject(QMUserManagerCore userManager); // TODO: move to event scope
    void inject(QMDatabaseManagerImpl db);

    void inject(QMFirebaseMessagingService service);
    void inject(QMComponentNavigationActivity activity);


}
