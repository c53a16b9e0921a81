/*
 * Checks that universal search lists videos whose titles match the query. The test installs an
 * event with the videos and search components and inserts three video rows straight into
 * ConferenceDB. It then opens the search component's main screen, finds the search field inside a
 * toolbar menu and types "tour". Finally it reads the rows of the resulting list.
 */
package com.dralatix.conference.videos;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dralatix.conference.articles.ContentPagesTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Videos in universal search: evt-alpha with the videos and search components and three videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** "tour" finds both tour videos by title, not the keynote. */
    @Test
    public void findsVideosByTitle() throws Exception {
        QMQuickEvent event = ContentPagesTest.installWith(
                "<component id=\"40\" name=\"Videos\" key=\"videos\" version=\"1.0\" title=\"Videos\" visible=\"true\"/>"
                + "<component id=\"24\" name=\"Search\" key=\"search\" version=\"1.0\" title=\"Search\" visible=\"true\"/>");
        // Only the keynote title lacks "tour", so it is the row that must be filtered out.
        insert(event, "ConferenceDB", "Videos", "title", "Keynote replay", "AndroidUrl", "https://alpha.test/keynote.mp4", "sortOrder", "1");
        // This row carries a WebSiteUrl instead of an AndroidUrl, so the search must match videos
        // with either kind of link.
        insert(event, "ConferenceDB", "Videos", "title", "Venue tour", "WebSiteUrl", "https://alpha.test/tour", "sortOrder", "2");
        insert(event, "ConferenceDB", "Videos", "title", "City tour", "AndroidUrl", "https://alpha.test/city.mp4", "sortOrder", "3");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity screen = start(event.getQMComponentsByKey().get("search").getMainViewIntent(home));
        // A one-element array lets the polling lambda hand the found view back, because a lambda
        // can only capture effectively final locals.
        SearchView[] field = new SearchView[1];
        // Polls every 50 ms, since the toolbar menu may be built after start returns.
        // expandActionView opens the collapsed search item, so the query goes into a field that is
        // showing.
        await("the search field in the toolbar menu", () -> {
            for (Toolbar t : all(screen.getWindow().getDecorView(), Toolbar.class)) {
                for (int i = 0; i < t.getMenu().size(); i++) {
                    MenuItem item = t.getMenu().getItem(i);
                    if (item.getActionView() instanceof SearchView) {
                        item.expandActionView();
                        field[0] = (SearchView) item.getActionView();
                    }
                }
            }
            return field[0] != null;
        }, Duration.ofMillis(50));
        // The false argument types the query without submitting it, so the list has to update from
        // the text change alone.
        field[0].setQuery("tour", false);
        // Waiting for "City tour" confirms that the filtered list has arrived before its row texts
        // are checked for the other two titles.
        String shown = rows(awaitList(screen, ListView.class, "City tour"));
        assertTrue(shown, shown.contains("Venue tour"));
        assertFalse(shown, shown.contains("Keynote replay"));
    }
}
