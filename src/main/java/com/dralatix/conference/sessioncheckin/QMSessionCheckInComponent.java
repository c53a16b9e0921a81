/*
 * Runs session check-in on top of a shared pin-code base class. A check-in code is wrapped in
 * Arguments, and the base class's submitPin is called with it. The overridden hooks send the code
 * through the network helper and turn the reply into a toast, a SessionCheckInAlertEvent or a
 * SessionCheckInSubmissionSuccessEvent on the event bus. onPostSetup creates the network helper,
 * both DAOs and the view helper; the submit, sync, DAO and helper methods here read those fields,
 * so they need it to have run. Session details are shown through the events component, declared as
 * a dependency.
 */
package com.dralatix.conference.sessioncheckin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeComponent;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAOImpl;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.event.SessionMyCheckInsRefreshEvent;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelper;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInDetailsFragment;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInFragmentActivity;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInViewFragmentHelper;
import com.dralatix.conference.sessioncheckin.view.details.SessionCheckInNotesActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Sessions are events, so event lookups go through the EventDAO and detail screens through the
 * events component, while this class owns only check-in state and messages.
 */
public class QMSessionCheckInComponent extends QMPinCodeComponent<QMSessionCheckInComponent.Arguments, SessionCheckInDetailsFragment> implements QMDeepLinking {

    /**
     * Returned by the static getComponentKey(), the same way QMEventsComponent.getComponentKey()
     * serves as the lookup key in getQMComponentsByKey().
     */
    private static final String COMPONENT_KEY = "session-check-in";
    public static final String COMPONENT_NAME = "Session Check-In";
    /**
     * Reported by getAnalyticComponentType().
     */
    private static final String CHECK_IN_COMPONENT_TYPE = "CheckIn";
    public static final String FIELD_ENABLE_NOTES = "enableNotes";
    public static final int DIALOG_ALERT_CHECK_IN_ERRORS = 500;

    /**
     * Shared view helper, handed out both as the pin-code helper and as the detail fragment
     * interface; null until onPostSetup.
     */
    private SessionCheckInViewFragmentHelper mDetailViewHelper;
    private SessionCheckInNetworkHelper mNetworkHelper;
    private MySessionCheckInDAO mMySessionCheckInDAO;
    private EventDAO mEventDAO;
    /**
     * Context remembered by getEditNotesIntent so that onEditNoteSuccess, which takes no
     * parameters, has somewhere to show its message.
     */
    private Context mContext;

    public QMSessionCheckInComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    @Override
    public QMPinCodeFragmentViewHelper<Arguments, SessionCheckInDetailsFragment> getPinCodeFragmentViewHelper() {
        // Same instance that getDetailFragmentInterface() returns.
        return mDetailViewHelper;
    }

    @Override
    public void onPostSetup(Context context) {
        // The base setup runs first; the fields below are then built from the quick event's
        // network manager, locale manager and database manager.
        super.onPostSetup(context);

        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        NetworkManagerInterface networkManagerInterface = qmQuickEvent.getQuickEventComponent().getNetworkManager();
        // Server updates are tracked under getLastServerUpdateType(), which is COMPONENT_NAME
        // unless a subclass overrides it.
        mNetworkHelper = new SessionCheckInNetworkHelperImpl(qmQuickEvent, networkManagerInterface, qmQuickEvent.getLastServerUpdateDAO(), getLastServerUpdateType());

        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager(),
                getQMQuickEvent());

        // The check-in DAO gets the application context rather than the passed context, so it does
        // not hold on to a short-lived one.
        mMySessionCheckInDAO = new MySessionCheckInDAOImpl(context.getApplicationContext(),
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());

        // Created last and given this component, so it can call back into the fields set above.
        mDetailViewHelper = new SessionCheckInViewFragmentHelper(context, getQMQuickEvent(), this);


    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // The only dependency is the events component, which getDetailIntent looks up by the same
        // key.
        Set<String> componentKeys = new HashSet<>();
        componentKeys.add(QMEventsComponent.getComponentKey());
        return componentKeys;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // Details are not built here; the object is passed as is to the events component's own
        // intent.
        QMComponent eventsComponent = getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        return eventsComponent.getDetailIntent(context, object);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        // Only logs a warning and returns null; callers must use getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Session Check in is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, SessionCheckInFragmentActivity.class);
        // Extras under "component_id" and "snapEventAppId" carry this component's id and the app
        // id; getEditNotesIntent uses the same keys.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // The incoming bundle goes through the inherited prepareBundle before the fragment
        // receives it.
        Bundle args = prepareBundle(bundle);
        QMFragment fragment = new SessionCheckInDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search has no screen here; only a debug log is written and null is returned.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for Session Check In is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    public MySessionCheckInDAO getMySessionCheckInDAO() {
        return mMySessionCheckInDAO;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public EventDAO getEventDAO(){
        return mEventDAO;
    }

    @Override
    public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
        // Fetches the user's checked-in sessions; the callback's Boolean reports the result.
        mNetworkHelper.getCheckedInEvents(callback);
    }

    @Override
    public void submitPinWebService(Context context, Arguments arguments, QMCallback<String> callback) {
        // The force flag from Arguments.forceCheckIn goes to the server along with the code, so a
        // conflicting check-in can be submitted again as forced.
        mNetworkHelper.checkIn(callback, arguments.pin, arguments.force);
    }

    /**
     * Protected so a subclass can file its server updates under a different type; read once in
     * onPostSetup.
     */
    protected String getLastServerUpdateType() {
        return COMPONENT_NAME;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_session_check_in";
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public String getAnalyticComponentType() {
        return CHECK_IN_COMPONENT_TYPE;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public boolean isSync() {
        return true;
    }

    /**
     * Matches the server text exactly and case-sensitively; for example "You have already checked
     * in" becomes the localized duplicate message, while "Timeout" is returned unchanged. A null
     * string matches no branch and is returned as null.
     */
    public String getLocalizedErrorMessage(Context context, String string) {
        String errorMessage = string;
        Localer localer = getLocaler();
        // Known server errors get a localized text; anything else is shown as is.
        if ("You have already checked in".equals(string)) {
            errorMessage = localer.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE);
        } else if ("No event found that corresponds to the checkin code".equals(string)) {
            errorMessage = localer.getString(L.ALERT_INVALID_CODE);
        } else if ("This event does not allow Session Check In".equals(string)) {
            errorMessage = localer.getString(L.ALERT_SESSION_CHECK_IN_NOT_ALLOWED);
        }

        return errorMessage;
    }

    public void setShouldSync(boolean shouldSync) {
        // Passed straight to the view helper, so onPostSetup must have run.
        mDetailViewHelper.setShouldSync(shouldSync);
    }

    @Override
    public void submitPinRemotely(Context context, Arguments arguments) {
        super.submitPinRemotely(context, arguments);
    }

    /**
     * Turns a check-in error response into a toast or an alert event.
     */
    private void processCheckInErrorResult(Context context, String error, String errorData, Arguments args) {
        // Without arguments there is nothing to post or set a status on, so nothing is shown.
        if (args == null) {
            return;
        }
        // Defaults used by any case that does not override them: a toast, the generic
        // application-error text, an OK button, no negative button and the check-in title.
        MessageKind messageKind = MessageKind.TOAST;
        String alertMessage = new String(L.getString(context, L.ALERT_APPLICATION_ERROR)); // standard message.
        String positiveButtonText = L.getString(context, L.BUTTON_OK);
        String negativeButtonText = null; // usually not necesary
        String title = new String(L.getString(context, L.ALERT_CHECK_IN_TITLE));
        // set up default check in status.
        args.status = CheckInStatus.ABANDON;
        // Callers pass only non-empty error text here; the cases compare the server's exact
        // strings.
        switch (error) {
            // Check-in closed: an alert names the session, read from the JSON errorData by its
            // "eventId".
            case "Check-In closed":
                messageKind = MessageKind.ALERT;
                title = L.getString(context, L.ALERT_CHECK_IN_CLOSED_TITLE);
                // get event name and populate message
                try {
                    JSONObject data = new JSONObject(errorData);
                    String eventId = data.getString("eventId");
                    QMEvent event = getEventDAO().init(eventId);
                    // If the session is not in the local database, the user is told to refresh
                    // instead of seeing an unnamed session.
                    if (event.exists()) {
                        String messageFormat = L.getString(context, L.ALERT_CHECK_IN_CLOSED_MESSAGE);
                        alertMessage = MessageFormat.format(messageFormat, event.getTitle());
                    } else {
                        title = L.getString(context, L.ALERT_CHECK_IN_REFRESH_TITLE);
                        alertMessage = L.getString(context, L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                    }
                    event.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "Check-In not open yet":
                messageKind = MessageKind.ALERT;
                title = L.getString(context, L.ALERT_CHECK_IN_NOT_OPENED_TITLE);

                // get date this event opens for check in
                try {
                    JSONObject data = new JSONObject(errorData);
                    String eventId = data.getString("eventId");
                    QMEvent event = getEventDAO().init(eventId);
                    if (event.exists()) {
                        // The check-in start time is used when present; when it is empty the
                        // message falls back to the session's own start time.
                        String checkInStart = getEventDAO().getEventCheckInStartTime(eventId);
                        String messageFormat = L.getString(context, L.ALERT_CHECK_IN_NOT_OPENED_MESSAGE);
                        alertMessage = MessageFormat.format(messageFormat,
                                event.getTitle(), DateTimeExtensions.formatTime(context,
                                        TextUtility.isEmpty(checkInStart) ? event.getStartTime() : checkInStart));
                    } else {
                        title = L.getString(context, L.ALERT_CHECK_IN_REFRESH_TITLE);
                        alertMessage = L.getString(context, L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                    }
                    event.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Ends as a toast, which shows only the title, so the invalid-code text is put in the
            // title.
            case "Invalid check-In code":
                title = L.getString(context, L.ALERT_INVALID_CODE);
                break;
            // Handled exactly like an invalid code.
            case "This event does not allow Session Check In":
                title = L.getString(context, L.ALERT_INVALID_CODE);
                break;
            // On a conflict the status becomes PROCEED instead of ABANDON, and the alert event
            // carries it in args to whoever receives it.
            case "Sessions conflict":
                messageKind = MessageKind.ALERT;

                args.status = CheckInStatus.PROCEED;
                title = L.getString(context, L.LABEL_SWITCH_SESSIONS_ALERT_TITLE);

                // provide event info
                try {
                    JSONObject data = new JSONObject(errorData);
                    String eventId = data.getString("eventId");
                    QMEvent event = getEventDAO().init(eventId);
                    if (event.exists()) {
                        String location = event.getLocation() != null ? event.getLocation() : "";
                        String alertMsg = L.getString(context, L.LABEL_SWITCH_SESSIONS_ALERT_MESSAGE);
                        // override positive button text.
                        positiveButtonText = L.getString(context, L.BUTTON_YES_CHECK_IN);
                        negativeButtonText = L.getString(context, L.BUTTON_CANCEL); // always so, for this case
                        // Five parts joined by CRLF: prompt, session title, date in the selected
                        // language, the time range such as "10:00 - 11:00", and the location,
                        // which is "" when null.
                        alertMessage = MessageFormat.format("{0}\r\n{1}\r\n{2}\r\n{3}\r\n{4}", alertMsg, event.getTitle(), DateTimeExtensions.formatLocaleDate(event.getEventDate(), 0, this.getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage()), DateTimeExtensions.formatTime(context, event.getStartTime()) + " - " + DateTimeExtensions.formatTime(context, event.getEndTime()), location);
                    } else {
                        title = L.getString(context, L.ALERT_CHECK_IN_REFRESH_TITLE);
                        alertMessage = L.getString(context, L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                    }
                    event.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Same as the conflict case, but without the switch prompt, with a Check In button and
            // with the standard check-in title.
            case "No Conflicts":
                messageKind = MessageKind.ALERT;

                args.status = CheckInStatus.PROCEED;
                title = L.getString(context, L.ALERT_CHECK_IN_TITLE);

                try {
                    JSONObject data = new JSONObject(errorData);
                    String eventId = data.getString("eventId");
                    QMEvent event = getEventDAO().init(eventId);
                    if (event.exists()) {
                        String location = event.getLocation() != null ? event.getLocation() : "";
                        // override positive button text.
                        positiveButtonText = L.getString(context, L.BUTTON_CHECK_IN);
                        negativeButtonText = L.getString(context, L.BUTTON_CANCEL); // always so, for this case
                        alertMessage = MessageFormat.format("{0}\r\n{1}\r\n{2}\r\n{3}", event.getTitle(), DateTimeExtensions.formatLocaleDate(event.getEventDate(), 0, this.getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage()), DateTimeExtensions.formatTime(context, event.getStartTime()) + " - " + DateTimeExtensions.formatTime(context, event.getEndTime()), location);
                    } else {
                        title = L.getString(context, L.ALERT_CHECK_IN_REFRESH_TITLE);
                        alertMessage = L.getString(context, L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                    }
                    event.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "You have already checked in":
                // Also a toast, so the duplicate text goes in the title.
                title = L.getString(context, L.ALERT_DUPLICATE_CHECK_IN_MESSAGE);
                break;
            default:
                // Unknown text is only logged; the default toast shows the check-in title.
                QL.with(getQMQuickEvent().getQMContext(), this).d("Unrecognized response: " + error);
                break;
        }

        // decide whether we alert or toast it.
        if (messageKind == MessageKind.ALERT || args.notificationIntent != null) {
            SessionCheckInAlertEvent alertEvent = new SessionCheckInAlertEvent(args, title, alertMessage, positiveButtonText, negativeButtonText);
            QMEventBus.getInstance().post(alertEvent);
        } else {
            displayMessage(context, title);
        }
    }

    @Override
    protected void onSubmitPinError(Context context, Arguments arguments, NetworkManagerException exception) {
        // The exception's response data holds the server's error text, and the first param holds
        // the JSON passed on as errorData.
        String errorMessage = exception.getResponseData();
        Object[] params = exception.getParams();

        // Both must be present, otherwise the error is dropped without a message.
        if (!TextUtils.isEmpty(errorMessage) && params != null) {
            processCheckInErrorResult(context, errorMessage, params[0].toString(), arguments);
        }
    }

    @Override
    protected void onSubmitPinSuccess(Context context, Arguments arguments, String response) {
        // The response is taken as the checked-in event's id; an empty response leaves the title
        // "" in the "checked in" message.
        String eventTitle = "";
        if (!TextUtility.isEmpty(response)) {
            eventTitle = getEventTitleFromId(response);
        }
        displayMessage(context, L.getString(context, L.LABEL_CHECKED_IN, eventTitle));
        sendOnSubmitEvents(context, arguments);
    }

    @Override
    protected boolean validateSubmittedPin(Context context, Arguments arguments) {
        // No local check; every code is sent to the server.
        return true;
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshSuccess(Context context) {

        // Tells listeners on the bus that the list of the user's check-ins has been refreshed.
        final SessionMyCheckInsRefreshEvent refreshEvent = new SessionMyCheckInsRefreshEvent();
        QMEventBus.getInstance().post(refreshEvent);
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshError(Context context, Exception exception) {
        // Errors mentioning the X-QM-Session header are not shown.
        String exceptionMessage = exception.getMessage();
        // Errors whose message contains "X-QM-Session" are not shown; any other message, or the
        // generic error when the message is null, is localized and shown as a toast.
        if (exceptionMessage == null || !exceptionMessage.contains("X-QM-Session")) {
            String errorMessage = exceptionMessage != null ? exceptionMessage : L.getString(context, L.ALERT_APPLICATION_ERROR);
            errorMessage = getLocalizedErrorMessage(context, errorMessage);
            displayMessage(context, errorMessage);
        }
    }

    /**
     * Sends the event bus events for on session check in submit.
     *
     * @param context
     * @param arguments Arguments instance of QMSessionCheckInComponent$Arguments
     */
    private void sendOnSubmitEvents(Context context, Arguments arguments) {
        // Carries the context and the submitted arguments to subscribers.
        final SessionCheckInSubmissionSuccessEvent successEvent = new SessionCheckInSubmissionSuccessEvent(context, arguments);
        QMEventBus.getInstance().post(successEvent);
    }

    @Override
    protected void saveMyEntityForPin(Context context, Arguments arguments) {
        if (context == null || arguments == null) {
            return;
        }
        // The session is found locally by the submitted code.
        QMEvent event = getEventDAO().getEventWithCheckInCode(arguments.pin);
        QMMySessionCheckIn myCheckIn = getMySessionCheckInDAO().init();
        // The id joins the event id and the attendee id; for example "e12" and "a7" give "e12a7",
        // one id per user per session.
        myCheckIn.setMySessionCheckInId(event.getEventId() + getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        myCheckIn.setEventObjectId(event.getEventId());
        myCheckIn.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        try {
            myCheckIn.save();
            // The success event is posted only when the save succeeds; the "checked in" message
            // below is shown either way.
            sendOnSubmitEvents(context, arguments);
        } catch (Exception ex) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("Error saving Session Check In " + myCheckIn.toString());
        }
        displayMessage(context, L.getString(context, L.LABEL_CHECKED_IN, event.getTitle()));

        if (event != null) {
            event.invalidate();
        }

        if (myCheckIn != null) {
            myCheckIn.invalidate();
        }
    }

    /**
     * Returns "" for an empty id; otherwise the title of the event loaded by that id.
     */
    protected String getEventTitleFromId(String eventId) {
        String eventTitle = "";
        if (!TextUtility.isEmpty(eventId)) {
            QMEvent event = getEventDAO().init(eventId);
            if (event != null) {
                eventTitle = event.getTitle();
                event.invalidate();
            }
        }
        return eventTitle;
    }

    public Intent getEditNotesIntent(Context context) {
        // Kept for onEditNoteSuccess.
        mContext = context;
        Intent intent = new Intent(context, SessionCheckInNotesActivity.class);
        intent.putExtra("component_id", getComponentId());
        // The notes screen's title comes from the localized check-in note label.
        intent.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_CHECK_IN_NOTE));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }


    /**
     * Sets the note on the check in.
     *
     * @param callback          QMCallback
     * @param checkInId         String
     * @param additional_fields String
     */
    public void editSessionCheckInNote(QMCallback<Boolean> callback, String checkInId, String additional_fields) {
        // The check-in id and the note text go unchanged to the network helper, which reports the
        // result through the callback.
        mNetworkHelper.editSessionCheckInNote(callback, checkInId, additional_fields);
    }

    /**
     * Shows a confirmation once the check-in note was saved.
     */
    public void onEditNoteSuccess() {
        Localer localer = getLocaler();
        // Uses the context from the last getEditNotesIntent call, so that method must have been
        // called first.
        displayMessage(mContext, localer.getString(L.ALERT_CHECK_IN_NOTE_SAVED));
    }

    /**
     * Wraps a plain code with no notification intent, so the normal toast or alert choice applies.
     */
    public boolean submitPin(Context context, String pin) {
        Arguments args = new Arguments(pin);
        return submitPin(context, args);
    }

    /**
     * With a notification intent, every error from processCheckInErrorResult becomes an alert
     * event instead of a toast.
     */
    public boolean submitPin(Context context, String pin, Intent notificationIntent) {
        Arguments args = new Arguments(pin, notificationIntent);
        return submitPin(context, args);
    }

    public static class Arguments extends QMPinCodeArguments implements Serializable {
        /**
         * When non-null, processCheckInErrorResult posts an alert event instead of showing a
         * toast.
         */
        public Intent notificationIntent = null;
        /**
         * Status of this check in.
         */
        public com.dralatix.conference.sessioncheckin.model.CheckInStatus status = com.dralatix.conference.sessioncheckin.model.CheckInStatus.CHECK;
        /**
         * Force this check in in the case of conflict?
         */
        public boolean force = false;

        /**
         * Status starts as CHECK and force as false.
         */
        public Arguments(String checkInCode) {
            super(checkInCode);
        }

        public Arguments(String checkInCode, Intent notificationIntent) {
            super(checkInCode);
            this.notificationIntent = notificationIntent;
        }

        /**
         * @param forceCheckIn whether to force the check in.
         * @return self instance.
         */
        public Arguments forceCheckIn(boolean forceCheckIn) {
            // Returns this so it can be chained, as in new Arguments(code).forceCheckIn(true).
            this.force = forceCheckIn;
            return this;
        }
    }

    /**
     * Utility enum for message kind to display depending on response from
     * service.
     */
    private enum MessageKind {
        /**
         * TOAST shows only the title through displayMessage; ALERT posts a
         * SessionCheckInAlertEvent with title, message and buttons.
         */
        TOAST, ALERT
    }
}
