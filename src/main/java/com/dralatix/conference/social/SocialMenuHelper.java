/*
 * Attaches a click handler to a menu button that opens a dialog asking to confirm reporting
 * content. When online, confirming hands the object id to the content reporter along with the
 * stored callback. When offline, the user sees a no-connection alert instead.
 */
package com.dralatix.conference.social;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class SocialMenuHelper {

    private Context mContext;
    private Localer mLocaler;
    private QMContentReporter mContentReporter;
    private QMCallback<String> mReportCallback;

    public SocialMenuHelper( Context context, Localer localer, 
                             QMContentReporter contentReporter, 
                             QMCallback<String> reportCallback) {
        mContext = context;
        mLocaler = localer;
        mContentReporter = contentReporter;
        mReportCallback = reportCallback;
    }

    /**
     * The listener uses the context given to the constructor, not the button's own context, to
     * build the dialog.
     */
    public void prepareMenu(ImageView btnMenu, final String objectId){
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportConfirmationDialog( mContext, objectId );
            }
        });
    }

    public void showReportConfirmationDialog( final Context context, final String objectId ){
        // Connectivity is checked when the dialog opens, and again with isOnlineForAction when OK
        // is pressed, because the connection may change while the dialog is showing.
        if (ActivityUtility.isOnline(context) ) {

            ActivityUtility
                    .getAlertDialogBuilder(context)
                    .setTitle(mLocaler.getString(L.ALERT_FLAG_CONTENT_TITLE))
                    .setMessage(mLocaler.getString(L.ALERT_FLAG_CONTENT_MESSAGE))
                    .setPositiveButton(mLocaler.getString(L.BUTTON_OK),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // If no report callback was supplied, nothing is reported. Any
                                // exception thrown while reporting is caught and printed, so it
                                // does not escape the dialog's click handler.
                                if (mReportCallback != null && ActivityUtility.isOnlineForAction(context)) {
                                    mContentReporter.report(objectId, mReportCallback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }
        else {
            // The offline alert only informs the user. Its OK button does nothing except close the
            // dialog.
            ActivityUtility
                    .getAlertDialogBuilder(context)
                    .setTitle(mLocaler.getString(L.ALERT_NO_CONNECTION_TITLE))
                    .setMessage(mLocaler.getString(L.ALERT_NO_CONNECTION_MESSAGE))
                    .setPositiveButton(mLocaler.getString(L.BUTTON_OK),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
}
