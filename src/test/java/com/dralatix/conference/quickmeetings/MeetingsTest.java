/*
 * Covers the quick meetings component for the logged-on attendee a-ann against the event server.
 * It tests answering an invitation, the organiser's detail screen and cancelling a meeting,
 * creating a meeting with a suggested invitee, and the new-meeting form's time zone. It also tests
 * the schedule list with reminders and invitations, and the home screen's badge count. setUp
 * installs evt-alpha with My Schedule and Quick Meetings, writes three meetings and three attendee
 * links into the server's tables, and calls refresh. It waits for refresh's callback before any
 * test runs. Each test asks the component for the intent of the screen it needs, starting from a
 * plain host activity. It then checks the server's request log or the state the component's DAOs
 * load.
 */
package com.dralatix.conference.quickmeetings;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.messaging.MessagingTest;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Quick meetings: evt-alpha with quick meetings and my schedule; the server holds Bob's
 * "Coffee chat" inviting Ann, Ann's "Design review" that Bob accepted and her "Budget check"; Ann logged on and her meetings fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
    private QMQuickEvent quick;
    /**
     * Looked up by its "quick-meetings" key; every meeting object, DAO and intent in the tests
     * comes from here.
     */
    private QMQuickMeetingsComponent meetings;
    /**
     * A bare FragmentActivity that serves only as the context for building the component's
     * intents.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        quick = MessagingTest.install("<component id=\"22\" name=\"My Schedule\" key=\"myschedule\" version=\"1.0\" title=\"My Agenda\" visible=\"true\"/>"
                + "<component id=\"42\" name=\"Quick Meetings\" key=\"quick-meetings\" version=\"1.0\" title=\"Meetings\" visible=\"true\"/>");
        Path tables = AppHost.data.toPath().resolve("apps/evt-alpha/tables");
        // q-1 is owned by a-bob and q-2 and q-3 by a-ann. Ordered by start time they run q-1, q-3,
        // q-2. By endTime minus startTime, q-1 and q-3 last 1800 seconds and q-2 lasts 3600.
        Files.write(tables.resolve("Meetings.json"), ("["
                + "{\"meetingId\":\"q-1\",\"attendeeId\":\"a-bob\",\"title\":\"Coffee chat\",\"meetingDate\":\"2030-05-10\",\"startTime\":\"1904407200\","
                + "\"endTime\":\"1904409000\",\"location\":\"Lounge\",\"status\":\"Activated\",\"qmActive\":1},"
                + "{\"meetingId\":\"q-2\",\"attendeeId\":\"a-ann\",\"title\":\"Design review\",\"meetingDate\":\"2030-05-10\",\"startTime\":\"1904421600\","
                + "\"endTime\":\"1904425200\",\"location\":\"Room 2\",\"status\":\"Activated\",\"qmActive\":1},"
                + "{\"meetingId\":\"q-3\",\"attendeeId\":\"a-ann\",\"title\":\"Budget check\",\"meetingDate\":\"2030-05-10\",\"startTime\":\"1904414400\","
                + "\"endTime\":\"1904416200\",\"location\":\"Room 3\",\"status\":\"Activated\",\"qmActive\":1}]").getBytes(StandardCharsets.UTF_8));
        // l-1 is a-ann's pending, unread invitation to q-1. l-2 is a-bob's accepted answer to q-2,
        // which the owner has not viewed yet. l-3 is a-bob's pending invitation to q-3.
        Files.write(tables.resolve("AttendeeMeetingLinks.json"), ("["
                + "{\"attendeeMeetingLinkId\":\"l-1\",\"attendeeId\":\"a-ann\",\"meetingId\":\"q-1\",\"status\":\"Pending\",\"isRead\":0,\"qmActive\":1},"
                + "{\"attendeeMeetingLinkId\":\"l-2\",\"attendeeId\":\"a-bob\",\"meetingId\":\"q-2\",\"status\":\"Accepted\",\"response\":\"Count me in\","
                + "\"ownerHasViewedResponse\":0,\"isRead\":1,\"qmActive\":1},"
                + "{\"attendeeMeetingLinkId\":\"l-3\",\"attendeeId\":\"a-bob\",\"meetingId\":\"q-3\",\"status\":\"Pending\",\"isRead\":0,\"qmActive\":1}]").getBytes(StandardCharsets.UTF_8));
        meetings = (QMQuickMeetingsComponent) quick.getQMComponentsByKey().get("quick-meetings");
        Object[] done = new Object[1];
        // The callback stores either the exception or the result, so the await also ends on
        // failure, and the assertion then shows the exception instead of a count.
        meetings.refresh((Object n, Exception e) -> done[0] = e != null ? e : n);
        await("getMyMeetings answered", () -> done[0] != null);
        assertEquals(6, done[0]); // three meetings and their three invitee links
        // setup() takes the host activity through create, start and resume, so it can start other
        // screens.
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private QMMeeting meeting(String id) {
        // Fetches the loaded meeting by id from the component; it is only usable after the refresh
        // in setUp.
        return (QMMeeting) meetings.getQMObject(id);
    }

    /** Accepting Bob's invitation sends the response and records it. */
    @Test
    public void acceptAnInvitation() {
        Activity invite = start(meetings.getMeetingResponseIntent(home, meeting("q-1")));
        await("invitation shown", () -> texts(invite.getWindow().getDecorView()).contains("Coffee chat"));
        // The accept button is matched by the literal text BUTTON_ACCEPT, the text it shows in
        // this test setup.
        click(invite, "BUTTON_ACCEPT");
        // The request log must hold the meeting id and the new status next to each other as
        // parameters.
        await("response sent", () -> received("evt-alpha").contains("\"q-1\",\"Accepted\""));
        QMAttendeeMeetingsLink link = meetings.getAttendeeMeetingsLinkDAO().init("q-1", "a-ann");
        // The link is loaded again through the DAO on every poll, so the wait sees the saved
        // status and not an object read before the response was sent.
        await("saved", () -> "Accepted".equals(meetings.getAttendeeMeetingsLinkDAO().init("q-1", "a-ann").getStatus()));
        link.invalidate();
    }

    /** As organiser Ann sees Bob's acceptance, which is then marked as seen; then she cancels the meeting. */
    @Test
    public void ownerSeesResponsesAndCancels() {
        Activity owner = start(meetings.getMeetingOwnerDetailIntent(home, meeting("q-2")));
        await("invitee shown", () -> texts(owner.getWindow().getDecorView()).contains("Bob Diaz"));
        // Opening the owner's detail screen must set ownerHasViewedResponse on a-bob's q-2 link
        // from 0 to "1".
        await("response marked seen", () -> "1".equals(meetings.getAttendeeMeetingsLinkDAO().init("q-2", "a-bob").getOwnerHasViewedResponse()));

        // Cancelling (below the fold) after the confirmation sends the Cancelled status
        android.widget.ListView rows = AppHost.find(owner.getWindow().getDecorView(), android.widget.ListView.class);
        // Selecting the last row scrolls the list so the cancel button further down is created and
        // can be clicked.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        click(owner, quick.getLocaler().getString(com.dralatix.quickstart.localization.L.BUTTON_CANCEL_MEETING));
        android.app.Dialog[] d = new android.app.Dialog[1];
        // Waits for the newest dialog to exist and be showing before its positive button is
        // pressed.
        await("confirmation", () -> (d[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && d[0].isShowing());
        ((android.app.AlertDialog) d[0]).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await("cancel sent", () -> received("evt-alpha").contains("\"method\":\"editMeeting\""));
        assertTrue(received("evt-alpha"), received("evt-alpha").contains("\"q-2\",\"Cancelled\""));
        // After the request is sent, the meeting loaded locally must also carry the Cancelled
        // status.
        await("cancelled locally", () -> "Cancelled".equals(meeting("q-2").getStatus()));
    }

    /** What a tap on this suggestion does (the drop-down list does not show without a real window): its text replaces the typed token. */
    private static void pick(android.widget.MultiAutoCompleteTextView view, int position) throws Exception {
        // convertSelectionToString and replaceText are protected, so reflection calls them the way
        // a tap on a suggestion would. The item at the given position becomes text that replaces
        // the token being typed.
        java.lang.reflect.Method convert = android.widget.AutoCompleteTextView.class.getDeclaredMethod("convertSelectionToString", Object.class);
        java.lang.reflect.Method replace = android.widget.MultiAutoCompleteTextView.class.getDeclaredMethod("replaceText", CharSequence.class);
        convert.setAccessible(true);
        replace.setAccessible(true);
        replace.invoke(view, convert.invoke(view, view.getAdapter().getItem(position)));
    }

    /**
     * A new meeting with Bob picked from the invitee suggestions is created on the server and fetched back. "Bo" is typed
     * as a keyboard types it, letter by letter; with Cy Park a third attendee, only Bob is suggested.
     */
    @Test
    public void createMeeting() throws Exception {
        // a-cy shares no prefix with "Bo", so it must be filtered out, leaving one suggestion.
        insert(quick, "ConferenceDB", "Attendees", "attendeeId", "a-cy", "firstName", "Cy", "lastName", "Park", "publish", "1", "sortOrder", "3");
        Activity form = start(meetings.getNewMeetingIntent(home, null));
        android.widget.MultiAutoCompleteTextView invitees = AppHost.find(form.getWindow().getDecorView(), android.widget.MultiAutoCompleteTextView.class);
        invitees.requestFocus();
        // Two separate appends run the filter after each letter, as real typing would, instead of
        // setting the whole text at once.
        invitees.append("B");
        invitees.append("o");
        await("suggestions", () -> invitees.getAdapter() != null && invitees.getAdapter().getCount() > 0);
        assertEquals(1, invitees.getAdapter().getCount());
        pick(invitees, 0);
        assertTrue(invitees.getText().toString(), invitees.getText().toString().startsWith("Bob Diaz"));
        // The list holds every EditText in tree order, the invitee field included. The test relies
        // on positions 1 and 2 being the title and location fields.
        java.util.List<android.widget.EditText> fields = all(form.getWindow().getDecorView(), android.widget.EditText.class);
        fields.get(1).setText("Roadmap sync");
        fields.get(2).setText("Booth 7");
        org.robolectric.Shadows.shadowOf(form).clickMenuItem(com.dralatix.conference13.R.id.send);
        await("created", () -> received("evt-alpha").contains("\"method\":\"createMeeting\""));
        String sent = received("evt-alpha");
        // The invitee goes out as the id array ["a-bob"], alongside the typed title and location.
        assertTrue(sent, sent.contains("\"Roadmap sync\"") && sent.contains("[\"a-bob\"]") && sent.contains("\"Booth 7\""));
    }

    /** The new meeting form shows its start date in the event's zone, as its start time and the date it sends; the device is 25 hours behind. */
    @Test
    public void newMeetingFormShowsTheDateInTheEventsZone() {
        TimeZone device = TimeZone.getDefault();
        // Pago_Pago is UTC-11 and Kiritimati UTC+14, a 25-hour gap, so the device's calendar day
        // always differs from the event's. A form that used the device zone would show the wrong
        // date.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
        try {
            // The globalTimeZone preference stores the event's zone, which the form is expected to
            // use.
            new QMSPManagerImpl(home).putStringSharedPreferences("globalTimeZone", "Pacific/Kiritimati");
            DateFormat day = DateFormat.getDateInstance(DateFormat.LONG);
            day.setTimeZone(TimeZone.getTimeZone("Pacific/Kiritimati"));
            // The expected date is the Kiritimati calendar day of now plus 30 minutes, the start
            // time the test expects the form to show, in LONG format.
            String date = day.format(new Date(System.currentTimeMillis() + 30 * 60 * 1000));
            String shown = texts(start(meetings.getNewMeetingIntent(home, null)).getWindow().getDecorView());
            assertTrue(date + " in " + shown, shown.contains(date));
        } finally {
            // Restores the device zone even when the assertion fails, so later tests keep the
            // original default.
            TimeZone.setDefault(device);
        }
    }

    /**
     * The meetings list shows both meetings in Ann's schedule; the reminder menu item turns the schedule alarms on
     * and off again; the invitations tab lists Bob's invitation and Bob's response to Ann's meeting.
     */
    @Test
    public void scheduleRemindersAndInvitations() {
        ((com.dralatix.quickstart.configuration.QMQuickEventBase) quick).getQuickEventComponent().getEventsComponent().getEventDAO()
                .createOrUpdateSubSessionTempTables();
        // The sub-session temp tables are built just before the list starts.
        Activity list = start(meetings.getMainViewIntent(home));
        // both tabs' lists are in the pager, and the invitations list shows "Design review" too: the schedule lists both
        await("both own meetings", () -> all(list.getWindow().getDecorView(), android.widget.ListView.class).stream()
                .map(AppHost::rows).anyMatch(rows -> rows.contains("Design review") && rows.contains("Budget check")));

        // Reminders start off; the menu item turns them on (one alarm per meeting), then off (alarms cancelled)
        org.robolectric.shadows.ShadowAlarmManager alarms = org.robolectric.Shadows.shadowOf(
                (android.app.AlarmManager) list.getSystemService(android.content.Context.ALARM_SERVICE));
        // Reminders begin disabled and no alarm is scheduled.
        assertTrue(!meetings.isMyReminderEnabled() && alarms.getScheduledAlarms().isEmpty());
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(com.dralatix.conference13.R.id.localReminder);
        assertTrue(meetings.isMyReminderEnabled());
        // Two alarms, one for each of a-ann's own meetings, q-2 and q-3.
        assertEquals(alarms.getScheduledAlarms().toString(), 2, alarms.getScheduledAlarms().size());
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(com.dralatix.conference13.R.id.localReminder);
        assertTrue(!meetings.isMyReminderEnabled() && alarms.getScheduledAlarms().isEmpty());

        // The second tab
        androidx.viewpager.widget.ViewPager pager = AppHost.find(list.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        // Switching to the second page and then idling the main looper lets the pager create and
        // fill that page before the search.
        pager.setCurrentItem(1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        String[] tab = {""};
        // Keeps the rows of the list that matched, since both tabs' lists stay in the view tree.
        await("invitations listed", () -> all(list.getWindow().getDecorView(), android.widget.ListView.class).stream()
                .anyMatch(l -> (tab[0] = AppHost.rows(l)).contains("Coffee chat")));
        String shown = tab[0];
        // Bob's invitation to Coffee chat is listed before the LABEL_INVITE_RESPONSES_TITLE
        // heading, and the responses to Design review follow under it.
        assertTrue(shown, shown.contains("Design review") && shown.indexOf("Coffee chat") < shown.indexOf("LABEL_INVITE_RESPONSES_TITLE"));
    }

    /** The event's home screen pushes its unread count (Bob's unanswered invitation + his unseen response) to the container badge. */
    @Test
    public void homeScreenPushesBadgeToContainer() {
        start(quick.getQMStartComponent().getMain9IconIntent(org.robolectric.RuntimeEnvironment.getApplication()));
        com.dralatix.core.conference.container.QMContainerNotificationProvider badges = ((com.dralatix.application.QMApplication)
                org.robolectric.RuntimeEnvironment.getApplication()).getAppComponent().getMultiEventManager().getContainerQuickEvent().getNotificationProvider();
        // 2 counts l-1, the unanswered invitation, and l-2, the response not yet seen; the home
        // screen must hand this count to the container's notification provider for evt-alpha.
        await("container badge", () -> badges.getNotificationValueForQuickEvent("evt-alpha") == 2);
    }
}
