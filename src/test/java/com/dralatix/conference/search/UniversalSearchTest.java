package com.dralatix.conference.search;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Universal search: sessions and speakers inserted into evt-alpha with the search component configured;
 * one query finds the matching ones of both, grouped by component, and a session result opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest {
    /**
     * Quick event component taken from the installed event in setUp; the test gets the search
     * component and its start intent from it.
     */
    private QuickEventComponent event;

    @Before
    public void setUp() throws Exception {
        // Installs the event with one extra component element, so a search component is part of
        // the app's configuration.
        QMQuickEvent quick = TracksTest.install("<component id=\"24\" name=\"Search\" key=\"search\" version=\"1.0\" title=\"Search\" visible=\"true\"/>");
        // Each row is id, title and start time. Two titles contain "Data" and one does not, so the
        // query "data" should list exactly s-1 and s-2.
        String[][] sessions = {{"s-1", "Data at Scale", "10:30:00"}, {"s-2", "Data Lakes", "12:00:00"}, {"s-3", "Opening Keynote", "09:00:00"}};
        for (String[] s : sessions) {
            // insert takes the database and table, then alternating column/value pairs. Every
            // session gets the date 2030-05-10, which the test later looks for as "Friday, May 10,
            // 2030".
            insert(quick, "ConferenceDB", "Events", "eventId", s[0], "title", s[1], "eventDate", "2030-05-10", "startTime", s[2],
                    "endTime", s[2], "sortOrder", "1", "limitedVisibility", "0");
        }
        // Only this speaker's name contains "data", so sp-1 must show up for the query and sp-2
        // below must not.
        insert(quick, "ConferenceDB", "Speakers", "speakerId", "sp-1", "firstName", "Dana", "lastName", "Datawell", "sortOrder", "1");
        insert(quick, "ConferenceDB", "Speakers", "speakerId", "sp-2", "firstName", "Grace", "lastName", "Hopper", "sortOrder", "2");
        // The cast to QMQuickEventBase is what exposes getQuickEventComponent.
        event = ((QMQuickEventBase) quick).getQuickEventComponent();
        // Runs after all inserts, so the tables it builds already see the sessions above.
        event.getEventsComponent().getEventDAO().createOrUpdateSubSessionTempTables();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** "data" finds both data sessions and the matching speaker, not the others; a session result opens it. */
    @Test
    public void searchesEverythingAndOpensAResult() {
        // A plain set-up Activity is only the context used to build the search screen's intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity screen = start(event.getSearchComponent().getMainViewIntent(home));
        // the search field is the action view of the toolbar's search item; tapping the item expands it
        android.view.MenuItem[] item = new android.view.MenuItem[1];
        // A one-element array lets the lambda set the found item. await keeps polling until the
        // toolbar menu has been inflated.
        await("the search item", () -> {
            // Every Toolbar in the window is searched, because the test does not rely on a
            // particular one holding the menu; the last match wins.
            for (androidx.appcompat.widget.Toolbar t : all(screen.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class)) {
                if (t.getMenu().findItem(com.dralatix.conference13.R.id.search) != null) item[0] = t.getMenu().findItem(com.dralatix.conference13.R.id.search);
            }
            return item[0] != null;
        }, Duration.ofMillis(50));
        // The SearchView is only shown once its menu item is expanded, so this must come before
        // the field is used.
        item[0].expandActionView();
        SearchView[] field = {(SearchView) item[0].getActionView()};
        await("the search field shown", () -> field[0].isShown(), Duration.ofMillis(50));
        // With submit false only the query text changes, so the results must come from the text
        // change alone.
        field[0].setQuery("data", false);
        // Waiting for "Datawell" means the speaker results have arrived, so the session titles are
        // checked against a filled list.
        ListView list = awaitList(screen, ListView.class, "Datawell");
        String shown = rows(list);
        // The list text is passed as the message so a failure shows what was listed.
        assertTrue(shown, shown.contains("Data at Scale") && shown.contains("Data Lakes"));
        assertFalse(shown, shown.contains("Opening Keynote") || shown.contains("Hopper"));

        View[] row = new View[1];
        // Finds the TextView whose text is exactly "Data Lakes". It may not be laid out yet when
        // the list first appears.
        await("the result row laid out", () -> {
            for (TextView v : all(list, TextView.class)) {
                if (v.getText().toString().equals("Data Lakes")) row[0] = v;
            }
            return row[0] != null;
        }, Duration.ofMillis(50));
        while (!row[0].hasOnClickListeners() && row[0].getParent() instanceof View && row[0].getParent() != list) row[0] = (View) row[0].getParent();
        // The loop above climbs from the text view to the nearest ancestor with a click listener,
        // stopping below the list. If one was found it is clicked; otherwise the row is clicked as
        // a list item, using its position and that position's id.
        if (row[0].hasOnClickListeners()) row[0].performClick();
        else list.performItemClick(row[0], list.getPositionForView(row[0]), list.getItemIdAtPosition(list.getPositionForView(row[0])));
        Intent[] next = new Intent[1];
        // The session may open as a new activity or in the same screen. The condition records a
        // started intent as a side effect and otherwise looks for the session date on the current
        // screen.
        await("the session opened", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                || texts(screen.getWindow().getDecorView()).contains("Friday, May 10, 2030"));
        // Robolectric only records a started intent, so a detail activity has to be started by
        // hand before its text can be read.
        if (next[0] != null) {
            Activity detail = start(next[0]);
            await("its details", () -> texts(detail.getWindow().getDecorView()).contains("Friday, May 10, 2030"));
            // The title is only checked when the details opened in their own activity.
            assertTrue(texts(detail.getWindow().getDecorView()).contains("Data Lakes"));
        }
    }
}
