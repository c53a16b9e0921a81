/*
 * Requests one Android runtime permission and delivers the outcome to a QMCallback as a boolean.
 * requestIfNeeded checks the current grant first and starts RuntimePermissionActivity only when
 * needed. request always starts it and waits for that activity to answer through a ResultReceiver.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class RuntimePermissionUtility {
    public static void request(Context context,
                               final Localer localer,
                               String permissionId,
                               @NonNull final QMCallback<Boolean> callback) {
        final Context activityContext = context;
        Intent activityIntent = new Intent(context, RuntimePermissionActivity.class);
        // Lets the activity be started from a non-Activity context such as the application.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("activityArgument", permissionId);
        // With a null Handler the receiver runs onReceiveResult directly on the thread that calls
        // send, here the permission activity's result callback.
        activityIntent.putExtra("activityIsCalledForReturn", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                String message = null;
                switch (resultCode) {
                    // The permission activity sends this code when the user denied and no
                    // rationale should be shown. Only then is the localized denial message shown,
                    // and only if a Localer was given.
                    case Activity.RESULT_FIRST_USER:
                        if (localer != null) {
                            message = localer.getString(L.ALERT_PERMISSION_DENIED);
                            ActivityUtility.showLongToastMessage(activityContext, message);
                        }
                        break;
                    default:
                        break;
                }

                // Any code other than RESULT_OK, including RESULT_FIRST_USER and RESULT_CANCELED,
                // reaches the callback as false.
                callback.done(resultCode == Activity.RESULT_OK, null);
            }
        });
        context.startActivity(activityIntent);
    }

    /**
     * When the permission is already granted, calls back synchronously with true and returns true.
     * Otherwise it returns false, and the callback arrives later from the permission activity.
     */
    public static boolean requestIfNeeded(Context context,
                                          Localer localer,
                                          String permissionId,
                                          @NonNull QMCallback<Boolean> callback) {
        if (checkIfGranted(context, permissionId)) {
            callback.done(true, null);
            return true;
        }

        request(context, localer, permissionId, callback);
        return false;
    }

    public static boolean checkIfGranted(Context context, String permissionId) {
        // A null context counts as granted, so requestIfNeeded then reports true without asking.
        return context == null
                || ContextCompat.checkSelfPermission(context, permissionId) == PackageManager.PERMISSION_GRANTED;
    }
}
