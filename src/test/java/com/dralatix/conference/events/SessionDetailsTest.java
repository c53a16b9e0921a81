package com.dralatix.conference.events;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.conference.venues.view.details.VenueDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Session details (jobs-1 E5): a parent session with two sub-sessions, one held at a venue and open to
 * questions, inserted into evt-alpha with the venues and session Q&A components configured.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionDetailsTest {
    private QMEventsComponent agenda;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        QMQuickEvent quick = TracksTest.install("<component id=\"21\" name=\"Venues\" key=\"venues\" version=\"1.0\" title=\"Venues\" visible=\"true\"/>"
                + "<component id=\"25\" name=\"Session Q&amp;A\" key=\"sessionqa\" version=\"1.0\" title=\"Ask\" visible=\"false\"/>");
        insert(quick, "ConferenceDB", "Events", "eventId", "s-day", "title", "Workshop Day", "eventDate", "2030-05-10", "startTime", "09:00:00",
                "endTime", "17:00:00", "sortOrder", "1", "limitedVisibility", "0");
        insert(quick, "ConferenceDB", "Events", "eventId", "s-a", "title", "Hands-on A", "eventDate", "2030-05-10", "startTime", "09:00:00",
                "endTime", "12:00:00", "sortOrder", "2", "limitedVisibility", "0", "parentId", "s-day", "allowSessionQA", "1");
        insert(quick, "ConferenceDB", "Events", "eventId", "s-b", "title", "Hands-on B", "eventDate", "2030-05-10", "startTime", "13:00:00",
                "endTime", "17:00:00", "sortOrder", "3", "limitedVisibility", "0", "parentId", "s-day");
        insert(quick, "ConferenceDB", "Venues", "venueId", "v-1", "name", "Congress Center", "city", "Lisbon", "publish", "1", "sortOrder", "1");
        insert(quick, "ConferenceDB", "Venues", "venueId", "v-2", "name", "Riverside Annex", "publish", "1", "sortOrder", "2");
        insert(quick, "ConferenceDB", "EventVenueLinks", "eventVenueLinkId", "ev-1", "eventId", "s-a", "venueId", "v-1");
        agenda = ((QMQuickEventBase) quick).getQuickEventComponent().getEventsComponent();
        agenda.getEventDAO().createOrUpdateSubSessionTempTables();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private Activity details(String eventId, String wanted) {
        Activity screen = start(agenda.getDetailIntent(home, agenda.getEventDAO().init(eventId)));
        await(wanted, () -> texts(screen.getWindow().getDecorView()).contains(wanted));
        return screen;
    }

    private static void click(Activity screen, String text) {
        for (TextView v : all(screen.getWindow().getDecorView(), TextView.class)) {
            if (v.getText().toString().contains(text)) {
                for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                    if (p.hasOnClickListeners()) {
                        p.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no clickable " + text);
    }

    /** E5: the session's location row names its venue and opens the venue. */
    @Test
    public void locationOpensTheVenue() {
        Activity screen = details("s-a", "Congress Center");
        click(screen, "Congress Center");
        Intent venue = nextStarted(screen);
        assertEquals(VenueDetailsFragmentActivity.class.getName(), venue.getComponent().getClassName());

    }
}
