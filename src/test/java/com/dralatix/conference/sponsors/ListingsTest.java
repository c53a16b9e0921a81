/*
 * Robolectric tests for four venue components. install adds Sponsors, InfoBooths, Interactive Maps
 * and City Guide to the served application.xml before the event is installed, so each test can
 * take its component from the key map. Tests insert rows straight into ConferenceDB, start the
 * component's own intent and compare the drawn text, in which rows(...) ends each row with "\n|".
 * The public static helpers tap and opened are usable from other tests: tap lays a list out and
 * clicks a row, and opened settles whether that click started a new screen or redrew the current
 * one. The server started in install is stopped after every test.
 */
package com.dralatix.conference.sponsors;

import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.texts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.cityguide.QMCityGuideComponent;
import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The venue listings (sponsors, info booths, interactive maps, city guide): evt-alpha from the
 * stand-in server with these components added to its application.xml, rows inserted, screens started by the
 * components' own intents.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingsTest {
    /**
     * Used for both addComponents and installEvent, so the edited application is the one
     * installed.
     */
    private static final String APP_ID = "evt-alpha";
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;
    /**
     * The city guide URL is built from this port, and opensCityGuide compares the loaded URL
     * against it.
     */
    private int port;

    /** Taps a row of the list as the user would (the list laid out on a phone-sized screen first). */
    public static void tap(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows that fit within the 1920-pixel layout have holders, so position must be one of
        // them.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The screen that shows what a tapped row opened: the activity it started, or this one when it shows it in place. */
    public static Activity opened(Activity list, String wanted) {
        Activity[] shown = new Activity[1];
        // Each poll consumes the next started intent and starts it. If there is none, the poll
        // passes once the list's own window shows the wanted text.
        await(wanted, () -> {
            Intent next = shadowOf(list).getNextStartedActivity();
            if (next != null) shown[0] = start(next);
            // When an activity was started, the poll passes at once without looking for the wanted
            // text, so callers check the returned screen's contents themselves.
            return shown[0] != null || texts(list.getWindow().getDecorView()).contains(wanted);
        });
        // Returning the list itself signals the in-place case, which browsesSponsorsAndOpensOne
        // asserts with assertEquals.
        return shown[0] != null ? shown[0] : list;
    }

    @Before
    public void install() throws Exception {
        // The server starts first because the city guide URL needs its port, and addComponents
        // must edit the application before installEvent reads it.
        port = AppHost.startServer();
        // These keys are the ones the tests look up; the city guide's url attribute points at
        // /city on this same server.
        AppHost.addComponents(APP_ID, "<component id=\"20\" name=\"Sponsors\" key=\"sponsors\" version=\"1.0\" title=\"Sponsors\" visible=\"true\"/>"
                + "<component id=\"21\" name=\"InfoBooths\" key=\"info-booths\" version=\"1.0\" title=\"Info\" visible=\"true\"/>"
                + "<component id=\"22\" name=\"Interactive Maps\" key=\"interactive-maps\" version=\"1.0\" title=\"Maps\" visible=\"true\"/>"
                + "<component id=\"23\" name=\"City Guide\" key=\"city-guide\" version=\"1.0\" title=\"City\" visible=\"true\" url=\"http://127.0.0.1:" + port + "/city\"/>");
        event = AppHost.installEvent(APP_ID, port);
    }

    @After
    public void stop() {
        EventServer.stop();
    }

    /** Sponsors grouped by level order, then a tapped sponsor's page. */
    @Test
    public void browsesSponsorsAndOpensOne() throws Exception {
        // Gold has level order 1, so it comes first; its description is the text that identifies
        // its page.
        insert(event, "ConferenceDB", "Sponsors", "sponsorId", "sp-g", "company", "Globex", "sponsorType", "Gold",
                "sponsorTypeOrder", "1", "sortOrder", "1", "description", "Gold partner");
        insert(event, "ConferenceDB", "Sponsors", "sponsorId", "sp-a", "company", "Acme", "sponsorType", "Silver",
                "sponsorTypeOrder", "2", "sortOrder", "1");
        // Inactive (qmActive 0) and without a level, so it must not appear in the list.
        insert(event, "ConferenceDB", "Sponsors", "sponsorId", "sp-x", "company", "Gone", "qmActive", "0");
        QMSponsorsComponent sponsors = (QMSponsorsComponent) event.getQMComponentsByKey().get("sponsors");
        Activity list = start(sponsors.getMainViewIntent(app));
        // Waiting for the second row ensures the whole list is drawn before it is compared
        // exactly.
        RecyclerView rows = awaitList(list, RecyclerView.class, "Acme");
        // by level order, the inactive one left out
        assertEquals("Globex\n|Acme\n|", rows(rows));
        // Row 0 is the Gold sponsor, the one with the lowest sponsorTypeOrder.
        tap(rows, 0);
        Activity page = opened(list, "Gold partner");
        // a phone shows the page in place of the list
        assertEquals(list, page);
        // The page text must list the company name and then the description, each ending with a
        // newline.
        assertTrue(texts(page.getWindow().getDecorView()), texts(page.getWindow().getDecorView()).contains("Globex\nGold partner\n"));
    }

    /** The sponsor search finds by company name. */
    @Test
    public void searchesSponsors() throws Exception {
        insert(event, "ConferenceDB", "Sponsors", "sponsorId", "sp-g", "company", "Globex", "sponsorType", "Gold", "sponsorTypeOrder", "1");
        insert(event, "ConferenceDB", "Sponsors", "sponsorId", "sp-a", "company", "Acme", "sponsorType", "Silver", "sponsorTypeOrder", "2");
        // Both "Globex" and "Global Inc" contain "Glob" and Acme does not; because the query below
        // is lowercase "glob", the assertion also needs a case-insensitive match.
        insert(event, "ConferenceDB", "Sponsors", "sponsorId", "sp-b", "company", "Global Inc", "sponsorType", "Silver", "sponsorTypeOrder", "2");
        QMSponsorsComponent sponsors = (QMSponsorsComponent) event.getQMComponentsByKey().get("sponsors");
        Activity search = start(sponsors.getSearchIntent(app));
        // Passing true submits the query rather than only typing it.
        com.dralatix.start.AppHost.find(search.getWindow().getDecorView(), androidx.appcompat.widget.SearchView.class).setQuery("glob", true);
        View root = search.getWindow().getDecorView();
        // Either list type counts as a result view, since the test does not fix which one the
        // search screen uses.
        await("a list", () -> com.dralatix.start.AppHost.find(root, RecyclerView.class) != null || com.dralatix.start.AppHost.find(root, android.widget.ListView.class) != null);
        // The list class is chosen by which one was found, and the wait holds until "Global Inc"
        // is drawn.
        String drawn = com.dralatix.start.AppHost.find(root, RecyclerView.class) != null ? rows(awaitList(search, RecyclerView.class, "Global Inc"))
                : rows(awaitList(search, android.widget.ListView.class, "Global Inc"));
        assertTrue(drawn, drawn.contains("Globex") && !drawn.contains("Acme"));
    }

    /** Info booths that are published, by sort order. */
    @Test
    public void browsesInfoBooths() throws Exception {
        // Rows are inserted out of order: sortOrder puts Cloakroom (1) before Wifi (2).
        insert(event, "ConferenceDB", "InfoBooths", "infoBoothId", "ib-2", "title", "Wifi", "content", "<p>net</p>", "sortOrder", "2", "publish", "1");
        insert(event, "ConferenceDB", "InfoBooths", "infoBoothId", "ib-1", "title", "Cloakroom", "content", "<p>coats</p>", "sortOrder", "1", "publish", "1");
        // Hidden has the lowest sortOrder but publish 0, so it would head the list if publish were
        // not honoured.
        insert(event, "ConferenceDB", "InfoBooths", "infoBoothId", "ib-3", "title", "Hidden", "sortOrder", "0", "publish", "0");
        QMInfoBoothsComponent booths = (QMInfoBoothsComponent) event.getQMComponentsByKey().get("info-booths");
        Activity list = start(booths.getMainViewIntent(app));
        RecyclerView rows = awaitList(list, RecyclerView.class, "Wifi");
        assertEquals("Cloakroom\n|Wifi\n|", rows(rows));
        tap(rows, 0);
        android.webkit.WebView[] page = new android.webkit.WebView[1];
        // The booth page may be a started activity or may replace the list in place; each poll
        // searches whichever screen applies for a WebView.
        await("the booth's page", () -> {
            Intent next = shadowOf(list).getNextStartedActivity();
            Activity shown = next == null ? list : start(next);
            return (page[0] = com.dralatix.start.AppHost.find(shown.getWindow().getDecorView(), android.webkit.WebView.class)) != null;
        });
        android.webkit.WebView web = page[0];
        // The content may be loaded with or without a base URL, and either call carrying the
        // Cloakroom HTML passes; && binds tighter than ||, so each pair is tested separately.
        await("the booth's content", () -> {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL withBase = shadowOf(web).getLastLoadDataWithBaseURL();
            org.robolectric.shadows.ShadowWebView.LoadData plain = shadowOf(web).getLastLoadData();
            return withBase != null && withBase.data.contains("coats") || plain != null && plain.data.contains("coats");
        });
    }

    /** The area maps. */
    @Test
    public void browsesMaps() throws Exception {
        // Two area maps whose sortOrder places Ground Floor before Upper Floor in the drawn text.
        insert(event, "ConferenceDB", "Maps", "mapId", "m-1", "name", "Ground Floor", "type", "AREA", "sortOrder", "1", "publish", "1");
        insert(event, "ConferenceDB", "Maps", "mapId", "m-2", "name", "Upper Floor", "type", "AREA", "sortOrder", "2", "publish", "1");
        QMInteractiveMapsComponent maps = (QMInteractiveMapsComponent) event.getQMComponentsByKey().get("interactive-maps");
        Activity list = start(maps.getMainViewIntent(app));
        await("maps", () -> texts(list.getWindow().getDecorView()).contains("Upper Floor"));
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.indexOf("Ground Floor") >= 0 && shown.indexOf("Ground Floor") < shown.indexOf("Upper Floor"));
    }

    /** The city guide opens its page in the web screen. */
    @Test
    public void opensCityGuide() {
        QMCityGuideComponent city = (QMCityGuideComponent) event.getQMComponentsByKey().get("city-guide");
        Intent intent = city.getMainViewIntent(app);
        // The component opens the shared web screen rather than a screen of its own.
        assertEquals(com.dralatix.qmactivity.QMWebActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = start(intent);
        android.webkit.WebView web = com.dralatix.start.AppHost.find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        // The loaded URL is exactly the url attribute set in install.
        assertEquals("http://127.0.0.1:" + port + "/city", shadowOf(web).getLastLoadedUrl());
    }
}
