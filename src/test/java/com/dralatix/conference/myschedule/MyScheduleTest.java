/*
 * Runs Robolectric tests of the personal schedule and its reminders. The setup installs the event
 * with the schedule component through TracksTest.install and inserts three sessions locally. It
 * writes server-side links that give "a-ann" the sessions s-1 and s-2 and give "a-bob" s-3. It
 * then logs on through the log-on component and builds a bare activity that the tests start
 * screens from. sync pulls the schedule from the server before the tests check list order and
 * reminder alarms, fire one reminder, open a session, and add and remove a session through the
 * agenda row menu. After each test, the helper's static AlarmManager field is reset along with the
 * server.
 */
package com.dralatix.conference.myschedule;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.reminder.service.QMAlarmHelper;
import com.dralatix.conference.reminder.service.QMReminderBroadcastReceiver;
import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * My schedule and its reminders: three sessions inserted into evt-alpha with My Schedule
 * configured, two of them Ann's on the server (tables/AttendeeEventLinks.json); Ann logs on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {
    /**
     * The installed event. It gives access to the components, the user manager and the localized
     * strings.
     */
    private QMQuickEvent quick;
    private QMMyScheduleComponent schedule;
    private QMEventsComponent agenda;
    /**
     * A plain activity built after log-on; the tests build every screen intent from it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        quick = TracksTest.install("<component id=\"22\" name=\"My Schedule\" key=\"myschedule\" version=\"1.0\" title=\"My Schedule\" visible=\"true\"/>");
        // Each entry holds id, title, start time, end time and an optional date. Only "s-3" has
        // its own date, so the agenda spans two days.
        String[][] sessions = {{"s-1", "Opening Keynote", "09:00:00", "10:00:00"}, {"s-2", "Data at Scale", "10:30:00", "11:30:00"},
                {"s-3", "Data Lakes", "12:00:00", "13:00:00", "2030-05-11"}};
        for (String[] s : sessions) {
            // Sessions go straight into the local conference database, while the schedule links
            // below are written to the server's table.
            insert(quick, "ConferenceDB", "Events", "eventId", s[0], "title", s[1], "eventDate", s.length > 4 ? s[4] : "2030-05-10", "startTime", s[2],
                    "endTime", s[3], "sortOrder", "1", "limitedVisibility", "0", "location", "Hall " + s[0]);
        }
        // The link from "a-bob" to s-3 must not reach the schedule of "a-ann"; the list checks
        // rely on that.
        Files.write(AppHost.data.toPath().resolve("apps/evt-alpha/tables/AttendeeEventLinks.json"),
                ("[{\"attendeeEventLinkId\": \"l-1\", \"attendeeId\": \"a-ann\", \"eventId\": \"s-1\", \"createdBy\": \"user\", \"qmActive\": 1},"
                        + "{\"attendeeEventLinkId\": \"l-2\", \"attendeeId\": \"a-ann\", \"eventId\": \"s-2\", \"createdBy\": \"user\", \"qmActive\": 1},"
                        + "{\"attendeeEventLinkId\": \"l-3\", \"attendeeId\": \"a-bob\", \"eventId\": \"s-3\", \"createdBy\": \"user\", \"qmActive\": 1}]")
                        .getBytes(StandardCharsets.UTF_8));
        agenda = ((QMQuickEventBase) quick).getQuickEventComponent().getEventsComponent();
        schedule = ((QMQuickEventBase) quick).getQuickEventComponent().getMyScheduleComponent();
        agenda.getEventDAO().createOrUpdateSubSessionTempTables();
        // The one-element array lets the callback record the result. Null means no answer yet,
        // which is what the wait polls on.
        Boolean[] in = new Boolean[1];
        quick.getQMUserManager().getLogOnComponent().logOn(RuntimeEnvironment.getApplication(), (ok, e) -> in[0] = ok,
                "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> in[0] != null);
        assertTrue("logged on", in[0]);
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        EventServer.stop();
        // the helper keeps the first AlarmManager it got; each test has a new Application with its own
        Field manager = QMAlarmHelper.class.getDeclaredField("mAlarmManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /**
     * Refreshes the schedule from the server and waits for the callback. done holds the exception
     * or "ok", so a failure shows up as the exception in the assertEquals mismatch.
     */
    private void sync() {
        Object[] done = new Object[1];
        schedule.refresh((Object ok, Exception e) -> done[0] = e != null ? e : "ok");
        await("getMySchedule answered", () -> done[0] != null);
        assertEquals("ok", done[0]);
    }

    /**
     * Reads the alarms scheduled on the current Application's AlarmManager through its Robolectric
     * shadow.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The synced schedule shows Ann's two sessions; turning reminders on arms theirs, one notifies; a row opens its session. */
    @Test
    public void syncedScheduleShowsAndOpens() {
        sync();
        assertTrue(received("evt-alpha"), received("evt-alpha").contains("\"method\":\"getMySchedule\""));
        Activity screen = start(schedule.getMainViewIntent(home));
        ListView list = awaitList(screen, ListView.class, "Data at Scale");
        String shown = rows(list);
        // The 09:00 keynote must come before the 10:30 session.
        assertTrue(shown, shown.indexOf("Opening Keynote") < shown.indexOf("Data at Scale"));
        // "Data Lakes" is linked only to "a-bob", so it must not appear.
        assertFalse(shown, shown.contains("Data Lakes"));
        assertFalse(schedule.isMyReminderEnabled()); // off until the user turns them on
        assertTrue(alarms().isEmpty());
        schedule.turnOnMyReminder(null); // what the reminder toggle does
        // One alarm for each of the two sessions in the schedule.
        assertEquals(2, alarms().size());
        // Turning reminders off and on again checks that off cancels every alarm and that a second
        // on leaves two alarms, not four.
        schedule.turnOffMyReminder();
        assertTrue(alarms().isEmpty());
        schedule.turnOnMyReminder(null);
        assertEquals(2, alarms().size());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        // The intent saved in the first alarm's PendingIntent is handed to the receiver by hand,
        // in place of the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new QMReminderBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polled because the notification is posted after onReceive returns.
        await("reminder shown", () -> !shadowOf(nm).getAllNotifications().isEmpty());

        // getView builds each row from the adapter, so the position is found even when the row is
        // not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("Data at Scale")) {
                shadowOf(list).performItemClick(i);
                break;
            }
        }
        Intent detail = nextStarted(screen);
        assertEquals(EventDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
        // The detail's "ID" extra is the numeric local id; mapping it back to eventId ties the
        // click to "s-2".
        assertEquals("s-2", agenda.getEventDAO().init(detail.getLongExtra("ID", -1)).getEventId());
    }

    /** The agenda (two days, so with its calendar strip) row's "..." menu adds Data Lakes to My Schedule, then removes it; the server gets both calls. */
    @Test
    public void agendaMenuAddsAndRemoves() {
        sync();
        Activity screen = start(agenda.getMainViewIntent(home));
        ListView list = awaitList(screen, ListView.class, "Data Lakes");
        // The item text is the localized label with the schedule's title filled in.
        menu(screen, list, "Data Lakes", quick.getLocaler().getString(L.BUTTON_ADD_TO_MYSCHEDULE, schedule.getTitle()));
        await("added", () -> received("evt-alpha").contains("\"method\":\"AddRemoveMySchedule\""));
        await("in my schedule", () -> agenda.isEventInMySchedule("s-3"));
        // (?s) lets .* span lines, while [^\n]* keeps the method, "s-3" and "Add" on one line of
        // the received text, so they must belong to one request.
        assertTrue(received("evt-alpha"), received("evt-alpha").matches("(?s).*AddRemoveMySchedule\"[^\n]*\"s-3\"[^\n]*\"Add\".*"));
        menu(screen, list, "Data Lakes", quick.getLocaler().getString(L.BUTTON_REMOVE_SCHEDULE, schedule.getTitle()));
        await("removed", () -> !agenda.isEventInMySchedule("s-3"));
        assertTrue(received("evt-alpha"), received("evt-alpha").matches("(?s).*AddRemoveMySchedule\"[^\n]*\"s-3\"[^\n]*\"Remove\".*"));
        // Syncing again after the removal checks that the server no longer lists s-3 either.
        sync();
        Activity mine = start(schedule.getMainViewIntent(home));
        String shown = rows(awaitList(mine, ListView.class, "Data at Scale"));
        assertFalse(shown, shown.contains("Data Lakes"));
    }

    /** Opens the "..." menu of the shown row holding this title and picks the item with this text. */
    private static void menu(Activity screen, ListView list, String title, String item) {
        // Every matching row is selected in turn, so the last match wins. Selecting scrolls the
        // list so that the row becomes a laid-out child.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) list.setSelection(i); // scrolled to it
        }
        // Polled because layout after setSelection happens later, and only laid-out children hold
        // the overflow button.
        await(title + " row laid out", () -> {
            for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(title)) return true;
            return false;
        });
        View row = null;
        // If several children match, the last one is used.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(title)) row = list.getChildAt(i);
        AppHost.find(row, com.dralatix.conference13.R.id.rightOverflowMenu).performClick();
        // Idling the main looper lets the popup show before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = AppHost.find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each item is compared by its String.valueOf text, which is the label shown in the
            // popup.
            if (String.valueOf(items.getAdapter().getItem(i)).equals(item)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        // Fails with the texts of all offered items when none match.
        throw new AssertionError(item + " not in " + rows(items));
    }
}
