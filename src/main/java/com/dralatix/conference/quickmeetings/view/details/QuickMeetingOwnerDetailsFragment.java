/*
 * Shows a quick meeting to its owner and lets the owner cancel it. initData loads the meeting from
 * the "ID" argument and picks the DAOs. bindContents then reads the meeting's attendee links and
 * records each unseen accept or decline as viewed. Cancelling goes through a confirmation dialog,
 * then a service edit request sent while online, then a callback. On the UI thread that callback
 * deactivates the owner's schedule entry, closes the screen and saves the Cancelled status
 * locally. mMeeting and the DAOs are set in initData and read by every later step, so initData
 * must run first.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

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
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class QuickMeetingOwnerDetailsFragment extends QMDetailsViewFragment
    implements AlertDialogFragmentListener {

  /**
   * Request code for the cancel dialog; onPositiveButtonClicked ignores clicks that carry any
   * other code.
   */
  private static final int DIALOG_CANCEL_CONFIRM = 55;
  private QMMeeting mMeeting;
  private AttendeeMeetingsLinkDAO mAMDAO;
  private Cursor mAttendeeMeetingCursor;
  private QMQuickMeetingsComponent mQuickMeetingsComponent;
  private MeetingDAO mMeetingDAO;
  private MyScheduleDAO mMyScheduleDAO;
  /**
   * Set only when the host implements the listener; when it stays null, handleCancelSuccess falls
   * back to the fragment manager to leave the screen.
   */
  OnFragmentDoneListener mCallback;

  public interface OnFragmentDoneListener {
    void onFragmentDone();
  }

  @Override protected void registerBusStops() {
    super.registerBusStops();
    // Registers this fragment on the shared event bus in addition to the base class's stops;
    // unregisterBusStops undoes it.
    QMEventBus.getInstance().register(this);
  }

  @Override protected void unregisterBusStops() {
    super.unregisterBusStops();
    QMEventBus.getInstance().unregister(this);
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    if (activity instanceof OnFragmentDoneListener) {
      mCallback = (OnFragmentDoneListener) activity;
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    mQuickMeetingsComponent =
        (QMQuickMeetingsComponent) qmComponent;
    mMeetingDAO = mQuickMeetingsComponent.getMeetingDAO();
    mAMDAO =
        mQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();
    QMMyScheduleComponent myScheduleComponent =
        (QMMyScheduleComponent) qmComponent.getQMQuickEvent()
            .getQMComponentsByKey()
            .get(QMMyScheduleComponent.getComponentKey());
    // The schedule component may be missing from the event; the quick meetings component's own
    // schedule DAO, which also holds the meeting's schedule entry, is used then.
    if (myScheduleComponent != null) {
      mMyScheduleDAO = myScheduleComponent.getMyScheduleDAO();
    } else {
      mMyScheduleDAO = mQuickMeetingsComponent.getMyScheduleDAO();
    }
    Bundle args = getArguments();
    if (args != null) {
      // Without arguments mDetailObject keeps whatever value it already had, and mMeeting below is
      // taken from it either way.
      mDetailObject = mMeetingDAO.init(args.getLong("ID"));
    }
    mMeeting = (QMMeeting) mDetailObject;
    // Failures while attaching the helper are only logged here; the null check below then turns a
    // missing helper into an IllegalArgumentException.
    try {
      mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
      mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
    } catch (Exception e) {
      QL.with(qmContext, this).e("Exception during onCreate()", e);
    }
    if (mDetailViewFragmentHelper == null) {
      throw new IllegalArgumentException(
          QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the "
              + QMComponent.class.getSimpleName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restores the DAO from the component if it was lost, for example when the fragment is resumed
    // without going through initData again.
    if (mMeetingDAO == null) {
      mMeetingDAO = mQuickMeetingsComponent.getMeetingDAO();
    }
  }

  @Override
  protected void bindContents() {
    super.bindContents();
    // Kept in a field so onDestroy can close it when the fragment goes away.
    mAttendeeMeetingCursor =
        mAMDAO.getAttendeeMeetingLinkForMeeting(mMeeting.getMeetingId());
    ArrayList<QMAttendeeMeetingsLink> attendees = mAMDAO.convertToList(mAttendeeMeetingCursor);
    Hashtable<String, ArrayList<QMAttendeeMeetingsLink>> groupAttendees =
        new Hashtable<String, ArrayList<QMAttendeeMeetingsLink>>();
    groupAttendees.put(localer.getString(L.LABEL_INVITEES_TITLE), attendees);
    // Passing true makes each unseen response get marked as viewed in the local store instead of
    // through the service call.
    sendMeetingResponseAcknowledgement(attendees, true);
  }

  protected void showCancelDialog() {
    // Tagged with DIALOG_CANCEL_CONFIRM so that the positive-button handler can tell this dialog's
    // answer apart from others.
    QMAlertDialogFragment requestDialog = QMAlertDialogFragment.newInstance(DIALOG_CANCEL_CONFIRM,
        null,
        localer.getString(L.BUTTON_CANCEL),
        localer.getString(L.ALERT_QUESTION_CANCEL_MEETING_MESSAGE),
        localer.getString(L.ALERT_YES),
        localer.getString(L.ALERT_NO));

    requestDialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
  }

  /**
   * Runs after the service confirmed the cancellation. It shows a toast, removes the meeting from
   * the owner's schedule and leaves the screen. The schedule entry is looked up by meeting ID, the
   * meeting object type and the current user's attendee ID.
   */
  protected void handleCancelSuccess() {
    ActivityUtility.showSmartToastMessage(mContext,
        localer.getString(L.ALERT_QUICKMEETINGS_CONFIRM_CANCEL_MESSAGE));
    // remove from my Schedule
    QMMySchedule mySchedule = mMyScheduleDAO.init(mMeeting.getMeetingId(),
        mMeetingDAO.getObjectTypeName(),
        getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    try {
      if (mySchedule.exists()) {
        mySchedule.inActivate();
      }
    } catch (Exception e) {
      QL.with(qmContext, this).e("Error inactivating MySchedule object ", e);
    } finally {
      // Invalidated in finally, so the entry is released whether or not it existed or failed to
      // deactivate.
      mySchedule.invalidate();
    }
    if (mCallback != null) {
      mCallback.onFragmentDone();
    } else {
      mQMFragmentManager.requestReturnToPreviousState();
    }
  }

  @Override public void onNegativeButtonClicked(int i, Bundle bundle) {
    // no action
  }

  @Override public void onPositiveButtonClicked(int i, Bundle bundle) {
    if (i == DIALOG_CANCEL_CONFIRM) {
      // cancel meeting and set status here.
      if (ActivityUtility.isOnlineForAction(mContext)) {
        mQuickMeetingsComponent.editMeeting(cancelMeetingCallback(),
            mMeeting.getMeetingId(),
            QMMeeting.MEETING_STATUS.Cancelled.name(),
            qmQuickEvent.getQMUserManager().getUserAttendeeId());
        ActivityUtility.showProgressDialog(getChildFragmentManager(),
            localer.getString(L.ALERT_CANCELLING));
      }
    }
  }

  private QMCallback<Boolean> cancelMeetingCallback() {
    return new QMCallback<Boolean>() {
      // Work is posted to the UI thread because it touches dialogs and toasts. On success the
      // screen is asked to close before the Cancelled status is saved locally; a failed save is
      // only printed.
      @Override public void done(final Boolean success, Exception e) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            ActivityUtility.dismissProgressDialog(getChildFragmentManager());
            if (success) {
              handleCancelSuccess();
              mMeeting.setStatus(QMMeeting.MEETING_STATUS.Cancelled.name());
              try {
                mMeeting.save();
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              ActivityUtility.showShortToastMessage(mContext,
                  localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
            }
          }
        });
      }
    };
  }

  /**
   * Goes through the list and, for every accepted or declined response the owner has not viewed
   * yet, either marks it as viewed locally or tells the service that the owner has read it.
   */
  private void sendMeetingResponseAcknowledgement(ArrayList<QMAttendeeMeetingsLink> statuses,
      boolean needsEvent) {
    // Nothing happens while offline, so responses stay unseen until the screen is bound again with
    // a connection. The refresh event is posted once for each qualifying link, not once per call.
    if (ActivityUtility.isOnline(mContext)) {
      Cursor responseCursor = mAMDAO.getAttendeeMeetingLinkForMeeting(mMeeting.getMeetingId());
      // call service only if there are status changes
      for (QMAttendeeMeetingsLink ams : statuses) {
        String status = ams.getStatus();
        if (!ams.getOwnerHasViewedResponse()
            .equals("1") && (QMMeeting.MEETING_RESPONSE.Accepted.name()
            .equals(status) || QMMeeting.MEETING_RESPONSE.Declined.name().equals(status))) {
          QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent());
          if (needsEvent) {
            ams.setOwnerHasViewedResponse("1");
            try {
              ams.save();
            } catch (Exception e) {
              QL.with(qmContext, this).e("Error saving ackMeeting response ", e);
            }
          } else {
            mQuickMeetingsComponent.ownerHasReadMeetingResponse(this.getAckMeetingResponseWSCallback(ams),
                mMeeting.getMeetingId(), ams.getAttendeeId(), "1");
          }
        }
      }
      responseCursor.close();
    }
  }

  /**
   * Service callback for one link. Only on success is the viewed flag set, saved and confirmed
   * with a toast on the UI thread. A failed request leaves the link unchanged with no message, and
   * a failed save is logged.
   */
  private QMCallback<Boolean> getAckMeetingResponseWSCallback(final QMAttendeeMeetingsLink meetingLink) {
    return new QMCallback<Boolean>() {
      @Override
      public void done(Boolean success, Exception e) {
        if(success){
          meetingLink.setOwnerHasViewedResponse("1");
          try {
            meetingLink.save();
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ActivityUtility.showShortToastMessage(mContext, "Response acknowledged.");
              }
            });
          } catch (Exception e1) {
            QL.with(qmContext, this).e("Error parsing ackMeeting response ", e1);
          }
        }
      }
    };
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when bindContents never ran, so there is nothing to close.
    if (mAttendeeMeetingCursor != null) {
      mAttendeeMeetingCursor.close();
    }
  }

}
