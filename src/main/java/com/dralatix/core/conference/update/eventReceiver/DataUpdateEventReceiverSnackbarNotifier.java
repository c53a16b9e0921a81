/*
 * Turns data-update bus events into user feedback: a toast-style message anchored on a container
 * view, a single alert dialog, or a progress notification. Each handler except the parse-failure
 * one ignores events whose qmContext does not equal this receiver's DB context. Each handler
 * builds its text from the Localer when there is one, falling back to the bundled string
 * resources. It then does the view or notification work inside runOnUiThread. The handlers share
 * three pieces of state: the container view, which is looked up again before each message; the
 * last failure dialog, which keeps failure dialogs from stacking; and NOTIFICATION_PROGRESS_ID,
 * which ties progress updates to their later dismissal.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

/**
 * DataUpdateEventReceiver to receive call backs for note worthy changes in the data lifecycle
 * and alert the user to them through snackbar messages, dialogs and progress notifications.
 */
public class DataUpdateEventReceiverSnackbarNotifier extends DataUpdateEventBusReceiverBase {

    private Activity mActivity;
    private Localer mLocaler;
    private FragmentManager mFragmentManager;
    private QMStyleSheet mStylesheet;
    /**
     * Dialog id passed to QMAlertDialogFragment.newInstance when the failure dialog is built.
     */
    public static final int DIALOG_CONNECTION_ERROR = 5;
    /**
     * Posts and updates the progress notification, and dismisses it when a complete, failed or
     * not-found event arrives.
     */
    Notifier mNotifier;

    //Data Update Notification
    static final int NOTIFICATION_PROGRESS_ID = 501;

    /**
     * Holds the last failure dialog shown; a new one is created only when this is null or no
     * longer added to its fragment manager.
     */
    DialogFragment mDialogShowing;

    /**
     * Anchor for toast messages. The constructor sets it from layout or containerLayout, but every
     * toast handler looks it up again, preferring coordinatorLayout.
     */
    private View mContainerView;

    /**
     * Constructor
     * @param context
     */
    public DataUpdateEventReceiverSnackbarNotifier(Notifier notifier, Activity activity, FragmentManager fragmentManager,QMDBContext context, Localer localer, QMStyleSheet stylesheet) {
        super(context);
        mNotifier = notifier;
        mActivity = activity;
        mLocaler = localer;
        mFragmentManager = fragmentManager;
        mStylesheet = stylesheet;
        // The lookup runs against the activity's view hierarchy as it is now; if neither id is
        // found the field stays null until a handler looks it up again.
        mContainerView = this.mActivity.findViewById(R.id.layout);
        if (mContainerView == null) {
            mContainerView = this.mActivity.findViewById(R.id.containerLayout);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Method displays a simulated toast going off saying the app sent off the request
     * to check for an update.
     */
    @Override
    @Subscribe
    public void onDataUpdateCheckStatusEvent(OnDataUpdateCheckStatusStartEvent event) {
        // Filtering on the DB context lets receivers built for different contexts share one bus
        // without reacting to each other's updates.
        if(this.getDBContext().equals(event.qmContext)) {
            String message;
            if(mLocaler != null) {
            	// getContainerString is given the bundled resource string as its default.
            	message = mLocaler.getContainerString(L.ALERT_CHECKING_FOR_UPDATES,mActivity.getString(R.string.ALERT_CHECKING_FOR_UPDATES));
            } else {
            	message = mActivity.getString(R.string.ALERT_CHECKING_FOR_UPDATES);
            }
            final String toastMessage = message;
            // Otto delivers events on the thread that posted them, so any view work is moved onto
            // the main thread here.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Lookup order is coordinatorLayout, then layout, then containerLayout. For
                    // example, an activity with only containerLayout falls through both null
                    // checks and anchors the message there.
                    mContainerView = mActivity.findViewById(R.id.coordinatorLayout);
                    if(mContainerView == null){
                        mContainerView = mActivity.findViewById(R.id.layout);
                    }
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.containerLayout);
                    }
                    ActivityUtility.showSmartToastMessage(mContainerView,toastMessage);
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Method displays an error dialog alerting the user of the failure.
     */
    @Override
    @Subscribe 
    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
        if(this.getDBContext().equals(event.qmContext)) {
            String message;
            String buttonText;
            // A NetworkManagerException, or a missing Localer, selects the bundled
            // connection-error text and OK label. Any other failure gets the localized generic
            // data-update error instead.
            if(mLocaler == null || (event.getException() instanceof NetworkManagerException)) {
                message = mActivity.getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE);
                buttonText= mActivity.getString(R.string.BUTTON_OK);
            } else {
                message = mLocaler.getContainerString(L.ALERT_DATA_UPDATE_ERROR,mActivity.getString(R.string.ALERT_DATA_UPDATE_ERROR));
                buttonText = mLocaler.getContainerString(L.BUTTON_OK,mActivity.getString(R.string.BUTTON_OK));
            }
            final String finalMessage = message;
            final String finalButtonText = buttonText;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes the progress notification so that a stalled progress bar does not
                    // stay up next to the error dialog.
                    mNotifier.dismissNotification(NOTIFICATION_PROGRESS_ID);
                    // Reduces to "no dialog yet, or the previous one is no longer added". Repeated
                    // failures while a dialog is still up therefore show nothing new.
                    if(null==mDialogShowing||(null!=mDialogShowing&&!mDialogShowing.isAdded())) {
                        mDialogShowing = QMAlertDialogFragment.newInstance(DIALOG_CONNECTION_ERROR,null, null, finalMessage,finalButtonText, null);
                        mDialogShowing.show(mFragmentManager, QMAlertDialogFragment.TAG);
                    }
                }
            });      
        }  
    }

    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Method displays a toast notifying the user no update was found.
     */
    @Override
    @Subscribe 
    public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
        // As with the other handlers, events for another DB context are ignored.
        if(this.getDBContext().equals(event.qmContext)) {
            String message;
            if(mLocaler != null) {
            	message = mLocaler.getContainerString(L.LABEL_NOTIFICATION_NO_UPDATE_FOUND,mActivity.getString(R.string.LABEL_NOTIFICATION_NO_UPDATE_FOUND));
            } else {
            	message = mActivity.getString(R.string.LABEL_NOTIFICATION_NO_UPDATE_FOUND);
            }
            final String finalMessage = message;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the progress notification before the no-update message is shown.
                    mNotifier.dismissNotification(NOTIFICATION_PROGRESS_ID);
                    mContainerView = mActivity.findViewById(R.id.coordinatorLayout);
                    if(mContainerView == null){
                        mContainerView = mActivity.findViewById(R.id.layout);
                    }
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.containerLayout);
                    }
                    ActivityUtility.showSmartToastMessage(mContainerView,finalMessage);
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Method notifies user that the download has completed.
     */
    @Override
    @Subscribe 
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
        if(this.getDBContext().equals(event.qmContext)) {
            String message;
            if(mLocaler != null) {
            	// Unlike the other handlers, this one calls mLocaler.getString with no bundled
            	// default.
            	message = mLocaler.getString(L.LABEL_NOTIFICATION_DOWNLOAD_COMPLETE);
            } else {
            	message = mActivity.getString(R.string.LABEL_NOTIFICATION_DOWNLOAD_COMPLETE);
            }
            final String finalMessage = message;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The download-complete message replaces the progress notification, so the
                    // notification is dismissed first.
                    mNotifier.dismissNotification(NOTIFICATION_PROGRESS_ID);
                    mContainerView = mActivity.findViewById(R.id.coordinatorLayout);
                    if(mContainerView == null){
                        mContainerView = mActivity.findViewById(R.id.layout);
                    }
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.containerLayout);
                    }
                    ActivityUtility.showSmartToastMessage(mContainerView,finalMessage);
                }
            });
        }               
    }

    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Method updates the progress notification of the data update.
     */
    @Override
    @Subscribe
    public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {
        if(this.getDBContext().equals(event.qmContext)) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The string lookup runs inside the Runnable, on the main thread, each time a
                    // progress event arrives.
                    String message = null;
                    if(mLocaler != null) {
                        message = mLocaler.getString(L.ALERT_DATABASE_UPDATE_MESSAGE);
                    }
                    // fall back to the bundled string when there is no localer or the key has no translation
                    if(mLocaler == null || TextUtils.equals(L.ALERT_DATABASE_UPDATE_MESSAGE.name(),message)) {
                        message = mActivity.getString(R.string.ALERT_DATABASE_UPDATE_MESSAGE);
                    }
                    // Using the same notification id means each progress value updates a single
                    // notification rather than posting a new one. The value of event.progress is
                    // passed through unchanged.
                    mNotifier.updateProgress(mActivity, getDBContext(), NOTIFICATION_PROGRESS_ID, message, event.progress);
                }
                
            });

        }
    }

    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Method notifies the user of the parse failure
     */
    @Override
    @Subscribe 
    public void onDataUpdateParseFailedEvent(OnDataUpdateParseFailedEvent event) {
        // This handler does no DB-context match. Any event with a non-null context and a non-empty
        // message is shown, and the message text is shown as-is, with no localization.
        QMContext qmContext = event.qmContext;
        String message = event.message;
        if(qmContext!=null&&!TextUtils.isEmpty(message)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContainerView = mActivity.findViewById(R.id.coordinatorLayout);
                    if(mContainerView == null){
                        mContainerView = mActivity.findViewById(R.id.layout);
                    }
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.containerLayout);
                    }
                    // Uses the same anchor lookup order as the other toast handlers before showing
                    // the event's own message.
                    ActivityUtility.showSmartToastMessage(mContainerView,message);
                }
            });
        }
    }
    
}
