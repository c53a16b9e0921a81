/*
 * Exercises two list screens of an event served by EventServer: the exhibitors component opened
 * through its category list, whose exhibitor rows carry like counts filled in by a separate social
 * loader, and the Agenda's session list with its day strip. Each test installs the event, inserts
 * rows into ConferenceDB through AppHost.insert, starts the screen, and polls with await until the
 * drawn rows or positions match. shown and bound read a RecyclerView by binding every adapter
 * position into fresh holders, and dayViews and tapDay find the strip's day views by id and
 * content description. stopServer shuts the server down after each test.
 */
package com.dralatix.qmactivity;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.nestedLists.QMRecyclerViewNestedSocialListFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Nested lists and the schedule's day strip, on evt-alpha from the stand-in server:
 * the exhibitors component (which the program opens through a category list: QMCategorizedExhibitorsComponent,
 * a QMRecyclerViewNestedListProvider, with exhibitor likes on so with the social loader beside the content loader) and
 * the Agenda's session list with its QMCalendarStripWidget day strip.
 */
@RunWith(RobolectricTestRunner.class)
public class NestedListsTest {
    /**
     * Same app id as PinCodeTest, so receivedEvent and installEvent act on the event that
     * PinCodeTest's helpers set up.
     */
    private static final String APP_ID = PinCodeTest.APP_ID;

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * The exhibitors' entry lists the non-empty categories in order; a tapped one lists its exhibitors with their like
     * counts (the social loader); when the screen comes back to the front the social loader runs again and shows a
     * like sent meanwhile.
     */
    @Test
    public void categoryThenItsExhibitorsWithLikeCounts() throws Exception {
        // Declares a hidden social component with exhibitorLikes on and a visible exhibitors
        // component with useCategories on, which is what puts the social loader next to the
        // content loader.
        QMQuickEvent event = PinCodeTest.logOnWith("<component id=\"40\" name=\"Like &amp; Comment\" key=\"social\" version=\"1.0\""
                + " title=\"Social\" visible=\"false\" exhibitorLikes=\"true\"/>"
                + "<component id=\"30\" name=\"Exhibitors\" key=\"exhibitors\" version=\"1.0\" title=\"Exhibitors\" visible=\"true\" useCategories=\"true\"/>");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-kilo", "company", "Kilo Robotics", "boothNumber", "K1");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-lima", "company", "Lima Drones", "boothNumber", "L2");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-mike", "company", "Mike Paper", "boothNumber", "M3");
        // Categories are inserted out of order; sortOrder puts Robots before Print, and Vacant
        // gets no links, so it must not appear in the list.
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-print", "entityName", "Exhibitors", "title", "Print", "sortOrder", "2");
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-robo", "entityName", "Exhibitors", "title", "Robots", "sortOrder", "1");
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-void", "entityName", "Exhibitors", "title", "Vacant", "sortOrder", "3");
        // Robots gets two exhibitors and Print gets one.
        for (String[] link : new String[][] {{"cat-robo", "x-kilo"}, {"cat-robo", "x-lima"}, {"cat-print", "x-mike"}}) {
            insert(event, "ConferenceDB", "CategoryEntityLinks", "categoryId", link[0], "entityName", "Exhibitors", "entityId", link[1]);
        }
        // Singular and plural like labels, where {0} takes the count: one like shows "1 like" and
        // two show "2 likes".
        insert(event, "ConferenceDB", "UiStrings", "uiStringId", "u-like", "key", "LABEL_LIKE", "value", "{0} like");
        insert(event, "ConferenceDB", "UiStrings", "uiStringId", "u-likes", "key", "LABEL_LIKES", "value", "{0} likes");
        // One like for x-lima before the screen opens, which gives the first "1 like".
        AppHost.receivedEvent(APP_ID, "a-bob", "Exhibitors", "x-lima", "Flag", "\"Like\"");

        android.content.Intent intent = event.getQMComponentsByKey().get("exhibitors").getMainViewIntent(RuntimeEnvironment.getApplication());
        // Builds the activity class named in the component's intent and keeps the controller, so
        // the test can later pause, stop and restart the same screen.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity list = screen.get();
        RecyclerView categories = awaitList(list, RecyclerView.class, "Print");
        // The first row is the localized "all" label, then the non-empty categories by sortOrder;
        // each row's text ends in a newline before its "|".
        assertEquals(event.getLocaler().getString(L.LABEL_ALL) + "\n|Robots\n|Print\n|", rows(categories));

        click(list, "Robots");
        // Only Lima Drones has a like, so only its row starts with a count line; Kilo Robotics'
        // row has none.
        String robots = "Kilo Robotics\nLABEL_BOOTH_NUMBER: K1\n|1 like\nLima Drones\nLABEL_BOOTH_NUMBER: L2\n|";
        shown(list, robots);
        // Confirms the nested social list fragment is attached, so the counts come from the social
        // loader.
        assertTrue(((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof QMRecyclerViewNestedSocialListFragment));

        // A second like arrives while the screen is open; the assertion below shows it only after
        // the screen comes back to the front.
        AppHost.receivedEvent(APP_ID, "a-cy", "Exhibitors", "x-lima", "Flag", "\"Like\"");
        Thread.sleep(15500); // the social component keeps its last answer for 15 s (of the device's clock)
        // Stopping and then restarting and resuming the controller replays the return to the
        // front, which reruns the social loader; the count goes from 1 to 2, and the label
        // switches from singular to plural.
        screen.pause().stop();
        screen.restart().start().resume();
        shown(list, robots.replace("1 like", "2 likes"));
    }

    /** Waits until the screen's list shows exactly these rows (as its adapter draws them, data bindings done). */
    private static void shown(Activity screen, String expected) {
        // Single-element array so the lambda can pass the last drawn text to the catch block.
        String[] drawn = new String[1];
        try {
            // Looks the RecyclerView up again on every poll instead of keeping one, so whichever
            // list is current is read.
            await(expected, () -> { RecyclerView rv = find(screen.getWindow().getDecorView(), RecyclerView.class);
                return rv != null && (drawn[0] = bound(rv)).equals(expected); }, Duration.ofMillis(50));
        } catch (AssertionError e) {
            // Rethrows with the last drawn rows added; drawn[0] stays null if no RecyclerView was
            // ever found.
            throw new AssertionError(e.getMessage() + " in the rows: " + drawn[0]);
        }
    }

    /** As AppHost.rows, with each row's data bindings (the like counts), which are posted, run before its texts are read. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String bound(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds every adapter position into a new holder, not only the rows attached on screen, so
        // rows outside the visible area count too; with no adapter the result is "".
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Idled after each bind so rebinds posted during binding, such as the like counts,
            // have run before texts reads the holder.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the posted rebinds
            out.append(texts(holder.itemView)).append('|');
        }
        return out.toString();
    }

    /** The list's first shown row's session date. */
    private static String firstShownDate(StickyListHeadersListView list) {
        // The adapter's item is a Cursor positioned at that row; getColumnIndexOrThrow throws if
        // eventDate is not among its columns.
        Cursor c = (Cursor) list.getItemAtPosition(list.getFirstVisiblePosition());
        return c.getString(c.getColumnIndexOrThrow("eventDate"));
    }

    /**
     * The Agenda's day strip has one day per distinct session date; a tapped day moves the sticky-header list to
     * that day's first session, and another day back.
     */
    @Test
    public void dayStripMovesTheListToTheDay() throws Exception {
        int port = AppHost.startServer();
        QMQuickEvent event = AppHost.installEvent(APP_ID, port);
        String[] days = {"2030-05-10", "2030-05-11", "2030-05-12"};
        // Three dates with five sessions each gives 15 rows, with ids "s-" plus the day and
        // session index, e.g. "s-12", and start hours 9 to 13.
        for (int d = 0; d < days.length; d++) {
            for (int s = 0; s < 5; s++) {
                insert(event, "ConferenceDB", "Events", "eventId", "s-" + d + s, "title", "Day" + (d + 1) + " Talk " + (s + 1),
                        "eventDate", days[d], "startTime", String.format("%02d:00:00", 9 + s), "endTime", String.format("%02d:45:00", 9 + s),
                        "location", "Room " + s, "sortOrder", String.valueOf(s));
            }
        }
        Activity agenda = AppHost.start(event.getQMComponentsByKey().get("events").getMainViewIntent(RuntimeEnvironment.getApplication()));
        StickyListHeadersListView list = find(agenda.getWindow().getDecorView(), StickyListHeadersListView.class);
        // All 15 sessions are loaded before the strip and positions are checked.
        await("the sessions", () -> list.getAdapter() != null && list.getCount() == 15);

        View header = agenda.findViewById(R.id.header);
        // The strip must be visible with three day views, one for each distinct date.
        await("the day strip", () -> header.getVisibility() == View.VISIBLE && dayViews(header).size() == 3);
        List<String> shownDays = new ArrayList<>();
        for (View v : dayViews(header)) shownDays.add(v.getContentDescription().toString());
        // The day views' content descriptions are the dates, in date order.
        assertEquals(List.of(days), shownDays);
        assertEquals(days[0], firstShownDate(list));

        tapDay(header, days[2]);
        // With five sessions per day, the third day's first session sits at position 10 and the
        // second day's at 5; going from day three back to day two checks that the list scrolls
        // upward as well as down.
        await("the third day's sessions on top", () -> list.getFirstVisiblePosition() == 10, Duration.ofMillis(20));
        assertEquals(days[2], firstShownDate(list));
        tapDay(header, days[1]);
        await("the second day's sessions on top", () -> list.getFirstVisiblePosition() == 5, Duration.ofMillis(20));
        assertEquals(days[1], firstShownDate(list));
        assertFalse(firstShownDate(list).equals(days[2]));
    }

    /** The strip's day views (each described by its date), in order. */
    private static List<View> dayViews(View header) {
        List<View> out = new ArrayList<>();
        for (View v : all(header, View.class)) {
            // Only views with the dateLayout id and a content description count; views with that
            // id but no description are skipped.
            if (v.getId() == R.id.dateLayout && v.getContentDescription() != null) out.add(v);
        }
        return out;
    }

    private static void tapDay(View header, String date) {
        for (View v : dayViews(header)) {
            if (!date.contentEquals(v.getContentDescription())) continue;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            return;
        }
        // Reached only when no day view's description matches date.
        throw new AssertionError("no day " + date);
    }
}
