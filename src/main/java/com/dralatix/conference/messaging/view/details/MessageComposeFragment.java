/*
 * Drives the message compose screen. Optional prefill arguments (message id, recipient, subject,
 * body and reply flag) are handed to MessageComposeViewFragmentHelper, which owns the input
 * widgets. On send, the helper's current recipients, subject and body go out through the messaging
 * component. The result comes back through a QMCallback: success either clears the fields or
 * notifies mListener, and failure shows an alert and then clears the fields. Leaving with a
 * non-empty subject or body raises a discard warning, and its positive button returns to the
 * previous state. Recipients picked elsewhere arrive through an RxBus subscription and
 * onMessageRecipientSelected, which feeds both the helper and namesToAttendeeIdsMap.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.event.QMSelectedAttendeesEvent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.chat.adapter.QMChatMessageRecipientAdapter;
import com.dralatix.conference.messaging.chat.model.Recipient;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.view.MessageComposeListener;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MessageComposeFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener, MessageComposeListener {

    /**
     * Request codes passed to QMAlertDialogFragment and matched again in onPositiveButtonClicked
     * to tell the alerts apart.
     */
    protected static final int DIALOG_ALERT_ERROR_SENDING = 23;
    protected static final int DIALOG_ALERT_WARNING_DISCARD = 24;
    protected static final int DIALOG_ALERT_CACHING = 26;

    /**
     * Recipient ids sent with the message. prepareAttendeeIdsForSend replaces the list on every
     * send, and clearAllFields empties it.
     */
    protected ArrayList<String> listOfAttendeeIdsForJsonRpc = new ArrayList<>();
    /**
     * Holds attendee id to display name pairs and is passed to MessageComposeTextData as the
     * initial recipients.
     */
    protected Map<String, String> namesToAttendeeIdsMap = new HashMap<>();
    private QMChatMessageRecipientAdapter sendeeAutoCompleterAdapter;
    private QMMessagingComponent mQMMessagingComponent;
    private MessageDAO mMessageDAO;
    private AttendeeDAO mAttendeeDAO;
    /**
     * Set once leaving has been confirmed, so checkAndShowMessageDiscardWarning stops prompting.
     */
    private boolean mFinished = false;
    /**
     * Taken from the messageComposeResetAfterSend argument. When true, a successful send clears
     * the form and the screen stays; otherwise mListener is told of the success.
     */
    private boolean isComposeResetAfterSend = false;
    /**
     * Controls whether the send menu item is enabled. initData sets it only when a recipient and a
     * non-empty subject were both supplied.
     */
    private boolean mCanSendMessage = false;
    private MessageComposeViewFragmentHelper mMessageComposeFragmentHelper;

    private MessageComposeListener mListener;

    public MessageComposeFragment() {

    }

    public static MessageComposeFragment newInstance(Bundle args) {
        MessageComposeFragment messageComposeFragment = new MessageComposeFragment();
        messageComposeFragment.setArguments(args);
        return messageComposeFragment;
    }

    /**
     * Send results go to the parent fragment if it implements MessageComposeListener, otherwise to
     * the activity, and otherwise to this fragment. If a parent exists but is not a listener,
     * this fragment is used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            try {
                mListener = (MessageComposeListener) getParentFragment();
            } catch (Exception e) {
                // parent fragment is not a listener
                mListener = this;
            }
        } else {
            try {
                mListener = (MessageComposeListener) getActivity();
            } catch (Exception e) {
                mListener = this;
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The component passed in is used when it is the messaging one; otherwise the messaging
        // component is fetched by key.
        if (this.qmComponent instanceof QMMessagingComponent) {
            mQMMessagingComponent = (QMMessagingComponent) qmComponent;
        } else {
            mQMMessagingComponent = (QMMessagingComponent) getQMComponentByKey(QMMessagingComponent.getComponentKey());
        }
        mMessageDAO = mQMMessagingComponent.getMessageDAO();
        QMAttendeesComponent qmPeopleComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO = qmPeopleComponent.getQPAttendeeDAO();

        String messageSubject = null;
        String messageBody = null;
        boolean isReply = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getLong yields 0 when no ID argument is present.
            final long ID = arguments.getLong("ID");
            mDetailObject = mMessageDAO.init(ID);

            isComposeResetAfterSend = getArguments().getBoolean("messageComposeResetAfterSend", false);
            //message recipient
            String attendeeId = arguments.getString("toAttendeeId");
            // Only a non-empty id prefills a recipient. The attendee's id and name are stored, and
            // the attendee object is invalidated once they have been read.
            if (!TextUtils.isEmpty(attendeeId)) {
                QMAttendee attendeeObject = mAttendeeDAO.init(attendeeId);
                namesToAttendeeIdsMap.put(attendeeObject.getObjectId(), attendeeObject.getFullName());
                this.listOfAttendeeIdsForJsonRpc.add(attendeeObject.getObjectId());
                attendeeObject.invalidate();
            }

            isReply = arguments.getBoolean("reply", false);

            // Originating Message Body
            if ((arguments.containsKey("body"))) {
                String enclosingMessage = arguments.getString("body");
                // Two newlines are placed before the quoted text, so a body of "Hi" becomes
                // "\n\nHi", leaving room to type above it.
                messageBody = "\n\n" + enclosingMessage;
            }

            // Message Subject Data
            if (arguments.containsKey("subject")) {
                messageSubject = arguments.getString("subject");
                // A subject that is present but null becomes empty, so the TextUtils.isEmpty check
                // below treats it as missing either way.
                if (messageSubject == null) {
                    messageSubject = "";
                }
            }

            // For example, supplying both toAttendeeId and the subject "Agenda" enables sending. A
            // recipient without a subject leaves the send item disabled until setCanSendMessage
            // changes it.
            if (!listOfAttendeeIdsForJsonRpc.isEmpty()
                    && !TextUtils.isEmpty(messageSubject)) {
                mCanSendMessage = true;
            }
        }
        // Suggests recipients from the attendee DAO. Its cursor is closed in onDestroy.
        sendeeAutoCompleterAdapter = new QMChatMessageRecipientAdapter(mContext, mAttendeeDAO, styleSheet);

        MessageComposeTextData messageComposeTextData = new MessageComposeTextData(namesToAttendeeIdsMap, messageSubject, messageBody, isReply);

        mMessageComposeFragmentHelper = new MessageComposeViewFragmentHelper(qmQuickEvent, mMessageDAO, mAttendeeDAO, sendeeAutoCompleterAdapter, messageComposeTextData);
        // The same helper is also stored as the generic detail helper, so the base class code and
        // this class work on one instance.
        mDetailViewFragmentHelper = mMessageComposeFragmentHelper;
        mDetailViewFragmentHelper.attachFragment(MessageComposeFragment.this, savedInstanceState);

        mMessageComposeFragmentHelper.setOnSelectRecipientListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the recipient control swaps in the attendee picker and hides the
                // keyboard. Picks come back through the RxBus subscription below.
                QMFragment selectAttendeesFragment = getQMQuickEvent().getQuickEventComponent().getAttendeesComponent().getSelectAttendeesFragment(null);
                ActivityUtility.setActivityFragmentContent(getActivity(), selectAttendeesFragment);
                TextUtility.hideKeyboardFromTextView(getView());
            }
        });

        showKeyboard();

        // Each entry of the event's map is taken as an id and a name and passed to
        // onMessageRecipientSelected in turn.
        RxBus.getInstance().register(QMSelectedAttendeesEvent.class, new Consumer<QMSelectedAttendeesEvent>() {
            @Override
            public void accept(QMSelectedAttendeesEvent qmSelectedAttendeesEvent) throws Exception {
                for (Map.Entry<String, String> entry : qmSelectedAttendeesEvent.getValues().entrySet()) {
                    onMessageRecipientSelected(entry.getKey(), entry.getValue());
                }
            }
        });
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as
        // hideKeyboardFromTextView does after a send and when the picker opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // The helper's text watcher is installed only once the loader has finished.
        mMessageComposeFragmentHelper.setTextWatcher();
    }

    @Override
    public String[] getAnalyticsParams() {
        Bundle args = getArguments();
        String senderId = null;
        if (args != null) {
            senderId = args.getString("toAttendeeId");
        }
        // The toAttendeeId argument, if there is one, is the only analytics parameter; otherwise
        // the array is empty.
        return TextUtils.isEmpty(senderId) ? new String[]{} : new String[]{senderId};
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "compose:primary";
    }

    protected void sendMessage() {
        MessageComposeTextData messageComposeTextData = this.mMessageComposeFragmentHelper.getCurrentComposeTextData();
        String message = messageComposeTextData.getSubject();
        String messageBody = messageComposeTextData.getBody();
        // Recipients are read fresh from the helper, so the send uses whatever the form holds now,
        // not only the recipient prefilled in initData.
        listOfAttendeeIdsForJsonRpc = this.prepareAttendeeIdsForSend();
        if (listOfAttendeeIdsForJsonRpc.isEmpty()) {
            ActivityUtility.showShortToastMessage(this.mContext, localer.getString(L.ALERT_MSG_MISSING_ATTENDEE_MESSAGE));
            return;
        }
        // The progress dialog stays up until the callback dismisses it, on either outcome.
        ActivityUtility.showProgressDialog(getChildFragmentManager(), getQMQuickEvent().getLocaler().getString(L.ALERT_SENDING));
        mQMMessagingComponent.sendMessageWithIds(this.getSendMessageCallback(), listOfAttendeeIdsForJsonRpc, message, messageBody);
    }

    protected QMCallback<Boolean> getSendMessageCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean succeeded, Exception ex) {
                // A null exception means success; the Boolean result is not examined.
                if (ex == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                            reportAnalyticsWithName(QMMessagingComponent.getComponentName(), "sent:primary", listOfAttendeeIdsForJsonRpc.toString());
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_SUCCESS_MESSAGE));
                            if (isComposeResetAfterSend) {
                                clearAllFields();
                            } else {
                                mListener.onMessageSentSuccess();
                            }
                        }
                    });
                } else {
                    // A null exception message becomes an empty string, which matches no L
                    // constant and so falls back to the generic error below.
                    final String message = ex.getMessage() != null ? ex.getMessage() : "";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                            L lookupKey = null;
                            try {
                                // The exception text is tried as the name of an L constant. A
                                // message equal to "ALERT_MESSAGE_CACHED" selects the caching
                                // alert; any other text throws here and ends up as
                                // ALERT_ERROR_MESSAGE.
                                lookupKey = L.valueOf(message);
                            } catch (IllegalArgumentException illegalArgumentException) {
                                // message is not a localization key
                            }

                            getResources().getIdentifier(message, "string", mContext.getPackageName());
                            if (lookupKey == null) {
                                lookupKey = L.ALERT_ERROR_MESSAGE;
                            }

                            int alertType = DIALOG_ALERT_ERROR_SENDING;
                            if (lookupKey != null) {
                                // Only the cached outcome gets its own request code, which makes
                                // its OK button leave the screen. Other errors only show the
                                // alert.
                                if (lookupKey.equals(L.ALERT_MESSAGE_CACHED)) {
                                    alertType = DIALOG_ALERT_CACHING;
                                }
                            }

                            final String alertMessage = localer.getString(lookupKey);
                            informUserOfSendStatus(alertMessage, null, alertType);

                            // The fields are cleared after every failure, the cached case
                            // included.
                            clearAllFields();
                        }
                    });
                }
            }
        };
    }

    protected ArrayList<String> prepareAttendeeIdsForSend() {
        MessageComposeTextData messageComposeTextData = this.mMessageComposeFragmentHelper.getCurrentComposeTextData();

        if (messageComposeTextData != null) {

            // A new list is built and assigned, so the field and the returned list are the same
            // object. If the helper returns no data, the previous list is returned unchanged.
            ArrayList<String> attendeeIds = new ArrayList<String>();
            Collection<Recipient> recipients = messageComposeTextData.getRecipients();
            for (Recipient recipient : recipients) {
                attendeeIds.add(recipient.getId());
            }
            listOfAttendeeIdsForJsonRpc = attendeeIds;
        }
        return listOfAttendeeIdsForJsonRpc;
    }

    private void informUserOfSendStatus(final String statusMessage, Bundle statusMessageExtras, int dialogCode) {
        QMAlertDialogFragment messageDialog = QMAlertDialogFragment.newInstance(dialogCode, statusMessageExtras, null, statusMessage, localer.getString(L.BUTTON_OK), null);
        messageDialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    public boolean shouldShowMessageDiscardWarning() {
        MessageComposeTextData messageComposeTextData = this.mMessageComposeFragmentHelper.getCurrentComposeTextData();
        String textBody = messageComposeTextData.getBody();
        String textFrom = messageComposeTextData.getSubject();

        // A non-empty body or a non-empty subject counts as unsaved work; recipients alone do not.
        if (!TextUtils.isEmpty(textBody) || !TextUtils.isEmpty(textFrom)) {
            return true;
        } else {
            return false;
        }
    }

    public void showMessageDiscardWarning() {
        QMAlertDialogFragment messageDialog = QMAlertDialogFragment.newInstance(DIALOG_ALERT_WARNING_DISCARD, null, null, localer.getString(L.ALERT_LOST_CHANGE_MESSAGE), localer.getString(L.BUTTON_OK), localer.getString(L.BUTTON_CANCEL));
        messageDialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    public boolean checkAndShowMessageDiscardWarning() {
        boolean userUpdatedMessage = false;
        // Once mFinished is set, no warning is raised. A true result means a warning is showing
        // and the caller must not leave yet.
        if (!mFinished) {
            if (shouldShowMessageDiscardWarning()) {
                showMessageDiscardWarning();
                userUpdatedMessage = true;
            }
        }
        return userUpdatedMessage;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem sendItem = menu.findItem(R.id.send);
        if (sendItem != null) {
            sendItem.setEnabled(mCanSendMessage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                // When a warning is shown, leaving waits for its OK button; otherwise the fragment
                // returns at once.
                if (checkAndShowMessageDiscardWarning()) {
                    return true;
                }
                requestReturnToPreviousState();
                return true;
            case R.id.send:
                sendMessage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle extendedData) {
        switch (requestCode) {
            case DIALOG_ALERT_CACHING:
                mFinished = true;
                mQMFragmentManager.requestReturnToPreviousState();
                // falls through: the caching alert returns once more
            case DIALOG_ALERT_WARNING_DISCARD:
                // Each path sets mFinished before returning, so the discard check does not prompt
                // again while leaving.
                mFinished = true;
                mQMFragmentManager.requestReturnToPreviousState();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle extendedData) {
    }

    @Override
    public void onMessageSentSuccess() {
        clearAllFields();
        TextUtility.hideKeyboardFromTextView(getView());
        // The back stack is popped only when it has an entry, so a fragment shown without one
        // stays in place.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    protected void clearAllFields() {
        // The helper resets the widgets first; then the local recipient state is emptied and
        // refresh runs.
        mMessageComposeFragmentHelper.resetInputWidgetData();
        listOfAttendeeIdsForJsonRpc.clear();
        namesToAttendeeIdsMap.clear();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's cursor is closed at the end of the fragment's life. The null checks cover
        // a fragment destroyed before initData and an adapter that has no cursor.
        if (sendeeAutoCompleterAdapter != null) {
            if (sendeeAutoCompleterAdapter.getCursor() != null) {
                sendeeAutoCompleterAdapter.getCursor().close();
            }
        }
    }

    protected void setCanSendMessage(boolean canSendMessage) {
        mCanSendMessage = canSendMessage;
        // Invalidating the menu makes onPrepareOptionsMenu run again and apply the new enabled
        // state.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onBackPress() {
        // Returning true consumes the back press while the discard warning is showing.
        if (!checkAndShowMessageDiscardWarning()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onMessageRecipientSelected(String attendeeId, String attendeeName) {
        mMessageComposeFragmentHelper.addRecipient(attendeeId, attendeeName);
        // The map is keyed by attendee id, so picking the same attendee twice leaves one entry in
        // it.
        namesToAttendeeIdsMap.put(attendeeId, attendeeName);

        reportAnalytics("compose:secondary");
    }
}
