package com.dralatix.qmactivity;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dralatix.application.QMApplication;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Contract a host activity (or a parent fragment through getQmFragmentManager) fulfils for
 * QMFragment. It supplies shared event data and handles action-bar, dialog and UI-thread requests.
 */
public interface QMFragmentManager {
    /**
     * tells the activity to setTitle on the actionbar
     */
    public void setActivityTitle(String title);

    /**
     * tells the activity to setSubtitle on the actionbar
     */
    public void setActivitySubTitle(String subtitle);

    /**
     * alternative to update the title to the luancher title or quick event name
     */
    public void updateActivityTitle();

    /**
     * Launch dialog fragments embedded in the containing fragment.
     */
    public void launchDialog(DialogFragment newFragment, String tag);

    public void resetActivityActionBarTitle();

    public void showActionBarCustomView(boolean show);

    /**
     * Hide the Action Bar.
     */
    public void hideActionBar();

    /**
     * Show the Action Bar.
     */
    public void showActionBar();

    /**
     * Toggle visibility of the Action Bar
     */
    public void toggleActionBar();

    public void invalidateActivityOptionsMenu();

    public void setActivityCustomView(View view);

    /**
     * Used in initQMFragment as the default quick event before any "snapEventAppId" argument
     * overrides it.
     */
    public QMQuickEvent getQMQuickEvent();

    public QMComponent getQMComponent();

    public QMApplication getQMApplication();

    public void requestReturnToPreviousState();

    public boolean isActivityDrawerOpen();

    /**
     * Lets callers on background threads, such as bus subscribers, reach the UI thread before
     * touching views or dialogs.
     */
    public void runOnActivityUiThread(Runnable runnable);

    public QMDatabaseManager getDatabaseManager();

    public QMMultiEventManager getMultiEventManager();


}
