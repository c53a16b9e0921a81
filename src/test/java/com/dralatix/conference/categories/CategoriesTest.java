/*
 * Robolectric test of attendees grouped by category. setUp starts the EventServer, then rewrites
 * evt-alpha's application.xml on disk to add useCategories="true" to the attendees component
 * before installing, so the install reads the changed file. It then seeds three published
 * attendees, three attendee categories, one exhibitor category and the links between them.
 * clickText waits for a text view and clicks its nearest clickable ancestor. The test checks the
 * category list, one category's attendees and a search from within that category.
 */
package com.dralatix.conference.categories;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * Attendees by category: evt-alpha's attendees component with useCategories="true", two
 * attendee categories (and an empty one), on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private static final String APP_ID = "evt-alpha";
    private QMApplication app;
    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        // The server has to be running first, because its port is passed to installEvent.
        int port = AppHost.startServer();
        Path xml = AppHost.data.toPath().resolve("apps/" + APP_ID + "/application.xml");
        // A plain string replace: if the attendees element lacks exactly key="attendees"
        // version="1.0", the file is left unchanged and categories stay off.
        Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8)
                .replace("key=\"attendees\" version=\"1.0\"", "key=\"attendees\" useCategories=\"true\" version=\"1.0\"").getBytes(StandardCharsets.UTF_8));
        event = AppHost.installEvent(APP_ID, port);
        // sortOrder is i + 1, giving 1, 2 and 3 in array order.
        String[][] people = {{"a-ann", "Ann", "Lee", "Acme"}, {"a-bob", "Bob", "Diaz", "Acme Labs"}, {"a-cy", "Cy", "Young", "Initech"}};
        for (int i = 0; i < people.length; i++) {
            insert(event, "ConferenceDB", "Attendees", "attendeeId", people[i][0], "firstName", people[i][1], "lastName", people[i][2],
                    "company", people[i][3], "publish", "1", "sortOrder", String.valueOf(i + 1));
        }
        // Partners (sortOrder 1) is listed before Press (sortOrder 2) although it is inserted
        // later. Nobody has no links and must be left out, and Booths belongs to Exhibitors, so it
        // must not appear for attendees.
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-spk", "entityName", "Attendees", "title", "Press", "sortOrder", "2");
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-vip", "entityName", "Attendees", "title", "Partners", "sortOrder", "1");
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-none", "entityName", "Attendees", "title", "Nobody", "sortOrder", "3");
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-exh", "entityName", "Exhibitors", "title", "Booths", "sortOrder", "0");
        // Partners holds a-ann and a-cy, and Press holds a-bob.
        insert(event, "ConferenceDB", "CategoryEntityLinks", "categoryId", "cat-vip", "entityName", "Attendees", "entityId", "a-ann");
        insert(event, "ConferenceDB", "CategoryEntityLinks", "categoryId", "cat-vip", "entityName", "Attendees", "entityId", "a-cy");
        insert(event, "ConferenceDB", "CategoryEntityLinks", "categoryId", "cat-spk", "entityName", "Attendees", "entityId", "a-bob");
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Clicks the shown view holding exactly this text, or its first parent that takes clicks. */
    private static void clickText(Activity activity, String text) {
        // The one-element array lets the lambda record the view it finds, since a local variable
        // cannot be reassigned inside a lambda.
        View[] found = new View[1];
        await(text, () -> {
            for (TextView t : all(activity.getWindow().getDecorView(), TextView.class)) {
                // The loop keeps scanning, so the last matching view wins.
                if (t.getText().toString().equals(text)) found[0] = t;
            }
            return found[0] != null;
        }, Duration.ofMillis(50));
        View v = found[0];
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // Clicks the first ancestor with a click listener. If none has one, this is the topmost
        // View parent.
        v.performClick();
    }

    /**
     * The root categories of attendees (non-empty ones, by sort order) under an "All" row; a tapped
     * category lists its attendees under its name; a search from there finds only within it.
     */
    @Test
    public void browsesAttendeesByCategoryAndSearchesWithin() {
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        Activity list = start(attendees.getMainViewIntent(app));
        ListView categories = awaitList(list, ListView.class, "Press");
        String all = event.getLocaler().getString(L.LABEL_ALL);
        // rows ends each row with "\n|". The expected rows are the localized All label, then
        // Partners, then Press, with neither Nobody nor Booths.
        assertEquals(all + "\n|Partners\n|Press\n|", rows(categories));

        clickText(list, "Partners");
        // Waits for a-cy's row, which shows only once the Partners list has replaced the
        // categories.
        ListView partners = awaitList(list, ListView.class, "Cy Young");
        String shown = rows(partners);
        assertTrue(shown, shown.contains("Ann Lee") && !shown.contains("Bob"));
        // the category's name as the title, in place of the categories
        String screen = texts(list.getWindow().getDecorView());
        // The category's name must be on screen, and the other category's name gone.
        assertTrue(screen, screen.contains("Partners") && !screen.contains("Press"));

        // The search screen comes from the attendees component's own search intent and is queried
        // with a submitted "Acme".
        Activity search = start(attendees.getSearchIntent(app));
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("Acme", true);
        // Bob (in Press) works at Acme Labs too, Cy (in Partners) does not
        String found = rows(awaitList(search, ListView.class, "Ann Lee"));
        // a-bob's company also contains the query, so leaving him out shows the search is confined
        // to Partners. a-cy is in Partners but does not match.
        assertFalse(found, found.contains("Bob") || found.contains("Cy"));
    }
}
