/*
 * Shows one quick meeting to an invitee and sends that invitee's response to it: accept, decline
 * with or without a message, or acknowledging a cancellation. initData loads the meeting from the
 * "ID" argument and the link between the meeting and the current user's attendee id, marks the
 * link read, and hands the link to a helper that builds the view. Each response goes through
 * sendMeetingResponse to the quick meetings component. Its callback returns to the UI thread,
 * where handleSuccessResponse updates the local schedule, reminders, link status and buttons.
 * Declining passes through an alert whose two buttons lead to either a plain decline or a text
 * dialog for a message.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMEditTextDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class QuickMeetingInviteeDetailsFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener, QMEditTextDialogFragment.EditTextDialogFragmentListener {
    private QuickMeetingInviteeDetailViewFragmentHelper mInviteeDetailFragmentHelper;
    private QMQuickMeetingsComponent mQuickMeetingsComponent;
    private QMAttendeeMeetingsLink mLink;
    private AttendeeMeetingsLinkDAO mAMeetingsLinkDAO;
    private MeetingDAO mMeetingDAO;
    private QMMeeting mMeeting;
    private MyScheduleDAO mMyScheduleDAO;

    /**
     * Dialog id given to the decline alert and checked in both button callbacks, so clicks from
     * any other dialog fall through to the default case.
     */
    private static final int DIALOG_DECLINE = 2;

    public static QuickMeetingInviteeDetailsFragment newInstance(Bundle extras) {
        QuickMeetingInviteeDetailsFragment fragment = new QuickMeetingInviteeDetailsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registered here and unregistered in unregisterBusStops, so this fragment only gets bus
        // events between those two calls.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mQuickMeetingsComponent = (QMQuickMeetingsComponent) qmComponent;
        mMeetingDAO = mQuickMeetingsComponent.getMeetingDAO();
        mAMeetingsLinkDAO = mQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();
        QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent) getQMQuickEvent().getQMComponentsByKey().get(QMMyScheduleComponent.getComponentKey());
        // Uses the schedule DAO of the separate My Schedule component when the event has one, and
        // otherwise the quick meetings component's own DAO.
        mMyScheduleDAO = myScheduleComponent != null ? myScheduleComponent.getMyScheduleDAO() : mQuickMeetingsComponent.getMyScheduleDAO();

        Bundle args = getArguments();
        // With no arguments nothing is loaded here, so the cast and link lookup below need
        // mDetailObject to already hold a meeting.
        if(args != null) {
            long id = args.getLong("ID");
            mDetailObject = mMeetingDAO.init(id);
        }
        mMeeting = (QMMeeting) mDetailObject;
        // The link is keyed by meeting id plus the current user's attendee id, so it holds this
        // user's read flag and response for this meeting.
        mLink = mAMeetingsLinkDAO.init(mMeeting.getMeetingId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());

        // Mark message as read when it's viewed and refresh the inbox.
        markMessageAsRead();

        mInviteeDetailFragmentHelper = new QuickMeetingInviteeDetailViewFragmentHelper(getQMQuickEvent(), mLink, mQuickMeetingsComponent);
        // The helper is also stored in the base class field for the base class to use; the typed
        // field is kept for the button visibility calls.
        mDetailViewFragmentHelper = mInviteeDetailFragmentHelper;
        mInviteeDetailFragmentHelper.attachFragment(this, savedInstanceState);
    }

    private void markMessageAsRead(){
        // The read flag is stored as the string "1". A failed save is only logged, and the refresh
        // event is still posted.
        mLink.setIsRead("1");
        try {
            mLink.save();
        } catch (Exception e){
            QL.with(qmContext, this).d("Unable to mark invitation as read "+e.getMessage());
        }
        QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent());
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Releases the records loaded in initData; the null checks cover a fragment destroyed
        // before initData assigned them.
        if(mMeeting != null){
            mMeeting.invalidate();
        }
        if(mLink != null){
            mLink.invalidate();
        }
    }

    protected void sendMeetingResponse(final String response, final String declineMessage){
        // The bar stays visible until the response callback hides it, whether the send worked or
        // not.
        setLoadingProgressBarVisible(true);
        mQuickMeetingsComponent.sendMeetingResponse(getMeetingResponseCallback(response), response, declineMessage, mMeeting.getMeetingId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
    }

    protected QMCallback<Boolean> getMeetingResponseCallback(final String response){
        return new QMCallback<Boolean>(){
            @Override
            public void done(Boolean success, final Exception e) {
                setLoadingProgressBarVisible(false);
                if(success){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleSuccessResponse(response, false);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure whose message equals the name of ALERT_MESSAGE_CACHED
                            // counts as a queued response, so it follows the success path with
                            // isQueued true; any other failure only shows a toast.
                            if(L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())){
                                handleSuccessResponse(response, true);
                            } else {
                                ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_QUICKMEETINGS_UNABLE_TO_RESPOND_MESSAGE));
                            }
                        }
                    });
                }
            }
        };
    }

    private void handleSuccessResponse(String response, boolean isQueued){
        // Acknowledging a cancellation shows no toast: it deactivates the meeting locally and
        // leaves the screen. The other responses pick the queued or sent toast text first.
        if(response.equals(QMMeeting.MEETING_RESPONSE.CancelAcknowledged.name())){
            removeMeetingAfterAcknowledgingCancel();
            requestReturnToPreviousState();
        } else {
            if(isQueued){
                ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_MESSAGE_CACHED));
            } else {
                ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_SENT_MEETING_RESPONSE_MESSAGE));
            }

            // After accepting, the screen stays open and the buttons swap so that only declining
            // is offered; a decline swaps them back and then leaves the screen.
            if(response.equals(QMMeeting.MEETING_RESPONSE.Accepted.name())) {
                saveMeetingToMyScheduleIfAccepted();
                mInviteeDetailFragmentHelper.updateAcceptButtonVisibility(View.GONE);
                mInviteeDetailFragmentHelper.updateDeclineButtonVisibility(View.VISIBLE);
            } else if (response.equals(QMMeeting.MEETING_RESPONSE.Declined.name())){
                removeMeetingFromMyScheduleIfDeclined();
                mInviteeDetailFragmentHelper.updateAcceptButtonVisibility(View.VISIBLE);
                mInviteeDetailFragmentHelper.updateDeclineButtonVisibility(View.GONE);
                requestReturnToPreviousState();
            }
        }
    }

    @Override
    public void launchEditTextDialog(String containerId, String value){}

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle extras) {
        // In the decline alert the positive button opens the message dialog, and the negative
        // button sends a plain decline with an empty message.
        switch (dialogId) {
            case DIALOG_DECLINE:
                this.showDeclineWithMessageDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle extras) {
        switch (dialogId) {
            case DIALOG_DECLINE:
                sendMeetingResponse(QMMeeting.MEETING_RESPONSE.Declined.name(), "");
                break;
            default:
                break;
        }
    }

    protected void showDeclineOptionsDialog() {
        // Tagged with DIALOG_DECLINE, the id the button callbacks check; BUTTON_DECLINE_MSG and
        // BUTTON_DECLINE are the labels for the two decline choices.
        QMAlertDialogFragment.newInstance(DIALOG_DECLINE,
                null,
                null,
                null,
                localer.getString(L.BUTTON_DECLINE_MSG),
                localer.getString(L.BUTTON_DECLINE)).show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    protected void showDeclineWithMessageDialog(){
        Bundle extras = new Bundle();
        extras.putString(QMBundleKeys.DIALOG_TITLE, localer.getString(L.LABEL_DECLINE_MEETING_TITLE));
        // The text field starts empty and shows the prompt as a hint.
        extras.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT, "");
        extras.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_HINT, localer.getString(L.LABEL_ENTER_DECLINE_MESSAGE));
        QMEditTextDialogFragment.newInstance(extras).show(getChildFragmentManager(), QMEditTextDialogFragment.TAG);
    }

    @Override
    public void onEditTextDialogComplete(int dialogId,
                                         String editTextContent) {
        // dialogId is not checked, so any completed text dialog here sends a decline with the
        // typed text as the message.
        sendMeetingResponse(QMMeeting.MEETING_RESPONSE.Declined.name(), editTextContent);
    }

    private void removeMeetingAfterAcknowledgingCancel(){
        // The schedule entry is found by meeting id, the meeting DAO's object type name and
        // attendee id, which is the same lookup used when declining.
        QMMySchedule meetingMySchedule = mMyScheduleDAO.init(mMeeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        try {
            // Setting qmActive to 0 marks the meeting inactive locally; if this or the save
            // throws, the schedule entry is left active.
            mMeeting.setQmActive(0);
            mMeeting.save();

            if(meetingMySchedule.exists()) {
                meetingMySchedule.inActivate();
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(meetingMySchedule != null){
                meetingMySchedule.invalidate();
            }
        }
        // Runs after the try block, so the meeting is released even when deactivation failed.
        mMeeting.invalidate();
    }

    private void saveMeetingToMyScheduleIfAccepted(){
        QMMySchedule meetingMySchedule = null;
        QMAttendeeMeetingsLink link = null;

        try {
            String userAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
            // Builds the schedule entry from the meeting itself, not from an id lookup.
            meetingMySchedule = mMyScheduleDAO.init(mMeeting, userAttendeeId, mContext);

            // Save to my schedule
            meetingMySchedule.save();

            // A new link is loaded here instead of reusing mLink, and is released in the finally
            // block together with the schedule entry.
            link = mAMeetingsLinkDAO.init(mMeeting.getMeetingId(), userAttendeeId);
            link.setStatus(QMMeeting.MEETING_RESPONSE.Accepted.name());
            link.save();

            // The reminder is added only after both saves succeed, since any exception skips
            // straight to the release steps.
            mQuickMeetingsComponent.addToMyReminder(meetingMySchedule);
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(meetingMySchedule != null){
                meetingMySchedule.invalidate();
            }
            if(link != null){
                link.invalidate();
            }
        }
    }

    private void removeMeetingFromMyScheduleIfDeclined(){
        String userAttendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
        String rowId = mMeeting.getMeetingId();
        QMMySchedule mySchedule = mMyScheduleDAO.init(rowId, mMeetingDAO.getObjectTypeName(), userAttendeeId);
        QMAttendeeMeetingsLink link = mAMeetingsLinkDAO.init(rowId, userAttendeeId);

        try {
            // Only records that already exist are changed, so declining a meeting that was never
            // scheduled saves nothing to the schedule.
            if (mySchedule.exists()) {
                mySchedule.inActivate();
            }

            if(link.exists()){
                link.setStatus(QMMeeting.MEETING_RESPONSE.Declined.name());
                link.save();
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (mySchedule != null) {
                mySchedule.invalidate();
                // Inside finally, so the reminder is removed even when deactivation or the link
                // save throws; the reminder key is the hash code of the schedule object id.
                mQuickMeetingsComponent.removeFromMyReminder(mySchedule.getMyScheduleObjectId().hashCode());
            }
            if(link != null){
                link.invalidate();
            }
        }
    }
}
