/*
 * Checks session likes. Setup installs the event with the social component's session likes and
 * comments turned on, inserts two sessions, rebuilds the sub-session temp tables, and logs the
 * test user on, asserting that the log-on succeeded. The test opens a session's details, clicks
 * the like button, then checks both the request the server received and the list of likers the
 * social component returns.
 */
package com.dralatix.conference.events;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.conference13.R;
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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Likes on sessions: two sessions inserted into evt-alpha with session likes and comments on; Ann logs on.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionSocialTest {
    private QMQuickEvent quick;
    private QMEventsComponent agenda;

    @Before
    public void setUp() throws Exception {
        // &amp; keeps the component name valid XML.
        quick = TracksTest.install("<component id=\"40\" name=\"Like &amp; Comment\" key=\"social\" version=\"1.0\" title=\"Social\""
                + " visible=\"false\" sessionLikes=\"true\" sessionComments=\"true\"/>");
        insert(quick, "ConferenceDB", "Events", "eventId", "s-1", "title", "Opening Keynote", "eventDate", "2030-05-10", "startTime", "09:00:00",
                "endTime", "10:00:00", "sortOrder", "1", "limitedVisibility", "0");
        insert(quick, "ConferenceDB", "Events", "eventId", "s-2", "title", "Data at Scale", "eventDate", "2030-05-10", "startTime", "10:30:00",
                "endTime", "11:30:00", "sortOrder", "2", "limitedVisibility", "0");
        agenda = ((QMQuickEventBase) quick).getQuickEventComponent().getEventsComponent();
        agenda.getEventDAO().createOrUpdateSubSessionTempTables();
        Boolean[] in = new Boolean[1];
        quick.getQMUserManager().getLogOnComponent().logOn(RuntimeEnvironment.getApplication(), (ok, e) -> in[0] = ok,
                "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> in[0] != null);
        // Unlike the wait above, this assertion checks that the callback reported success, not
        // just that it ran.
        assertTrue("logged on", in[0]);
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The like button in a session's details sends the like; the server then counts Ann among its likers. */
    @Test
    public void likesASession() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity screen = start(agenda.getDetailIntent(home, agenda.getEventDAO().init("s-2")));
        View[] like = new View[1];
        // Polls every 50 ms for a view with the likeButton id that already has a click listener.
        await("the like button", () -> {
            for (View v : AppHost.all(screen.getWindow().getDecorView(), View.class)) {
                if (v.getId() == R.id.likeButton && v.hasOnClickListeners()) like[0] = v;
            }
            return like[0] != null;
        }, Duration.ofMillis(50));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Data at Scale"));
        like[0].performClick();
        // Both parts must appear in what the server received: a Like value and s-2 as the
        // ComponentID.
        await("like sent", () -> received("evt-alpha").contains("\"Value\":\"Like\"") && received("evt-alpha").contains("\"ComponentID\":\"s-2\""));
        Object[] likers = new Object[1];
        // getWhoLikes runs on its own thread while the test polls for its result, so the call
        // never runs on the test's main thread.
        new Thread(() -> likers[0] = agenda.getSocialComponent().getWhoLikes("Events", "s-2", null)).start();
        await("who liked", () -> likers[0] != null);
        // The server must report exactly one liker, the logged-on user's id.
        assertEquals(List.of("a-ann"), likers[0]);
    }
}
