/*
 * Lets callers reach shared managers from any Context. The constructor fetches the application
 * component once, and every getter forwards to it.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.qmactivity.QMCommonActions;

public class AppComponentAccessor {

    private final QMApplicationComponent appComponent;

    public AppComponentAccessor(Context context) {
        // The application context is cast to QMApplication, so construction throws
        // ClassCastException when the app runs under any other Application class.
        appComponent= ((QMApplication)context.getApplicationContext())
                .getAppComponent();
    }

    public QMApplicationComponent getAppComponent() {
        return appComponent;
    }

    // accessor methods
    public QMMultiEventManager getMultiEventManager(){
        return appComponent.getMultiEventManager();
    }

    public QMDatabaseManager getDatabaseManager() {
        return appComponent.getDBManager();
    }

    public Notifier getNotifier() {
        return appComponent.getNotifier();
    }

    public AppUpgradeImpl getAppUpgrade() {
        return appComponent.getAppUpgrade();
    }

    public QMCommonActions getQMCommonActions() {
        return appComponent.getCommonActions();
    }
}
