/*
 * Logs an attendee on to PinCodeTest's event with an exhibitors component grouped by categories
 * and a hidden social component with exhibitor likes. Setup inserts three exhibitors, two
 * categories with their links and the like labels, and records earlier like and unlike events on
 * the server. Each test opens the exhibitors main list, picks All or a category, and compares the
 * list's rows exactly before and after typing into the toolbar search. drawn binds every adapter
 * position into a fresh holder and flattens the texts, and shownOnce polls drawn and then reports
 * any difference through assertEquals.
 */
package com.dralatix.conference.exhibitors;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.conference13.R;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Exhibitor search and likes: evt-alpha with exhibitors by category (useCategories) and
 * exhibitor likes on, Ann logged on against the stand-in server; likes that Bob, Cy and Ann sent earlier are in
 * what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorSearchTest {
    /**
     * Shared with PinCodeTest so that logOnWith and receivedEvent refer to the same event folder.
     */
    private static final String APP_ID = PinCodeTest.APP_ID;
    private QMQuickEvent event;
    private QMExhibitorsComponent exhibitors;

    @Before
    public void setUp() throws Exception {
        // The social component is not visible, yet its exhibitorLikes attribute is what puts like
        // counts on the exhibitor rows.
        event = PinCodeTest.logOnWith("<component id=\"40\" name=\"Like &amp; Comment\" key=\"social\" version=\"1.0\" title=\"Social\""
                + " visible=\"false\" exhibitorLikes=\"true\"/>"
                + "<component id=\"30\" name=\"Exhibitors\" key=\"exhibitors\" version=\"1.0\" title=\"Exhibitors\" visible=\"true\" useCategories=\"true\"/>");
        exhibitors = (QMExhibitorsComponent) event.getQMComponentsByKey().get("exhibitors");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-apex", "company", "Apex Optics", "boothNumber", "C3");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-opt", "company", "Optica Tools", "boothNumber", "A1");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-zen", "company", "Zenith Labs", "boothNumber", "B7");
        // sortOrder puts Lenses before Hardware; entityName ties both categories to the
        // exhibitors.
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-lens", "entityName", "Exhibitors", "title", "Lenses", "sortOrder", "1");
        insert(event, "ConferenceDB", "Categorys", "categoryId", "cat-tool", "entityName", "Exhibitors", "title", "Hardware", "sortOrder", "2");
        // Lenses holds x-apex and x-zen, and Hardware holds x-opt.
        for (String[] link : new String[][] {{"cat-lens", "x-apex"}, {"cat-lens", "x-zen"}, {"cat-tool", "x-opt"}}) {
            insert(event, "ConferenceDB", "CategoryEntityLinks", "categoryId", link[0], "entityName", "Exhibitors", "entityId", link[1]);
        }
        // Plural and singular labels with a {0} slot, which produce the expected "2 Likes" and "1
        // Like".
        insert(event, "ConferenceDB", "UiStrings", "uiStringId", "LABEL_LIKES", "key", "LABEL_LIKES", "value", "{0} Likes");
        insert(event, "ConferenceDB", "UiStrings", "uiStringId", "LABEL_LIKE", "key", "LABEL_LIKE", "value", "{0} Like");
        // likes sent earlier, as the server received them: Bob and Cy on Apex, Ann on Optica (Bob's there taken back)
        String[][] likes = {{"a-bob", "x-apex", "Like"}, {"a-cy", "x-apex", "Like"}, {"a-bob", "x-opt", "Like"}, {"a-ann", "x-opt", "Like"},
                {"a-bob", "x-opt", "UnLike"}};
        // Replayed in order, so x-apex ends with 2 likes and x-opt with 1 (a-bob's Like is
        // followed by his UnLike, which leaves only a-ann's). x-zen has none and shows no label.
        for (String[] like : likes) {
            AppHost.receivedEvent(APP_ID, like[0], "Exhibitors", like[1], "Flag", "\"" + like[2] + "\"");
        }
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Types this text into the search of the list's toolbar (the list's own inline search). */
    private static void search(Activity list, String text) {
        // Holds the item found inside the polling lambda.
        MenuItem[] item = new MenuItem[1];
        await("the search item", () -> {
            for (Toolbar t : all(list.getWindow().getDecorView(), Toolbar.class)) {
                MenuItem found = t.getMenu().findItem(R.id.search);
                // If several toolbars hold a visible search item, the last one checked wins.
                if (found != null && found.isVisible()) item[0] = found;
            }
            return item[0] != null;
        }, Duration.ofMillis(50));
        // The view is expanded before the query is set; submit is false, so the list must react to
        // the text change itself.
        item[0].expandActionView();
        ((SearchView) item[0].getActionView()).setQuery(text, false);
    }

    /** The rows as the adapter draws them once their bindings (posted to the main thread) have run, each ended by "|". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String drawn(RecyclerView list) {
        // Creates a holder per adapter position instead of reading laid-out children, so rows that
        // are not on screen are counted too.
        List<View> views = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView);
        }
        // Idling after all binds runs the bindings they posted to the main thread, before any text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        // Each row's texts end with "|", which is the form the expected strings use.
        for (View v : views) out.append(texts(v)).append('|');
        return out.toString();
    }

    /** The list's rows once they are exactly these. */
    private static void shownOnce(Activity list, String expected) {
        // Waits for a RecyclerView whose rows hold the booth label, so category rows alone do not
        // satisfy it.
        RecyclerView rv = awaitList(list, RecyclerView.class, "LABEL_BOOTH_NUMBER");
        try {
            // Requires exact equality; if await times out, assertEquals draws the rows again and
            // reports expected against actual.
            await(expected, () -> drawn(rv).equals(expected), Duration.ofMillis(50));
        } catch (AssertionError e) {
            assertEquals(expected, drawn(rv));
        }
    }

    /** The whole list: "All" lists every exhibitor with its like count from socialData/exhibitor; the search narrows it. */
    @Test
    public void searchesAllExhibitorsWithLikeCounts() {
        Activity list = start(exhibitors.getMainViewIntent(RuntimeEnvironment.getApplication()));
        // The category list is shown first; "Lenses" marks it as drawn.
        awaitList(list, RecyclerView.class, "Lenses");
        // Clicks the localized All label to leave the category list.
        click(list, event.getLocaler().getString(L.LABEL_ALL));
        String two = "2 Likes", one = "1 Like";
        // The rows are ordered by company name; the like label comes before the company, and
        // x-zen's row has none.
        shownOnce(list, two + "\nApex Optics\nLABEL_BOOTH_NUMBER: C3\n|" + one
                + "\nOptica Tools\nLABEL_BOOTH_NUMBER: A1\n|Zenith Labs\nLABEL_BOOTH_NUMBER: B7\n|");
        // by company, across categories; then by booth number
        search(list, "optic");
        // "optic" matches both company names case-insensitively, across the two categories.
        shownOnce(list, two + "\nApex Optics\nLABEL_BOOTH_NUMBER: C3\n|" + one + "\nOptica Tools\nLABEL_BOOTH_NUMBER: A1\n|");
        // "b7" matches booth B7 regardless of case.
        search(list, "b7");
        shownOnce(list, "Zenith Labs\nLABEL_BOOTH_NUMBER: B7\n|");
    }

    /** Within a category: a tapped category lists its exhibitors, and the search finds only within it. */
    @Test
    public void searchesWithinACategory() {
        Activity list = start(exhibitors.getMainViewIntent(RuntimeEnvironment.getApplication()));
        awaitList(list, RecyclerView.class, "Lenses");
        // Only x-apex and x-zen are linked to this category.
        click(list, "Lenses");
        String two = "2 Likes";
        shownOnce(list, two + "\nApex Optics\nLABEL_BOOTH_NUMBER: C3\n|Zenith Labs\nLABEL_BOOTH_NUMBER: B7\n|");
        // Optica Tools (in Hardware) matches too, but is not in this category
        search(list, "optic");
        shownOnce(list, two + "\nApex Optics\nLABEL_BOOTH_NUMBER: C3\n|");
    }
}
