/*
 * Turns events posted on the app-wide QMEventBus into feedback on one host activity. It shows
 * localized toasts for gamification, speakout and cached web-service results, starts a logout flow
 * when the session idles or the attendee no longer exists, and opens an error dialog when database
 * parsing fails. Handlers only receive events between registerToListenForEvents and
 * unregisterToListenForEvents, which the owner must call in that order. Most handlers pass their
 * UI work to the activity through runOnUiThread, so toasts and dialogs are shown on the main
 * thread. Both logout paths share logOutCallback, which sends the user to the logon component's
 * post-logout intent.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dralatix.conference.attendees.event.NonExistentAttendeeEvent;
import com.dralatix.conference.gamification.event.QMGameActivityCallbackFailEvent;
import com.dralatix.conference.gamification.event.QMGamificationToastEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.QMLogoutManagementComponent;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutToastEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.events.OnDatabaseParseFailedEvent;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMEstabrookErrorDialogFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class EventNotifierReceiverNotifier extends QMEventBusReceiverBase {

    /**
     * Host activity set at construction; it supplies the context for localization and toasts, the
     * UI thread, the quick event and analytics reporting.
     */
    private QMActionBarFragmentActivity mActivity;

    public EventNotifierReceiverNotifier(QMActionBarFragmentActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void registerToListenForEvents() {
        // Until this runs, no @Subscribe method here gets events; it must be balanced by
        // unregisterToListenForEvents, or the bus keeps holding this receiver and through it the
        // activity.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void unregisterToListenForEvents() {
        // Otto rejects unregistering an object that was never registered, so call this only after
        // registerToListenForEvents.
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onGameResponseComplete(final QMGamificationToastEvent event) {
        // The work is posted to the UI thread because it reads the focused view and shows a toast.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = event.getMessage();
                // The raw event message goes through L.getString, the same lookup other handlers
                // here feed with L key names, so an event may carry a key rather than final text.
                String localMessage = L.getString(mActivity, message);
                // With no focused view the activity is passed to showSmartToastMessage; otherwise
                // the view overload gets the focused view.
                if (mActivity.getCurrentFocus() == null) {
                    ActivityUtility.showSmartToastMessage(mActivity, localMessage);
                } else {
                    ActivityUtility.showSmartToastMessage(mActivity.getCurrentFocus(), localMessage);
                }
            }
        });
    }

    /**
     * The bus calls every subscriber for an event type, so this runs for each
     * QMCacheWebServiceSentEvent alongside onCacheWebServiceComplete; this one acts only on
     * gameSubmit responses.
     */
    @Subscribe
    public void onGameCacheSubmitComplete(final QMCacheWebServiceSentEvent event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TextUtils.equals accepts a null method and returns false, so such events are
                // simply skipped.
                if (TextUtils.equals(event.getMethod(), "gameSubmit")) {
                    JSONObject mJsonObject = event.getResponse();
                    try {
                        // A false display shows nothing, and a response missing display, text or
                        // headerNote throws JSONException at the first missing key, so no toast
                        // appears either.
                        if (Boolean.valueOf(mJsonObject.getBoolean("display"))) {
                            String text = "";
                            String toastText = mJsonObject.getString("text");
                            String toastNote = mJsonObject.getString("headerNote");
                            // The header note comes first, then the text after a space: headerNote
                            // "Level up" with text "10 points" gives "Level up 10 points".
                            if(!TextUtility.isEmpty(toastNote)){
                                text += toastNote;
                            }
                            if(!TextUtility.isEmpty(toastText)) {
                                text += " " + toastText;
                            }
                            String localMessage = L.getString(mActivity, text);
                            ActivityUtility.showSmartToastMessage(mActivity, localMessage);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * Failure messages from game activities always go to an activity-level toast, without the
     * focus check used for gamification toasts.
     */
    @Subscribe
    public void onGameResponseComplete(final QMGameActivityCallbackFailEvent event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = event.getMessage();
                String localMessage = L.getString(mActivity, message);
                ActivityUtility.showSmartToastMessage(mActivity, localMessage);
            }
        });
    }

    @Subscribe
    public void onCacheWebServiceComplete(final QMCacheWebServiceSentEvent event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eventMethod = event.getMethod();

                // Cached POST requests are told apart by component name; only the Speakouts
                // component gets a toast, confirming its post was updated.
                if (eventMethod.equals(NetworkManagerInterface.RESTMethod.POST.name())) {
                    switch (event.getComponentName()) {
                        case "Speakouts": {
                            String message = L.ALERT_SPEAKOUT_POST_UPDATED.name();
                            String localMessage = L.getString(mActivity, message);
                            ActivityUtility.showSmartToastMessage(mActivity, localMessage);
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // Other methods are matched by name; only submitPost gives feedback, as a long
                    // toast with the session Q&A submitted message.
                    switch (eventMethod) {
                        case "submitPost":
                            String submitPostMessage = L.getString(mActivity,
                                    L.ALERT_SESSION_QA_SUBMITTED_MESSAGE);
                            ActivityUtility.showLongToastMessage(mActivity, submitPostMessage);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }

    @Subscribe
    public void onSpeakOutResponseComplete(final QMSpeakOutToastEvent event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = event.getMessage();
                String localMessage = L.getString(mActivity, message);
                ActivityUtility.showSmartToastMessage(mActivity, localMessage);
            }
        });
        // The analytics report is sent at once on the delivering thread, outside the Runnable, so
        // it can happen before the toast appears.
        mActivity.reportAnalyticsWithName("Speakouts", "SubmitSpeakoutSuccess");
    }

    @Subscribe
    public void onSessionManagementIdle(IdleActivityEvent event) {
        // Class.toString gives "class " plus the fully qualified name; it is lowercased here, so
        // shouldIgnoreClass is checked against that lowercased form.
        String activityClass = TextUtility.toLower(mActivity.getClass().toString());
        if (!QMLogoutManagementComponent.shouldIgnoreClass(activityClass)) {
            QMQuickEvent quickEvent = mActivity.getQMQuickEvent();
            QMLogoutManagementComponent logoutManagementComponent = quickEvent.getQuickEventComponent().getLogoutManagementComponent();
            // Without a logout management component nothing is shown; otherwise the alert gets a
            // callback that leaves the screen once logout finishes.
            if (logoutManagementComponent != null) {
                QMLogonComponent logonComponent = quickEvent.getQuickEventComponent().getLogonComponent();
                logoutManagementComponent.displaySessionManagementAlert(mActivity, logOutCallback(logonComponent));
            }
        }
    }

    /**
     * Following function shows a pop up message that the current user was removed from the database
     * and then logs the user out.
     */
    @Subscribe
    public void onSessionManagementAttendeeDeleted(NonExistentAttendeeEvent event) {
        QMQuickEvent quickEvent = mActivity.getQMQuickEvent();
        // The logon component is looked up by its key in the quick event's component map; when
        // absent, the method returns before any dialog is built.
        final QMLogonComponent logonComponent = (QMLogonComponent) quickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());

        if (logonComponent == null) {
            return;
        }

        Localer localer = quickEvent.getLocaler();

        // The dialog is built on the delivering thread but shown inside runOnUiThread; pressing OK
        // starts the logout RPC, whose callback then leaves the screen.
        final AlertDialog.Builder messageDialog = new AlertDialog.Builder(mActivity);
        messageDialog.setTitle(localer.getString(L.ALERT_SESSION_MANAGEMENT_ATTENDEE_DELETED_TITLE));
        messageDialog.setMessage(localer.getString(L.ALERT_SESSION_MANAGEMENT_ATTENDEE_DELETED_MESSAGE));
        messageDialog.setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                logonComponent.logOutRPC(mActivity, logOutCallback(logonComponent));
            }
        });

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                messageDialog.show();
            }
        });
    }

    /**
     * Builds the callback both logout paths share: a false result is logged with its exception,
     * and in either case the activity starts the intent the logon component returns for after
     * logout, so the user leaves the screen even when the RPC fails.
     */
    private QMCallback<Boolean> logOutCallback(final QMLogonComponent logonComponent) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                if (!result) {
                    QL.with(mActivity.getQMQuickEvent().getQMContext(), this)
                            .e("Logout RPC failed.", e);
                }

                Intent intent = logonComponent.getIntentAfterLogout(mActivity);

                mActivity.startActivity(intent);
            }
        };
    }

    @Subscribe
    public void onDatabaseParsingFail(OnDatabaseParseFailedEvent event) {
        QMContext qmContext = mActivity.getQMQuickEvent().getQMContext();

        Bundle extras = new Bundle();
        // The app id goes into the dialog's extras under snapEventAppId, and the event's message
        // is handed to the dialog along with them.
        extras.putString("snapEventAppId", qmContext.getAppId());
        final QMEstabrookErrorDialogFragment estabrookErrorDialog =
                QMEstabrookErrorDialogFragment.newInstance(3100, extras, event.message);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tag = "InvalidState";
                mActivity.launchDialog(estabrookErrorDialog, tag);
            }
        });
    }
}
