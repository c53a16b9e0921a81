/*
 * Keeps the form's state in three places. The helper holds the visible fields, mInvitees maps each
 * suggestion the user picked to its attendee id, and mStart and mEnd hold the chosen times in the
 * event's time zone. The date and time pickers write into those calendars and push the formatted
 * text back through the helper. Sending validates the form, turns the calendars into second
 * timestamps and a date string, and calls the quick meetings component. On success it posts a
 * refresh event and leaves. The host activity routes back presses here, so the discard dialog can
 * step in first.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TimePicker;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.adapter.QuickMeetingInviteeAutoCompleterAdapter;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsRefreshMeetingsEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMDatePickerDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Form for a new quick meeting: invitees (auto-completed attendee names), title, location, start
 * and end; "send" creates it on the server. Leaving with unsent input asks first.
 */
public class QuickMeetingNewMeetingDetailsFragment extends QMDetailsViewFragment implements
        QMDatePickerDialogFragment.DatePickerFragmentListener, AlertDialogFragmentListener,
        QuickMeetingInviteeAutoCompleterAdapter.QuickMeetingInviteeAutoCompleterListener {

    /**
     * Dialog id. onPositiveButtonClicked compares against it, so only the discard dialog's yes
     * closes the form.
     */
    private static final int DIALOG_DISCARD = 61;

    private QMQuickMeetingsComponent mQuickMeetingsComponent;
    private QuickMeetingNewMeetingDetailViewFragmentHelper mHelper;
    /** Picked invitees: full name to attendee id. */
    private final Map<String, String> mInvitees = new HashMap<String, String>();
    /**
     * Start and end calendars in the event's time zone. The pickers change only the date fields or
     * only the time fields, and sendMeeting zeroes the seconds before comparing them.
     */
    private Calendar mStart;
    private Calendar mEnd;
    /**
     * Set while a create request is in flight, so repeated taps on send do nothing. It is cleared
     * in the request callback.
     */
    private boolean mSending;

    /**
     * A null bundle becomes an empty one, so a fragment made here always has arguments.
     */
    public static QuickMeetingNewMeetingDetailsFragment newInstance(Bundle args) {
        QuickMeetingNewMeetingDetailsFragment fragment = new QuickMeetingNewMeetingDetailsFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mQuickMeetingsComponent = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        // The attendees component must be registered, because its DAO is read right away. The
        // quick meetings component is used only when sending.
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        QuickMeetingInviteeAutoCompleterAdapter adapter = new QuickMeetingInviteeAutoCompleterAdapter(mContext, styleSheet, null,
                attendeesComponent.getQPAttendeeDAO(), this);

        // Same defaults as the form shows: start in 30 minutes, end in 60.
        TimeZone timeZone = DateTimeExtensions.getCurrentTimeZone(mContext);
        mStart = Calendar.getInstance(timeZone);
        mStart.add(Calendar.MINUTE, 30);
        mEnd = Calendar.getInstance(timeZone);
        mEnd.add(Calendar.MINUTE, 60);

        // The helper is kept twice: the base class works through mDetailViewFragmentHelper, and
        // this class keeps the typed reference to read and update the fields.
        mHelper = new QuickMeetingNewMeetingDetailViewFragmentHelper(qmQuickEvent, adapter, "", attendeesComponent);
        mDetailViewFragmentHelper = mHelper;
        mHelper.attachFragment(this, savedInstanceState);
    }

    @Override
    public void onAttendeeSelected(String fullName, String objectId) {
        // Keyed by full name, so picking a second attendee with the same name replaces the first
        // id. getInviteeIds later keeps only names still present in the field.
        mInvitees.put(fullName, objectId);
    }

    public void launchDatePickerDialog(int widgetId, Date currentDate) {
        // The dialog gets the year, the zero-based Calendar month and the day of currentDate, plus
        // the widget id. The widget id comes back in onDatePicked and tells start from end.
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        Bundle args = new Bundle();
        args.putInt(QMBundleKeys.DIALOG_DATE_YEAR, c.get(Calendar.YEAR));
        args.putInt(QMBundleKeys.DIALOG_DATE_MONTH, c.get(Calendar.MONTH));
        args.putInt(QMBundleKeys.DIALOG_DATE_DAY, c.get(Calendar.DAY_OF_MONTH));
        args.putInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID, widgetId);
        QMDatePickerDialogFragment.newInstance(args).show(getChildFragmentManager(), QMDatePickerDialogFragment.TAG);
    }

    @Override
    public void onDatePicked(int widgetId, Date date) {
        Calendar picked = Calendar.getInstance();
        picked.setTime(date);
        // Any widget id other than the start date one updates the end.
        boolean isStart = widgetId == QuickMeetingNewMeetingDetailViewFragmentHelper.START_DATE_WIDGET_ID;
        Calendar target = isStart ? mStart : mEnd;
        // Only year, month and day change, so the hour and minute already chosen stay and picking
        // a day never resets the time. End before start is not caught here but at send time.
        target.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        String text = DateTimeExtensions.formatLocaleDate(mContext, target.getTime(), 1);
        if (isStart) {
            mHelper.updateStartDate(text);
        } else {
            mHelper.updateEndDate(text);
        }
    }

    /**
     * widgetId is final so the listener can pass it to onTimePicked. The clock opens at
     * currentDate's hour and minute and follows the device's 12/24-hour setting.
     */
    public void launchTimePickerDialog(final int widgetId, Date currentDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                onTimePicked(widgetId, hourOfDay, minute);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(mContext)).show();
    }

    protected void onTimePicked(int widgetId, int hourOfDay, int minute) {
        boolean isStart = widgetId == QuickMeetingNewMeetingDetailViewFragmentHelper.START_TIME_WIDGET_ID;
        Calendar target = isStart ? mStart : mEnd;
        // Only the hour and minute change. The date and any leftover seconds stay, and the seconds
        // are zeroed in sendMeeting.
        target.set(Calendar.HOUR_OF_DAY, hourOfDay);
        target.set(Calendar.MINUTE, minute);
        String text = DateTimeExtensions.formatTime(mContext, target.getTime(), DateTimeExtensions.getCurrentTimeFormat(mContext));
        if (isStart) {
            mHelper.updateStartTime(text);
        } else {
            mHelper.updateEndTime(text);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_send supplies the send item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            sendMeeting();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The invitees are the picked names still present in the invitee field.
     */
    protected ArrayList<String> getInviteeIds() {
        ArrayList<String> ids = new ArrayList<String>();
        // Splits the field on commas, trims each part and keeps the ids of names that were picked
        // from suggestions. Example: with the field "A, B, A, C" and picks A→a1 and B→b2, the
        // result is [a1, b2]. The repeated A is skipped by contains, C was typed but never picked
        // and is dropped, and a picked name later deleted from the field is ignored too.
        for (String name : mHelper.getAutoCompleteInputText().split(",")) {
            String id = mInvitees.get(name.trim());
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    protected void sendMeeting() {
        // Ignores send while a request is still pending.
        if (mSending) {
            return;
        }
        String title = mHelper.getTitleText();
        ArrayList<String> invitees = getInviteeIds();
        // Checks run in order: a title and at least one matched invitee, then an end strictly
        // after the start, then connectivity. Each failure returns before anything is sent or
        // flagged.
        if (TextUtility.isEmpty(title) || invitees.isEmpty()) {
            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.MESSAGE_MISSING_FIELDS));
            return;
        }
        // Both calendars were made from the current time at slightly different moments, so their
        // seconds and milliseconds differ. Without zeroing, a start and end picked at the same
        // minute could pass the check below, with the end a few milliseconds later. Once zeroed,
        // equal times fail it.
        zeroSeconds(mStart);
        zeroSeconds(mEnd);
        if (!mEnd.after(mStart)) {
            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.MESSAGE_INCONSISTENT_TIME));
            return;
        }
        // Returns without sending when isOnlineForAction reports no connection.
        if (!ActivityUtility.isOnlineForAction(mContext)) {
            return;
        }
        // The date string uses the start's time zone and a US locale. It gives the calendar day of
        // the start as the event sees it, written in ASCII digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat.setTimeZone(mStart.getTimeZone());
        // Start and end go as unix timestamps in seconds, as meetings store them.
        String startTime = String.valueOf(mStart.getTimeInMillis() / 1000);
        // Integer division drops the milliseconds, so 90500 ms gives "90". After zeroSeconds they
        // are already 0.
        String endTime = String.valueOf(mEnd.getTimeInMillis() / 1000);
        // The short time zone name for the start instant, in its daylight form when the start
        // falls in daylight saving time.
        String timeZone = mStart.getTimeZone().getDisplayName(mStart.getTimeZone().inDaylightTime(mStart.getTime()), TimeZone.SHORT, Locale.US);

        // The flag is set only after every check has passed, so a rejected form can be sent again
        // at once.
        mSending = true;
        ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.LABEL_PROGRESS_SUBMITTING));
        mQuickMeetingsComponent.createMeeting(getCreateMeetingCallback(), title, "", dateFormat.format(mStart.getTime()),
                startTime, endTime, mHelper.getLocationText(), invitees,
                qmQuickEvent.getQMUserManager().getUserAttendeeId(), timeZone);
    }

    private static void zeroSeconds(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private QMCallback<Boolean> getCreateMeetingCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, Exception e) {
                // done may arrive on any thread, so the UI work runs on the main thread. mSending
                // is cleared before the isAdded check so the flag never stays set. A detached
                // fragment then skips the dialog dismissal and the toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSending = false;
                        if (!isAdded()) {
                            return;
                        }
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                        // A null result counts as a failure.
                        if (success != null && success) {
                            // Marks the data as sent (the same call the discard path makes) and
                            // asks the meetings list to fetch again before leaving.
                            mHelper.setHasSentData(true);
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.LABEL_SENT_CONFIRMATION));
                            QMEventBus.getInstance().post(new QMQuickMeetingsRefreshMeetingsEvent());
                            leave();
                        } else {
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    }
                });
            }
        };
    }

    /**
     * Asks before leaving when the form holds input that was not sent; true when it asked.
     */
    @Override
    public boolean onBackPress() {
        // mHelper is null before initData. Returning true tells the host activity that the dialog
        // has taken the back press.
        if (mHelper != null && mHelper.hasNewInputData()) {
            QMAlertDialogFragment.newInstance(DIALOG_DISCARD, null,
                    localer.getString(L.ALERT_CONFIRM_TITLE),
                    localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE),
                    localer.getString(L.ALERT_YES),
                    localer.getString(L.ALERT_NO)).show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
            return true;
        }
        return false;
    }

    @Override
    public void onPositiveButtonClicked(int id, Bundle bundle) {
        if (id == DIALOG_DISCARD) {
            // The user chose to drop the input: the helper is flagged as sent and the form closes.
            mHelper.setHasSentData(true);
            leave();
        }
    }

    @Override
    public void onNegativeButtonClicked(int id, Bundle bundle) {
        // stay on the form
    }

    private void leave() {
        // In its own activity the activity finishes. Inside another host the base class returns to
        // the previous state instead.
        if (getActivity() instanceof QuickMeetingNewMeetingDetailsFragmentActivity) {
            getActivity().finish();
        } else {
            requestReturnToPreviousState();
        }
    }
}
