/*
 * Hooks lead generation into the pin-code flow of its base component. setup registers on the event
 * bus and builds the network helper. onPostSetup then builds the attendee DAO, the lead DAO and
 * the view helper, so those stay null until it runs. A pin is either checked and stored locally
 * (validateSubmittedPin, then saveMyEntityForPin) or sent to the server through
 * submitPinWebService, and each outcome becomes a localized message. Attendee and lead records
 * taken from the DAOs are released with invalidate() once they have been read. A post-login event
 * starts a sync of the user's leads and then passes the refresh on to the next available
 * component.
 */
package com.dralatix.conference.leadgeneration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeComponent;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.contactexchange.view.QRCodeActivity;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAOImpl;
import com.dralatix.conference.leadgeneration.event.QMPostLoginLeadGenerationRefreshEvent;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelper;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl;
import com.dralatix.conference.leadgeneration.view.LeadGenerationDetailsFragment;
import com.dralatix.conference.leadgeneration.view.LeadGenerationFragmentActivity;
import com.dralatix.conference.leadgeneration.view.LeadGenerationViewFragmentHelper;
import com.dralatix.conference.leadgeneration.view.details.LeadGenerationNoteFragment;
import com.dralatix.conference.leadgeneration.view.details.LeadGenerationNotesActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

/**
 * Supplies the base pin-code component with lead-generation hooks: the web-service calls, the
 * local pin validation and saving, and the message shown for each result.
 */
public class QMLeadGenerationComponent
        extends QMPinCodeComponent<QMPinCodeArguments, LeadGenerationDetailsFragment> {

    /**
     * Static key returned by getComponentKey().
     */
    private static final String COMPONENT_KEY = "lead-generation";
    /**
     * Returned by getComponentName() and, through getLastServerUpdateType(), used to track server
     * updates.
     */
    private static final String COMPONENT_NAME = "Lead Generation";

    /**
     * Type reported to analytics by getAnalyticComponentType().
     */
    private static final String LEAD_GENERATION_COMPONENT_TYPE = "LeadGeneration";
    /**
     * Name of the component field that getComponentCodeType() parses.
     */
    private static final String QP_COMPONENT_INPUT_CODE_TYPE = "codeType";

    /**
     * Null until onPostSetup runs; setup() does not create these.
     */
    private AttendeeDAO mAttendeeDAO;
    private MyLeadGenerationDAO mMyLeadGenerationDAO;
    private LeadGenerationViewFragmentHelper mDetailViewHelper;

    /**
     * Created in setup(); every web-service method here calls it, so they need setup() to have run
     * first.
     */
    protected LeadGenerationNetworkHelper mNetworkHelper;

    public QMLeadGenerationComponent(Context context, QMQuickEvent quickevent) {
        super(context, quickevent);
    }

    /**
     * Returns the same helper as getDetailFragmentInterface(); it is null before onPostSetup.
     */
    @Override
    public QMPinCodeFragmentViewHelper<QMPinCodeArguments, LeadGenerationDetailsFragment> getPinCodeFragmentViewHelper() {
        return mDetailViewHelper;
    }

    @Override
    public void setup(Context context) {
        // Registration lets onPostLoginRefresh receive events; tearDown() undoes it.
        QMEventBus.getInstance().register(this);

        // Server-update tracking is keyed by getLastServerUpdateType(), which is "Lead Generation"
        // unless a subclass overrides it.
        mNetworkHelper = new LeadGenerationNetworkHelperImpl(
                getQMQuickEvent(),
                getQMQuickEvent().getLastServerUpdateDAO(),
                getLastServerUpdateType(),
                getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void onPostSetup(Context context) {
        // The base post-setup runs first, before this component builds its own DAOs and view
        // helper.
        super.onPostSetup(context);
        mAttendeeDAO = new AttendeeDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMLocaleAccessor(),
                getDatabaseManager(),
                getQMQuickEvent().getQMUserManager());
        mMyLeadGenerationDAO = new MyLeadGenerationDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
        mDetailViewHelper = new LeadGenerationViewFragmentHelper(getQMQuickEvent(), this);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declares the attendees component as a dependency, since pin lookup, names, detail
        // intents and access checks all go through attendee data.
        Set<String> componentKeys = new HashSet<>();
        componentKeys.add(QMAttendeesComponent.getComponentKey());
        return componentKeys;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Both refresh overloads do nothing; lead data is synced through
     * syncMyPinCodeEntitiesWebService instead.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * Overridable so a subclass can track its server updates under a different key.
     */
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_lead_generation";
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // Attendee detail screens are reused: the object is handed to the attendees component's
        // detail intent.
        QMComponent attendeesComponent = getQMQuickEvent()
                .getQMComponentsByKey()
                .get(QMAttendeesComponent.getComponentKey());
        return attendeesComponent.getDetailIntent(context, object);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        // The note fragment takes the calling activity's intent extras, so a non-null context must
        // be an Activity.
        QMFragment noteFragment = new LeadGenerationNoteFragment();
        if (context != null) {
            noteFragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return noteFragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // Sets the same two extras that getMainFragment puts in its bundle, so the activity and
        // the fragment read the same keys.
        Intent mainViewIntent = new Intent(context, LeadGenerationFragmentActivity.class);
        mainViewIntent.putExtra("component_id", getComponentId());
        mainViewIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return mainViewIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle arguments) {
        // A null bundle is replaced so the ids can be added; a bundle that is passed in is changed
        // in place.
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("component_id", getComponentId());
        arguments.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment showFragment = new LeadGenerationDetailsFragment();
        showFragment.setArguments(arguments);
        return showFragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search is not offered; callers get null and a debug log entry.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for Lead Generation is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }


    public LeadGenerationNoteFragment getEditNotesFragment(Context context) {
        // Starts from the base class's prepareBundle and adds a localized "details" title.
        Bundle fragmentArgs = prepareBundle(context);
        fragmentArgs.putString("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        return LeadGenerationNoteFragment.newInstance(fragmentArgs);
    }

    public Intent getEditNotesIntent(Context context) {
        // The activity form of getEditNotesFragment carries the component id, the title and the
        // app id as extras.
        Intent activityArgs = new Intent(context, LeadGenerationNotesActivity.class);
        activityArgs.putExtra("component_id", getComponentId());
        activityArgs.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        activityArgs.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return activityArgs;
    }

    public String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public AttendeeDAO getAttendeeDAO() {
        return mAttendeeDAO;
    }

    public MyLeadGenerationDAO getMyLeadGenerationDAO() {
        return mMyLeadGenerationDAO;
    }

    @Override
    public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
        // A sync means fetching the user's lead contacts from the server; the callback receives
        // the Boolean outcome.
        mNetworkHelper.getMyLeadGenerationContacts(callback);
    }

    @Override
    public void submitPinWebService(Context context, QMPinCodeArguments argument, QMCallback<String> callback) {
        // Only the pin is sent; the last argument is always an empty string here.
        mNetworkHelper.generateLeadContact(callback, argument.pin, "");
    }

    public void submitPin(Context context, String pin) {
        // Wraps a raw pin in arguments so the base submitPin flow can run.
        submitPin(context, new QMPinCodeArguments(pin));
    }

    public void editLeadNote(QMCallback<Boolean> callback, String contactId, String note) {
        mNetworkHelper.editMyLeadContactNote(callback, contactId, note);
    }

    @Override
    public CodeType getComponentCodeType() {
        // Falls back to PIN_OR_QR whenever fromString yields null, for example when the codeType
        // field is absent or holds an unknown value.
        CodeType componentCodeType = CodeType.fromString(getField(QP_COMPONENT_INPUT_CODE_TYPE));
        if (componentCodeType == null) {
            componentCodeType = CodeType.PIN_OR_QR;
            QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse codeType value from the component - default to 'both' option");
        }
        return componentCodeType;
    }

    public boolean hasGeneratedLead(String attendeeId, String userAttendeeId) {
        // Returns false when the lead DAO has not been built yet or init returns null; otherwise
        // it reports exists() and releases the record.
        boolean exists = false;
        MyLeadGenerationDAO leadGenerationDAO = getMyLeadGenerationDAO();
        if (leadGenerationDAO != null) {
            QMMyLeadGeneration myLeadGeneration = leadGenerationDAO.init(attendeeId, userAttendeeId);
            if (myLeadGeneration != null) {
                exists = myLeadGeneration.exists();
                myLeadGeneration.invalidate();
            }
        }
        return exists;
    }

    public void setShouldSync(boolean shouldSync) {
        // Passes straight to the view helper, so this must not be called before onPostSetup.
        mDetailViewHelper.setShouldSync(shouldSync);
    }

    @Subscribe
    public void onPostLoginRefresh(QMPostLoginLeadGenerationRefreshEvent event) {
        // When available, a sync runs with no context and its callback forwards the refresh.
        // Otherwise the refresh is forwarded at once, so the dispatcher chain moves on either way.
        if (isAvailable()) {
            syncMyPinCodeEntitiesWebService(null, getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    private QMCallback getPostLogonCallback() {
        // Ignores both result and error: any finished sync passes the refresh to the next
        // available component.
        return new QMCallback() {

            @Override
            public void done(Object result, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMLeadGenerationComponent.this);
            }
        };
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshSuccess(Context context) {
        // After a successful sync the pin-code view helper refreshes what it shows.
        getPinCodeFragmentViewHelper().refresh();
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshError(Context context, Exception e) {
        // Shows the exception's message as is.
        displayMessage(context, e.getMessage());
    }

    @Override
    protected boolean validateSubmittedPin(Context context, QMPinCodeArguments argument) {
        QMAttendee attendee = getAttendeeDAO().init(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        if (argument.pin.equalsIgnoreCase(attendee.getPinId())) {
            displayMessage(context, getLocaler().getString(L.ALERT_INVALID_SELF_CODE));
            attendee.invalidate();
            return false;
        }

        if (attendee != null) {
            attendee.invalidate();
        }

        // Finds the attendee whose pinId column equals the entered pin.
        QMAttendee myAttendeeFromPin = getAttendeeDAO().getAttendeeFrom("pinId", argument.pin);
        if (!myAttendeeFromPin.exists()) {
            displayMessage(context, getLocaler().getString(L.ALERT_INVALID_CODE));
            myAttendeeFromPin.invalidate();
            return false;
        } else {
            // A lead is identified by the pair (scanned attendee id, current user's attendee id);
            // if it already exists, the user is told it is a duplicate and sees the attendee's
            // name.
            QMMyLeadGeneration myLead = getMyLeadGenerationDAO().init(
                    myAttendeeFromPin.getAttendeeId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
            if (myLead.exists()) {
                displayMessage(context, getLocaler().getString(L.ALERT_DUPLICATE_LEAD_MESSAGE, myAttendeeFromPin.getFullName()));
                myAttendeeFromPin.invalidate();
                myLead.invalidate();
                return false;
            }
            if (myAttendeeFromPin != null) {
                myAttendeeFromPin.invalidate();
            }
            if (myLead != null) {
                myLead.invalidate();
            }
        }
        return true;
    }

    @Override
    protected void saveMyEntityForPin(Context context, QMPinCodeArguments argument) {
        // Looks the attendee up again because validateSubmittedPin released its record.
        QMAttendee myAttendeeFromPin = getAttendeeDAO().getAttendeeFrom("pinId", argument.pin);
        QMMyLeadGeneration leadToSave = getMyLeadGenerationDAO().init();
        // The lead id is the scanned attendee id followed by the user's attendee id, so attendee
        // "12" and user "34" give "1234".
        leadToSave.setMyLeadGenerationId(myAttendeeFromPin.getAttendeeId() + getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        leadToSave.setRequesteeAttendeeId(myAttendeeFromPin.getAttendeeId());
        leadToSave.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());

        // A save failure is only logged; the code then goes on to show the "lead generated"
        // message.
        try {
            leadToSave.save();
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("Error saving MyLeadGeneration " + leadToSave.toString());
        }
        String responseToUser = getLocaler().getString(L.LABEL_LEAD_GENERATED, myAttendeeFromPin.getFullName());
        displayMessage(context, responseToUser);
        if (myAttendeeFromPin != null) {
            myAttendeeFromPin.invalidate();
        }
        if (leadToSave != null) {
            leadToSave.invalidate();
        }

    }

    @Override
    protected void onSubmitPinError(Context context, QMPinCodeArguments submittedData, NetworkManagerException e) {
        // The response body is matched against exact server texts. An empty body or any other text
        // keeps the generic application-error alert. For example, "This lead has already been
        // added" maps to the duplicate alert.
        String msg = e.getResponseData();
        String responseToUser = getLocaler().getString(L.ALERT_APPLICATION_ERROR);
        if (!TextUtils.isEmpty(msg)) {
            switch (msg) {
                case "Exchange number does not exist":
                    responseToUser = getLocaler().getString(L.ALERT_INVALID_CODE);
                    break;
                case "This lead has already been added":
                    responseToUser = getLocaler().getString(L.ALERT_DUPLICATE_LEAD_MESSAGE);
                    break;
                case "User does not have permission to use lead generation":
                    // The permission alert is built with the component title through L.getString
                    // and the given context.
                    responseToUser = L.getString(context, L.ALERT_NO_PERMISSION_LEAD_GENERATION, getTitle());
                    break;
                default:
                    break;
            }
        }

        displayMessage(context, responseToUser);
    }

    @Override
    protected void onSubmitPinSuccess(Context context, QMPinCodeArguments submittedData, String result) {
        // The result is treated as the new lead's attendee id, and the name shown comes from the
        // local attendee data.
        String fullName = getAttendeeFullNameFromId(result);
        String responseToUser = getLocaler().getString(L.LABEL_LEAD_GENERATED, fullName);
        displayMessage(context, responseToUser);
    }

    protected String getAttendeeFullNameFromId(String result) {
        // Stays empty when the result is empty or no local attendee record comes back.
        String fullName = "";
        if (!TextUtility.isEmpty(result)) {
            QMAttendee myAttendee = getAttendeeDAO().init(result);
            if (myAttendee != null) {
                fullName = myAttendee.getFullName();
                myAttendee.invalidate();
            }
        }
        return fullName;
    }

    public Intent getShowQRCodeIntent(Context context) {
        // Reuses the base bundle and adds a localized QR-code title for QRCodeActivity.
        Bundle arguments = prepareBundle(context);
        String activityTitle = getLocaler().getString(L.LABEL_QR_CODE);
        arguments.putString("activity_title", activityTitle);
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtras(arguments);
        return intent;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public String getAnalyticComponentType() {
        return LEAD_GENERATION_COMPONENT_TYPE;
    }

    @Override
    public boolean isAllowedAccess() {
        // Access is granted only when the attendees component is present and allows lead
        // generation for the current user's attendee id.
        QMQuickEvent quickEvent = getQMQuickEvent();
        String myAttendeeId = quickEvent.getQMUserManager().getUserAttendeeId();
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) quickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        return attendeesComponent != null && attendeesComponent.checkAllowedLeadGeneration(myAttendeeId);
    }
}
