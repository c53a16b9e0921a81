/*
 * Tracks user activity across screens so that idle logged-in sessions time out. Once setup
 * registers it on the event bus, it receives activity resume and pause events. For a logged-in
 * user, each non-splash event either refreshes the stored last-seen time or, on resume, posts an
 * IdleActivityEvent once the idle period has passed. displaySessionManagementAlert shows a single
 * non-cancelable dialog whose OK button logs out through the logon component. tearDown unregisters
 * from the bus to stop event delivery.
 */
package com.dralatix.conference.logoutmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMLogoutManagementComponent extends QMComponentBase {

    private final static String COMPONENT_KEY = "session-management";
    private final static String COMPONENT_NAME = "Logout Management";
    /**
     * Source of the last-seen time, idle period and login state that every bus event reads.
     */
    private QMUserManager mUserManager;
    /**
     * Reused while its hosting activity is neither finishing nor destroyed, and cleared when OK is
     * pressed.
     */
    private AlertDialog mSessionManagementAlert;
    private Activity mSessionManagementActivity;

    public QMLogoutManagementComponent(Context context, QMQuickEvent event) {
        super(context, event);
        mUserManager = event.getQMUserManager();
    }

    @Override
    public void setup(Context context) {
        // Without this registration the @Subscribe methods never fire.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponentKeys = new HashSet<>();
        // The logon component is listed as a dependency because it performs the logout.
        dependentComponentKeys.add(QMLogonComponent.getComponentKey());
        return dependentComponentKeys;
    }

    /**
     * This component has no screens of its own, so each intent and fragment getter returns null.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    @Subscribe
    public void onActivityResume(OnActivityResumedEvent onActivityResumedEvent) {
        //skip the Splash
        if (shouldIgnoreClass(TextUtility.toLower(onActivityResumedEvent.getClassName()))) {
            return;
        }

        // On resume an unexpired session has its last-seen time moved to now. An expired one posts
        // IdleActivityEvent and keeps the old time, so every later resume posts again until the
        // login state changes.
        if (mUserManager != null) {
            if (mUserManager.getUserLoggedIn()) {
                long timeSinceLastSeen = System.currentTimeMillis();
                if (!hasSessionExpired(mUserManager)) {
                    mUserManager.setUserLastSeenMillis(timeSinceLastSeen);
                } else {
                    QMEventBus.getInstance().post(new IdleActivityEvent());
                }
            }
        }
    }

    @Subscribe
    public void onActivityPause(OnActivityPausedEvent onActivityPausedEvent) {
        //skip the Splash
        if (shouldIgnoreClass(TextUtility.toLower(onActivityPausedEvent.getClassName()))) {
            return;
        }

        if (mUserManager != null) {
            if (mUserManager.getUserLoggedIn()) {
                // Pause only refreshes the last-seen time; an expired session is left for the next
                // resume to report.
                if (!hasSessionExpired(mUserManager)) {
                    long timeSinceLastSeen = System.currentTimeMillis();
                    //Last time in Foreground
                    mUserManager.setUserLastSeenMillis(timeSinceLastSeen);
                }
            }
        }
    }

    /**
     * Callers pass a lowercased name, so any class whose name contains "splash" in any letter case
     * is skipped.
     */
    public static boolean shouldIgnoreClass(String className) {
        boolean shouldIgnore = false;
        if (className.contains("splash")) {
            shouldIgnore = true;
        }
        return shouldIgnore;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    private boolean hasSessionExpired(QMUserManager userManager) {
        boolean isExpired = false;

        long sessionIdlePeriod = userManager.getQPSessionIdlePeriod();
        long lastSeenMillis = userManager.getUserLastSeenMillis();
        boolean isLoggedIn = userManager.getUserLoggedIn();

        // A value of -1 for the idle period or the last-seen time disables the check. Example:
        // last seen at 1,000,000 ms with a 300 s period expires at 1,300,000 ms, so at 1,300,001
        // ms the session counts as expired.
        if (isLoggedIn && sessionIdlePeriod != -1 && lastSeenMillis != -1) {
            long sessionExpiryMs = lastSeenMillis + (sessionIdlePeriod * 1000);
            long timeNow = System.currentTimeMillis();
            isExpired = (timeNow > sessionExpiryMs);
        }

        return isExpired;
    }

    public AlertDialog displaySessionManagementAlert(final Activity activity, final QMCallback<Boolean> callback) {
        // An alert already shown on a live activity is returned as is, so repeated idle events do
        // not stack dialogs.
        if (mSessionManagementAlert != null && !mSessionManagementActivity.isFinishing()
                && !mSessionManagementActivity.isDestroyed()) return mSessionManagementAlert;

        Localer localer = getQMQuickEvent().getLocaler();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(localer.getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_TITLE));
        builder.setPositiveButton(localer.getString(L.BUTTON_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the field lets the next idle event build a new dialog.
                        mSessionManagementAlert.dismiss();
                        mSessionManagementAlert = null;
                        getQuickEventComponent().getLogonComponent().logOutRPC(activity, callback);
                    }
                });
        // The dialog cannot be dismissed with back or an outside touch, so OK and its logout are
        // the only way out.
        builder.setCancelable(false);

        // The dialog is created and shown on the UI thread, and the activity is recorded there
        // too, so the reuse check above tests the activity that actually holds the dialog.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mSessionManagementActivity = activity;
                mSessionManagementAlert = builder.create();
                mSessionManagementAlert.show();
            }
        });

        return mSessionManagementAlert;
    }

}
