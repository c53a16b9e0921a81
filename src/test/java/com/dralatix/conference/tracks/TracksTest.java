/*
 * Checks the tracks component. setUp installs evt-alpha with the tracks component, inserts three
 * sessions linked to two tracks, and builds a bare activity whose context is used to create the
 * component's intents. The tests start the list or search screen, wait for rows by their text,
 * then assert on the joined row text or on what a click shows. install is shared with VenuesTest,
 * and the server it starts is stopped after each test.
 */
package com.dralatix.conference.tracks;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Tracks: two tracks with their sessions inserted into evt-alpha, the track list from the
 * component's main intent and the session search within a track.
 */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    /**
     * The event's dependency component, from which the tracks component is taken.
     */
    private QuickEventComponent event;
    /**
     * The installed event, used for local table inserts.
     */
    private QMQuickEvent quick;
    /**
     * A plain Robolectric activity, used only as the context for building intents.
     */
    private Activity home;

    /** Installs evt-alpha with these extra components in its application.xml (the server's copy). */
    public static QMQuickEvent install(String components) throws Exception {
        // The server starts first because its port is needed to install the event; the components
        // go into the server's application.xml before install, so the installed event includes
        // them.
        int port = AppHost.startServer();
        AppHost.addComponents("evt-alpha", components);
        return AppHost.installEvent("evt-alpha", port);
    }

    @Before
    public void setUp() throws Exception {
        quick = install("<component id=\"20\" name=\"Tracks\" key=\"tracks\" version=\"1.0\" title=\"Tracks\" visible=\"true\"/>");
        event = ((QMQuickEventBase) quick).getQuickEventComponent();
        // Each row is id, title, start, end and track; s-2 and s-3 share t-data, so that track has
        // two sessions.
        String[][] sessions = {{"s-1", "Opening Keynote", "09:00", "10:00", "t-main"}, {"s-2", "Data at Scale", "10:30", "11:30", "t-data"},
                {"s-3", "Data Lakes", "12:00", "13:00", "t-data"}};
        for (String[] s : sessions) {
            insert(quick, "ConferenceDB", "Events", "eventId", s[0], "title", s[1], "eventDate", "2030-05-10", "startTime", s[2],
                    "endTime", s[3], "sortOrder", "1", "limitedVisibility", "0");
            // Link ids are l plus the session id, for example ls-1.
            insert(quick, "ConferenceDB", "EventTrackLinks", "eventTrackLinkId", "l" + s[0], "eventId", s[0], "trackId", s[4]);
        }
        // sortOrder 1 and 2 put Main Stage ahead of Data Track, the order that tracksAreListed
        // checks.
        insert(quick, "ConferenceDB", "Tracks", "trackId", "t-main", "title", "Main Stage", "sortOrder", "1", "publish", "1");
        insert(quick, "ConferenceDB", "Tracks", "trackId", "t-data", "title", "Data Track", "sortOrder", "2", "publish", "1");
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The tracks show, in their order, under the full-schedule row. */
    @Test
    public void tracksAreListed() {
        Activity screen = start(event.getTracksComponent().getMainViewIntent(home));
        ListView list = awaitList(screen, ListView.class, "Data Track");
        String shown = rows(list);
        // Compares the positions of the two titles in the joined row text to check display order.
        assertTrue(shown, shown.indexOf("Main Stage") < shown.indexOf("Data Track"));

    }

    /** The tracks' search intent is the session search; with a track it keeps only that track's matches. */
    @Test
    public void searchWithinATrack() {
        Intent intent = event.getTracksComponent().getSearchIntent(home);
        // The search intent must target the event session search activity.
        assertEquals(EventSearchActivity.class.getName(), intent.getComponent().getClassName());
        // The track id extra limits the search to t-data.
        intent.putExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID, "t-data");
        Activity search = start(intent);
        // Passing false sets the query text without submitting it.
        AppHost.find(search.getWindow().getDecorView(), SearchView.class).setQuery("a", false);
        String shown = rows(awaitList(search, ListView.class, "Data Lakes"));
        assertTrue(shown, shown.contains("Data at Scale"));
        assertFalse(shown, shown.contains("Opening Keynote"));
    }

    /** After the list scrolls by three rows, a track row still shown opens that track's sessions, not those of a row scrolled in. */
    @Test
    public void scrolledListRowOpensItsOwnTrack() throws Exception {
        // Adds twenty more tracks, t-10 to t-29, each with one session on a later day, so the list
        // is longer than the screen.
        for (int i = 10; i < 30; i++) {
            insert(quick, "ConferenceDB", "Events", "eventId", "s-" + i, "title", "Session " + i, "eventDate", "2030-05-11", "startTime", "09:00",
                    "endTime", "10:00", "sortOrder", "1", "limitedVisibility", "0");
            insert(quick, "ConferenceDB", "EventTrackLinks", "eventTrackLinkId", "l-" + i, "eventId", "s-" + i, "trackId", "t-" + i);
            insert(quick, "ConferenceDB", "Tracks", "trackId", "t-" + i, "title", "Track " + i, "sortOrder", "" + i, "publish", "1");
        }
        Activity screen = start(event.getTracksComponent().getMainViewIntent(home));
        ListView[] shown = new ListView[1]; // the rows as laid out, none drawn aside
        // Waits until more than three rows are laid out and at least four rows remain below the
        // last visible one, so a three-row scroll brings new rows into view.
        await("rows laid out", () -> (shown[0] = AppHost.find(screen.getWindow().getDecorView(), ListView.class)) != null
                && shown[0].getChildCount() > 3 && shown[0].getLastVisiblePosition() < shown[0].getCount() - 4);
        ListView list = shown[0];
        // The last laid-out child is a row that is still on screen after the scroll.
        View last = list.getChildAt(list.getChildCount() - 1);
        View row = null;
        // Keeps the last TextView in that row whose text starts with "Track ".
        for (android.widget.TextView v : AppHost.all(last, android.widget.TextView.class)) {
            if (v.getText().toString().startsWith("Track ")) row = v;
        }
        assertTrue(AppHost.texts(last), row != null);
        String title = ((android.widget.TextView) row).getText().toString();
        // the top three rows' views are reused for the rows scrolled in at the bottom; the rows above them stay as they were
        list.scrollListBy(list.getChildAt(3).getTop() + 1);
        // The same view object must still be a child and still show its title, so clicking it
        // tests a row whose neighbours were recycled.
        assertTrue(last.getParent() == list && AppHost.texts(last).contains(title) && list.getFirstVisiblePosition() == 3);
        while (!row.hasOnClickListeners() && row.getParent() != list) row = (View) row.getParent();
        assertTrue(row.performClick());
        String sessions = rows(awaitList(screen, ListView.class, title.replace("Track", "Session")));
        // Splitting with limit -1 counts occurrences of "Session ". Exactly one means only that
        // track's session is shown; for example, Track 14 shows Session 14 alone.
        assertEquals(sessions, 1, sessions.split("Session ", -1).length - 1);
    }

    /** Tapping a track shows that track's sessions (and only those) in the same screen. */
    @Test
    public void trackOpensItsSessions() {
        Activity screen = start(event.getTracksComponent().getMainViewIntent(home));
        ListView list = awaitList(screen, ListView.class, "Data Track");
        View[] row = new View[1];
        // Polls because rows can be laid out after awaitList returns.
        await("the track row laid out", () -> {
            for (android.widget.TextView v : AppHost.all(list, android.widget.TextView.class)) {
                if (v.getText().toString().equals("Data Track")) row[0] = v;
            }
            return row[0] != null;
        });
        while (!row[0].hasOnClickListeners() && row[0].getParent() != list) row[0] = (View) row[0].getParent();
        // If no view up to the row has a click listener, the click goes through the list's
        // item-click path using the row's position and id.
        if (row[0].hasOnClickListeners()) row[0].performClick();
        else list.performItemClick(row[0], list.getPositionForView(row[0]), list.getItemIdAtPosition(list.getPositionForView(row[0])));
        String shown = rows(awaitList(screen, ListView.class, "Data Lakes"));
        assertTrue(shown, shown.contains("Data at Scale"));
        // Neither the other track's session nor a track title from the list may remain on screen.
        assertFalse(shown, shown.contains("Opening Keynote") || shown.contains("Main Stage"));
    }
}
