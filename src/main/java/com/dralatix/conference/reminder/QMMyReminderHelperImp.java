/*
 * Schedules local alarms that fire 15 minutes before the user's schedule entries, which may be
 * events or quick meetings. A shared preference flag (default true) decides whether reminders are
 * on. turnOff cancels every alarm for the app. turnOn cancels them all and re-adds one per cursor
 * row. addToMyReminder looks up the date, times and location by object type and computes the
 * trigger time. It then builds the notification text and deep link and hands them to a broadcast
 * receiver. A second preference controls whether the reminder feature is shown at all.
 */
package com.dralatix.conference.reminder;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.reminder.service.QMReminderBroadcastReceiver;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QMMyReminderHelperImp implements QMMyReminderHelper{

    /**
     * Lead time between the alarm and the entry's start.
     */
    private static final int REMINDER_MINUTES_BEFORE = 15;

    private EventDAO mEventDAO;
    private Localer mLocaler;
    private QuickEventComponent mQuickEventComponent;
    private QMComponentNavigator mComponentNavigator;
    private Context mContext;
    private MyScheduleDAO mMyScheduleDAO;
    private MeetingDAO mMeetingDAO;
    private QMSharedPreferenceManager mQMSharedPreferenceManager;

    private QMQuickEvent mQMQuickEvent;

    /**
     * A single receiver shared by every instance and used only to set and cancel alarms.
     */
    private static final QMReminderBroadcastReceiver mAlarm = new QMReminderBroadcastReceiver();

    public QMMyReminderHelperImp(Context context, QMEventsComponent eventsComponent){
        mContext = context;

        mQMQuickEvent = eventsComponent.getQMQuickEvent();
        mQuickEventComponent = mQMQuickEvent.getQuickEventComponent();
        mEventDAO = eventsComponent.getEventDAO();
        // DAOs are built directly from the quick event's context, locale manager and database. The
        // schedule DAO is given the event and meeting type names it must recognise.
        mMeetingDAO = new MeetingDAOImpl(mQMQuickEvent.getQMContext(), mQMQuickEvent.getQMEventLocaleManager(), mQMQuickEvent.getDatabaseManager());
        mMyScheduleDAO = new MyScheduleDAOImpl(
                mQMQuickEvent.getQMContext(),
                mQMQuickEvent.getQMEventLocaleManager(),
                mQMQuickEvent.getDatabaseManager(), mQMQuickEvent, mEventDAO.getObjectTypeName(), mMeetingDAO.getObjectTypeName());

        mLocaler = mQMQuickEvent.getLocaler();

        mQMSharedPreferenceManager = new QMSPManagerImpl(mContext.getApplicationContext());
        mComponentNavigator = mQuickEventComponent.getComponentNavigator();
    }

    @Override
    public boolean isMyReminderEnabled() {
        // Reads true when the flag has never been written.
        return mQMSharedPreferenceManager.getBooleanSharedPreferences("myScheduleReminderIsActive", true);
    }

    @Override
    public void turnOffMyReminder() {
        mQMSharedPreferenceManager.putBooleanSharedPreferences("myScheduleReminderIsActive", false);
        mAlarm.cancelAllAlarms(mContext.getApplicationContext(), mQMQuickEvent.getAppUuid());
    }

    @Override
    public void turnOnMyReminder(Cursor cursor) {
        mQMSharedPreferenceManager.putBooleanSharedPreferences("myScheduleReminderIsActive", true);

        // Clearing first ensures that entries missing from the cursor lose their alarms. A null
        // cursor therefore leaves no alarms at all, and a non-null cursor is closed here, so the
        // caller must not reuse it.
        mAlarm.cancelAllAlarms(mContext.getApplicationContext(), mQMQuickEvent.getAppUuid());

        if (cursor == null) {
            return;
        }
        QMMySchedule mySchedule;
        for (int i = 0; i < cursor.getCount(); i++) {
            mySchedule = mMyScheduleDAO.init(cursor, i);
            addToMyReminder(mySchedule);
        }
        cursor.close();
    }

    @Override
    public void addToMyReminder(QMMySchedule mySchedule) {
        //just return and leave. No op when the reminder is off.
        if (!mQMSharedPreferenceManager.getBooleanSharedPreferences("myScheduleReminderIsActive", true)) {
            return;
        }

        //Extract basic candidate parameters
        String dateStr = null;
        String startTimeStr = null;
        String endTimeStr = null;
        String locationStr = null;
        String id = null;

        // Events supply their own times. Meetings take the date from the meeting but the start and
        // end times from the schedule entry. Any other object type is logged and no alarm is set.
        if (mySchedule.getObjectType().equals(mEventDAO.getObjectTypeName())) {
            QMEvent event = null;
            try {
                event = mEventDAO.init(mySchedule.getMyScheduleObjectId());
                dateStr = event.getEventDate();
                startTimeStr = event.getStartTime();
                endTimeStr = event.getEndTime();
                locationStr = event.getLocation();
                id = mySchedule.getMyScheduleObjectId();
            } finally {
                if(event != null) {
                    event.invalidate();
                }
            }
        } else if (mySchedule.getObjectType().equals(mMeetingDAO.getObjectTypeName())) {
            QMMeeting meeting = null;
            try {
                meeting = mMeetingDAO.init(mySchedule.getMyScheduleObjectId());
                dateStr = meeting.getMeetingDate();
                startTimeStr = mySchedule.getStartTime();
                endTimeStr = mySchedule.getEndTime();
                locationStr = meeting.getLocation();
                id = meeting.getMeetingId();
            } finally {
                if(meeting != null) {
                    meeting.invalidate();
                }
            }
        } else {
            QL.with(mQMQuickEvent.getQMContext(), this)
                .e("The object passed to reminder is not recognized");
            return;
        }

        // A date or time that does not match the pattern below throws ParseException, which is
        // only logged, so no alarm is set.
        try {
            //compose them in one long string
            dateStr = dateStr + " " + startTimeStr;
            //parse date (we define the format we're expecting dateStr to be in)
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = df.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTime(date);
            //and move back in time by REMINDER_MINUTES_BEFORE
            cal.add(Calendar.MINUTE, -(REMINDER_MINUTES_BEFORE));

            // if we're more then minute to bring it up, don't do it
            long triggerTime = cal.getTimeInMillis();
            // Late entries are skipped unless at most one minute has passed since the trigger
            // time. Example: a 09:30:00 start triggers at 09:15:00; at 09:15:40 the alarm is still
            // set, at 09:16:30 it is not.
            if (System.currentTimeMillis() > triggerTime + 60000) {
                return;
            }

            //Put together data to pass into broadcast receiver as extra
            int alarmId = mySchedule.getMyScheduleObjectId().hashCode();
            String appShortName = mQMQuickEvent.getAppShortName();
            StringBuilder builder = new StringBuilder();
            // Dropping the last three characters trims the seconds, so "09:30:00" and "10:00:00"
            // appear as "09:30 - 10:00".
            builder.append(mySchedule.getTitle())
                    .append(System.getProperty("line.separator"))
                    .append(startTimeStr.substring(0, startTimeStr.length() - 3))
                    .append(" - ")
                    .append(endTimeStr.substring(0, endTimeStr.length() - 3));
            if(!TextUtility.isEmpty(locationStr)){
                builder.append(System.getProperty("line.separator"))
                        .append(locationStr);
            }
            String reminderText = builder.toString();
            String reminderLink = null;
            if(mySchedule.getObjectType().equals(mEventDAO.getObjectTypeName())){
                // The deep link points at the events component for events and at the quick
                // meetings component for meetings, using the ID taken above.
                reminderLink = mComponentNavigator.createDeepLinkUri(mQuickEventComponent.getEventsComponent(), id).toString();
            }else if(mySchedule.getObjectType().equals(mMeetingDAO.getObjectTypeName())){
                reminderLink = mComponentNavigator.createDeepLinkUri(mQuickEventComponent.getQuickMeetingsComponent(), id).toString();
            }
            mAlarm.setAlarm(mContext.getApplicationContext(), triggerTime, alarmId, appShortName, reminderText, reminderLink, mQMQuickEvent.getAppUuid());
        } catch (ParseException e) {
            QL.with(mQMQuickEvent.getQMContext(), this)
                .e(e.getLocalizedMessage());
        }

    }

    @Override
    public void removeFromMyReminder(int entryId) {
        // entryId must equal the alarm ID used when setting it, which is the hash code of the
        // schedule object ID.
        mAlarm.cancelAlarm(mContext.getApplicationContext(), mQMQuickEvent.getAppUuid(), entryId);
    }

    public boolean reminderFeatureIsActive() {
        // A separate flag from the reminder on/off flag; it also reads true when never written.
        return mQMSharedPreferenceManager.getBooleanSharedPreferences("applicationLocalReminderVisibility", true);
    }

    public void enableReminderFeature(boolean showReminder) {
        mQMSharedPreferenceManager.putBooleanSharedPreferences("applicationLocalReminderVisibility", showReminder);
        // Only the first time is the reminder flag written as false, so reminders start off
        // instead of on by default. Later calls keep the user's choice.
        if (!mQMSharedPreferenceManager.containsKey("myScheduleReminderIsActive")) {
            mQMSharedPreferenceManager.putBooleanSharedPreferences("myScheduleReminderIsActive", false);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }
    public void setMeetingDAO(MeetingDAO meetingDAO) {
        mMeetingDAO = meetingDAO;
    }
    public void setMyScheduleDAO(MyScheduleDAO myScheduleDAO) {
        mMyScheduleDAO = myScheduleDAO;
    }
    public void setEventDAO(EventDAO mEventDAO) {
        this.mEventDAO = mEventDAO;
    }
    public void setEventsComponent(QMEventsComponent eventsComponent) {
        // Replaces only the quick event component; the event DAO and component navigator set in
        // the constructor are kept.
        mQuickEventComponent = eventsComponent.getQuickEventComponent();
    }
    public void setLocaler(Localer localer) {
        mLocaler = localer;
    }
    public void setQMSharedPreferenceManager(QMSharedPreferenceManager manager) {
        mQMSharedPreferenceManager = manager;
    }
}
