/*
 * Checks the "what's on now" list against sessions placed relative to the present moment. The at
 * helper turns minute offsets into date and time strings in the app's time zone, and session
 * inserts Events rows using them. setUp inserts four sessions, rebuilds the sub-session tables and
 * builds a host activity. The test then opens the list, clicks a row and checks the detail intent
 * and the search intent.
 */
package com.dralatix.conference.whatsonnow;

import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;
import com.dralatix.utility.DateTimeExtensions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What's on now: sessions inserted around the current time of the event's time zone, one running,
 * one starting within the next two hours, one later, one over; the list from the component's main intent, a row
 * opening the session, and the search intent.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsOnNowTest {
    /**
     * These fields are filled in setUp and read by the test; quick is also used by session for its
     * inserts.
     */
    private QMQuickEvent quick;
    private QMWhatsOnNowComponent whatsOn;
    private Activity home;

    /** Date and time, in the app's time zone, this many minutes from now. */
    private static String[] at(int minutes) {
        // Both formats use the zone that the app reads "now" in, so the stored times line up with
        // the component's own clock. For example, at(-30) at 10:15 gives today's date and
        // "09:45:00".
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        day.setTimeZone(DateTimeExtensions.getCurrentTimeZone(RuntimeEnvironment.getApplication()));
        time.setTimeZone(day.getTimeZone());
        // Multiplying by 60000L makes the product a long, so the offset in milliseconds is
        // computed in long arithmetic.
        Date d = new Date(System.currentTimeMillis() + minutes * 60000L);
        return new String[] {day.format(d), time.format(d)};
    }

    /**
     * Each row has a single eventDate, so when the end falls on another day than the start,
     * endTime is clipped to 23:59:59. For example, at 23:45 the range -30..30 starts at 23:15 and
     * ends at 00:15 the next day, so it is stored as 23:15 to 23:59:59.
     */
    private void session(String id, String title, int from, int to) throws Exception {
        String[] start = at(from);
        String[] end = at(to);
        insert(quick, "ConferenceDB", "Events", "eventId", id, "title", title, "eventDate", start[0], "startTime", start[1],
                "endTime", end[0].equals(start[0]) ? end[1] : "23:59:59", "sortOrder", "1", "limitedVisibility", "0");
    }

    @Before
    public void setUp() throws Exception {
        // The event is installed with the WhatsOnNow component added to what TracksTest.install
        // provides.
        quick = TracksTest.install("<component id=\"23\" name=\"WhatsOnNow\" key=\"whats-on-now\" version=\"1.0\" title=\"On Now\" visible=\"true\"/>");
        session("s-now", "Running Workshop", -30, 30);
        session("s-soon", "Coming Talk", 60, 90);
        session("s-later", "Evening Gala", 300, 360);
        session("s-past", "Breakfast", -120, -60);
        ((QMQuickEventBase) quick).getQuickEventComponent().getEventsComponent().getEventDAO().createOrUpdateSubSessionTempTables();
        whatsOn = ((QMQuickEventBase) quick).getQuickEventComponent().getWhatsOnNowComponent();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The running and the coming session show, the later and past ones don't; a row opens the session; search is the session search. */
    @Test
    public void showsWhatIsOnAndOpensIt() {
        // The list is opened from the component's main intent, with the plain built activity as
        // the source.
        Activity screen = start(whatsOn.getMainViewIntent(home));
        ListView list = awaitList(screen, ListView.class, "Coming Talk");
        String shown = rows(list);
        // The running session has to be listed before the one that starts next.
        assertTrue(shown, shown.indexOf("Running Workshop") < shown.indexOf("Coming Talk"));
        assertFalse(shown, shown.contains("Evening Gala") || shown.contains("Breakfast"));

        // The rows text is split on "|" to find the position of the coming session. For "Running
        // Workshop|Coming Talk", the prefix "Running Workshop|" splits into two parts, so the
        // position is 2 - 1 = 1.
        shadowOf(list).performItemClick(shown.substring(0, shown.indexOf("Coming Talk")).split("\\|", -1).length - 1);
        Intent detail = nextStarted(screen);
        assertEquals(EventDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
        QMEventsComponent events = ((QMQuickEventBase) quick).getQuickEventComponent().getEventsComponent();
        // The detail intent carries the session's numeric row id under "ID". init loads that row
        // so that its string eventId can be compared.
        assertEquals("s-soon", events.getEventDAO().init(detail.getLongExtra("ID", -1)).getEventId());
        // The component's search intent is expected to open the event session search.
        assertEquals(EventSearchActivity.class.getName(), whatsOn.getSearchIntent(home).getComponent().getClassName());
    }
}
