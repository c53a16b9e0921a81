/*
 * Checks the venues component with evt-alpha installed through TracksTest.install. Two venues are
 * inserted, one with an address and coordinates and one with only a floor-plan image URL. Each
 * test starts the venue list, opens a venue through open, and checks the details screen. The
 * server is stopped after each test.
 */
package com.dralatix.conference.venues;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralatix.conference13.R;
import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.conference.venues.view.details.VenueDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import uk.co.senab.photoview.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Venues: two venues inserted into evt-alpha, one with coordinates and one with only a
 * floor-plan image; the venue list from the component's main intent and a venue's details with its map.
 */
@RunWith(RobolectricTestRunner.class)
public class VenuesTest {
    /**
     * Taken from the event's dependency component in setUp.
     */
    private QMVenuesComponent venues;
    /**
     * A plain activity, used only as the context for building intents.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        QMQuickEvent event = TracksTest.install("<component id=\"21\" name=\"Venues\" key=\"venues\" version=\"1.0\" title=\"Venues\" visible=\"true\"/>");
        insert(event, "ConferenceDB", "Venues", "venueId", "v-1", "name", "Congress Center", "address", "Praca 1", "city", "Lisbon",
                "country", "Portugal", "latitude", "38.7", "longitude", "-9.1", "description", "The main venue.", "publish", "1", "sortOrder", "1");
        // This venue has no address or coordinates, only a floor-plan image URL.
        insert(event, "ConferenceDB", "Venues", "venueId", "v-2", "name", "Riverside Annex", "mapFileUrl", "http://127.0.0.1:9/annex.png",
                "publish", "1", "sortOrder", "2");
        venues = ((QMQuickEventBase) event).getQuickEventComponent().getVenuesComponent();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * Clicks the list row showing name and returns the details screen once the name is drawn
     * there.
     */
    private Activity open(Activity list, String name) {
        ListView rows = awaitList(list, ListView.class, name);
        String shown = rows(rows);
        // The row index is the number of | separators in the joined row text before the name; the
        // first row gives 0 and the next gives 1.
        shadowOf(rows).performItemClick(shown.substring(0, shown.indexOf(name)).split("\\|", -1).length - 1);
        Intent detail = nextStarted(list);
        // The click must start the venue details activity.
        assertEquals(VenueDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = start(detail);
        await(name, () -> texts(screen.getWindow().getDecorView()).contains(name));
        return screen;
    }

    /** Both venues are listed in order; the first opens with its address, description and an embedded map. */
    @Test
    public void venueListOpensDetailsWithMap() {
        Activity list = start(venues.getMainViewIntent(home));
        String shown = rows(awaitList(list, ListView.class, "Riverside Annex"));
        // sortOrder 1 and 2 place Congress Center ahead of Riverside Annex.
        assertTrue(shown, shown.indexOf("Congress Center") < shown.indexOf("Riverside Annex"));
        Activity detail = open(list, "Congress Center");
        String text = texts(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("Lisbon") && text.contains("The main venue."));
        // The map widget is present because this venue has coordinates.
        assertNotNull(find(detail.getWindow().getDecorView(), R.id.mapWidgetFragment));
    }

    /** A venue with only a floor-plan image shows it; a tap opens it zoomable in the same screen. */
    @Test
    public void floorPlanOpensZoomable() {
        Activity list = start(venues.getMainViewIntent(home));
        Activity detail = open(list, "Riverside Annex");
        // The floor plan appears as actionView; clicking it must bring a PhotoView into the same
        // screen.
        await("the floor plan", () -> find(detail.getWindow().getDecorView(), R.id.actionView) != null, java.time.Duration.ofMillis(50));
        find(detail.getWindow().getDecorView(), R.id.actionView).performClick();
        await("the zoomable image", () -> find(detail.getWindow().getDecorView(), PhotoView.class) != null, java.time.Duration.ofMillis(50));
    }
}
