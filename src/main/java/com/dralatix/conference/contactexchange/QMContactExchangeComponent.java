/*
 * A contact-exchange component built on the pin-code component base, where entering another
 * attendee's pin records a contact. setup registers it on the event bus and creates the network
 * helper. onPostSetup creates the attendee DAO, the contact-exchange DAO and the view helper, so
 * their getters return null until it runs. The pin hooks overridden here check the pin locally
 * (not your own pin, a known attendee, not already exchanged), send it through the network helper,
 * and report the outcome as localized messages and a submission event. A post-login refresh event
 * triggers a sync, then passes the refresh on through the data refresh dispatcher.
 */
package com.dralatix.conference.contactexchange;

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
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAOImpl;
import com.dralatix.conference.contactexchange.event.ContactExchangeSubmissionSuccessEvent;
import com.dralatix.conference.contactexchange.event.QMPostLoginContactExchangeRefreshEvent;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelper;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl;
import com.dralatix.conference.contactexchange.view.ContactExchangeDetailsFragment;
import com.dralatix.conference.contactexchange.view.ContactExchangeFragmentActivity;
import com.dralatix.conference.contactexchange.view.ContactExchangeViewFragmentHelper;
import com.dralatix.conference.contactexchange.view.QRCodeActivity;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMContactExchangeComponent extends QMPinCodeComponent<QMPinCodeArguments, ContactExchangeDetailsFragment> implements QMDeepLinking {

    /**
     * The key is returned by getComponentKey. The name also serves as the last-server-update type,
     * and the type string is reported to analytics.
     */
    private static final String COMPONENT_KEY = "contact-exchange";
    private static final String COMPONENT_NAME = "Contact Exchange";
    private static final String CONTACT_EXCHANGE_COMPONENT_TYPE = "ContactExchange";

    /**
     * Created in onPostSetup. It serves both as the pin-code view helper and as the detail
     * fragment interface.
     */
    private ContactExchangeViewFragmentHelper mDetailViewHelper;
    private MyContactExchangeDAO mMyContactExchangeDAO;
    private AttendeeDAO mAttendeeDAO;

    /**
     * Created in setup. Every web-service call in this component goes through it.
     */
    protected ContactExchangeNetworkHelper mNetworkHelper;

    public QMContactExchangeComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    @Override
    public QMPinCodeFragmentViewHelper<QMPinCodeArguments, ContactExchangeDetailsFragment> getPinCodeFragmentViewHelper() {
        return mDetailViewHelper;
    }

    @Override
    public void setup(Context context) {
        // Registration makes onPostLoginRefresh receive events, and tearDown undoes it.
        QMEventBus.getInstance().register(this);
        // The helper is keyed by getLastServerUpdateType, which is the component name.
        mNetworkHelper = new ContactExchangeNetworkHelperImpl(getQMQuickEvent(), getQuickEventComponent().getNetworkManager(), getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // These run after the base post-setup. Until then getAttendeeDAO, getMyContactExchangeDAO
        // and setShouldSync have nothing to work with.
        mAttendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
        mMyContactExchangeDAO = new MyContactExchangeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mDetailViewHelper = new ContactExchangeViewFragmentHelper(this.getQMQuickEvent(), this);
    }

    @Override
    public void refresh(QMCallback qmCallback) {
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Depends on the attendees component, because pins and contact names are resolved through
        // attendee records.
        Set<String> dependencies = new HashSet<>();
        dependencies.add(QMAttendeesComponent.getComponentKey());
        return dependencies;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    public boolean shouldNotifySuccess() {
        return true;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // Exchanged contacts are attendees, so the detail screen is taken from the attendees
        // component.
        return this.getQMQuickEvent().getQuickEventComponent().getAttendeesComponent().getDetailIntent(context, qmObject);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Logs a warning and returns null, so callers must handle null and use getDetailIntent
        // instead.
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "Detail fragment for Contact Exchange is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The target activity gets the component id, the title and the app id as extras.
        Intent intent = new Intent(context, ContactExchangeFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getTitle());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // The title is added after prepareBundle, so it replaces any activity_title already
        // present in the prepared bundle.
        Bundle fragmentArgs = prepareBundle(args);
        QMFragment mainFrag = new ContactExchangeDetailsFragment();
        fragmentArgs.putString("activity_title", getTitle());
        mainFrag.setArguments(fragmentArgs);
        return mainFrag;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).d(
                "Search fragment for Contact Exchange is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_contact_exchange";
    }

    public AttendeeDAO getAttendeeDAO() {
        return mAttendeeDAO;
    }

    public MyContactExchangeDAO getMyContactExchangeDAO() {
        return mMyContactExchangeDAO;
    }

    @Override
    public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
        // Syncs the exchanged contacts from the server, and the callback receives a Boolean
        // result.
        mNetworkHelper.getMyExchangedContacts(callback);
    }

    @Override
    public void submitPinWebService(Context context, QMPinCodeArguments submitPinArgs, QMCallback<String> callback) {
        // Only the pin goes to the server, with an empty string as the third argument.
        mNetworkHelper.exchangeContact(callback, submitPinArgs.pin, "");
    }

    public void editContactNote(QMCallback<Boolean> callback, String myContactExchangeId, String noteText) {
        mNetworkHelper.editMyExchangedContactNote(callback, myContactExchangeId, noteText);
    }

    /**
     * Returns false when the DAO has not been created yet. The record is looked up by both ids and
     * invalidated once exists has been read.
     */
    public boolean hasExchangedContact(String myAttendeeId, String contactAttendeeId) {
        boolean hasContactBeenExchanged = false;
        MyContactExchangeDAO myContactExchangeDAO = getMyContactExchangeDAO();
        if (null != myContactExchangeDAO) {
            QMMyContactExchange myContactExchange = myContactExchangeDAO.init(myAttendeeId, contactAttendeeId);
            hasContactBeenExchanged = myContactExchange.exists();
            myContactExchange.invalidate();
        }
        return hasContactBeenExchanged;
    }

    public String getLastServerUpdateType() {
        return getComponentName();
    }

    public void submitPin(Context context, String pin) {
        // Wraps the raw pin in arguments and hands it to the base submitPin.
        QMPinCodeArguments args = new QMPinCodeArguments(pin);
        submitPin(context, args);
    }

    public void setShouldSync(boolean shouldSync) {
        // Requires onPostSetup to have run, because the helper is created there.
        mDetailViewHelper.setShouldSync(shouldSync);
    }

    @Subscribe
    public void onPostLoginRefresh(QMPostLoginContactExchangeRefreshEvent postLoginContactExchangeRefreshEvent) {
        // Either way the dispatcher moves on to the next component: after the sync finishes, or
        // straight away when this component is unavailable.
        if (isAvailable()) {
            // No context is passed, and the callback ignores both the result and any exception.
            syncMyPinCodeEntitiesWebService(null, getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    private QMCallback getPostLogonCallback() {
        return new QMCallback() {
            @Override
            public void done(Object responseObject, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMContactExchangeComponent.this);
            }
        };
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshSuccess(Context context) {
        getPinCodeFragmentViewHelper().refresh();
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshError(Context context, Exception e) {
        // The exception's message is shown as is.
        displayMessage(context, e.getMessage());
    }

    @Override
    protected void saveMyEntityForPin(Context context, QMPinCodeArguments arguments) {
        // Finds the attendee whose pinId field equals the submitted pin.
        QMAttendee attendee = getAttendeeDAO().getAttendeeFrom("pinId", arguments.pin);

        QMMyContactExchange myContactExchange = getMyContactExchangeDAO().init();
        String myAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        // The id is the contact's attendee id followed by the user's, for example "A12" and "B7"
        // give "A12B7".
        myContactExchange.setMyContactExchangeId(attendee.getAttendeeId() + myAttendeeId);
        myContactExchange.setRequesteeAttendeeId(attendee.getAttendeeId());
        myContactExchange.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        // If the save fails it is only logged, and the submission event is sent only when the save
        // succeeds.
        try {
            myContactExchange.save();
            sendOnSubmitEvents(context);
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("Error saving MyContactExchange " + myContactExchange.toString());
        }

        // The exchanged message is shown whether or not the save succeeded.
        String message = getLocaler().getString(L.LABEL_CONTACT_EXCHANGED, attendee.getFullName());
        displayMessage(context, message);

        if (null != attendee) {
            attendee.invalidate();
        }

        if (null != myContactExchange) {
            myContactExchange.invalidate();
        }
    }

    protected void sendOnSubmitEvents(Context context) {
        QMEventBus.getInstance().post(new ContactExchangeSubmissionSuccessEvent(context));
    }

    @Override
    protected void onSubmitPinError(Context context, QMPinCodeArguments submitPinArgs, NetworkManagerException nme) {
        // Starts with a generic error. Only exact server texts are mapped to specific messages,
        // and empty or unrecognized text keeps the generic one.
        String errorMessage = getLocaler().getString(L.ALERT_APPLICATION_ERROR);
        String responseData = nme.getResponseData();
        if (!TextUtils.isEmpty(responseData)) {
            switch (responseData) {
                case "Exchange number does not exist":
                    errorMessage = getLocaler().getString(L.ALERT_INVALID_CODE);
                    break;
                case "This contact has already been added":
                    errorMessage = getLocaler().getString(L.ALERT_DUPLICATE_CONTACT_MESSAGE);
                    break;
            }
        }
        displayMessage(context, errorMessage);
    }

    @Override
    protected void onSubmitPinSuccess(Context context, QMPinCodeArguments submitPinArgs, String jString) {
        // The success response is treated as the contact's attendee id.
        String contactAttendeeId = jString;
        // The name is empty if the id is empty or no attendee is found, so the message then has no
        // name in it.
        String fullName = getAttendeeFullNameFromId(contactAttendeeId);
        String message = getLocaler().getString(L.LABEL_CONTACT_EXCHANGED, fullName);
        displayMessage(context, message);
        sendOnSubmitEvents(context);
        // The keyboard is hidden after the message and the event have gone out.
        getPinCodeFragmentViewHelper().hideKeyboard();
    }

    protected String getAttendeeFullNameFromId(String contactAttendeeId) {
        String fullName = "";
        // Skips the DAO lookup when the id is empty.
        if (!TextUtility.isEmpty(contactAttendeeId)) {
            QMAttendee attendee = this.getAttendeeDAO().init(contactAttendeeId);
            if (attendee != null) {
                fullName = attendee.getFullName();
                attendee.invalidate();
            }
        }
        return fullName;
    }

    @Override
    protected boolean validateSubmittedPin(Context context, QMPinCodeArguments arguments) {
        AttendeeDAO attendeeDAO = getAttendeeDAO();
        QMAttendee userAttendee = attendeeDAO.init(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        // The comparison ignores case, so entering "ab12" when your own pin is "AB12" is still
        // rejected as your own code.
        if (arguments.pin.equalsIgnoreCase(userAttendee.getPinId())) {
            String message = getLocaler().getString(L.ALERT_INVALID_SELF_CODE);
            displayMessage(context, message);
            userAttendee.invalidate();
            return false;
        } else {
            if (null != userAttendee) {
                userAttendee.invalidate();
            }
        }
        // The checks run in order: own pin, unknown pin, existing exchange. Each one shows its
        // message and returns false, and true comes back only when all three pass.
        QMAttendee attendee = attendeeDAO.getAttendeeFrom("pinId", arguments.pin);
        if (!attendee.exists()) {
            String message = getLocaler().getString(L.ALERT_INVALID_CODE);
            displayMessage(context, message);
            attendee.invalidate();
            return false;
        }
        // Looks for a local exchange record between this contact and the current user. Finding one
        // means a duplicate.
        QMMyContactExchange mCE = getMyContactExchangeDAO().init(attendee.getAttendeeId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        if (mCE.exists()) {
            String message = getLocaler().getString(L.ALERT_DUPLICATE_CONTACT_MESSAGE);
            displayMessage(context, message);
            attendee.invalidate();
            mCE.invalidate();
            return false;
        }
        if (null != attendee) {
            attendee.invalidate();
        }
        if (null != mCE) {
            mCE.invalidate();
        }
        return true;
    }

    public Intent getShowQRCodeIntent(Context context) {
        // The bundle is built from the context, and its title is set to the localized QR code
        // label.
        Bundle bundle = this.prepareBundle(context);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_QR_CODE));
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtras(bundle);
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
        return CONTACT_EXCHANGE_COMPONENT_TYPE;
    }

}
