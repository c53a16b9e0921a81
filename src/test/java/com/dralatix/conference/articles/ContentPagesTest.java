/*
 * Tests content-page components of one event by patching its application.xml in the server's data
 * copy, installing the event and starting each component's main screen. installWith is shared
 * setup that other tests also call. setUp adds five visible components, each test seeds local
 * ConferenceDB rows where needed, and stopServer stops the server the install started. Web content
 * is checked through Robolectric's ShadowWebView, and outgoing screens through the next started
 * intent.
 */
package com.dralatix.conference.articles;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.application.QMApplication;
import com.dralatix.quickstart.configuration.QMComponent;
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
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Content pages of evt-alpha, with these components added to its application.xml: articles, HTML page,
 * web view, about the app, tell a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {
    /**
     * Public because other tests, such as UpdateScreensTest, build intents for the same event.
     */
    public static final String APP_ID = "evt-alpha";

    QMApplication app;
    QMQuickEvent event;

    /** Adds component elements to the event's application.xml in the server's data copy before the event installs. */
    public static QMQuickEvent installWith(String components) throws Exception {
        // Delegates with no extra layout entries, so only the components list changes.
        return installWith(components, "");
    }

    /** As {@link #installWith(String)}, with these component entries also in the home layout. */
    public static QMQuickEvent installWith(String components, String icons) throws Exception {
        // Starts the server first because its port is passed to installEvent.
        int port = AppHost.startServer();
        Path xml = AppHost.data.toPath().resolve("apps/" + APP_ID + "/application.xml");
        String text = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
        // String.replace changes every occurrence of each closing tag, so both insertions assume
        // the file holds one components and one layout element.
        Files.write(xml, text.replace("</components>", components + "</components>")
                .replace("</layout>", icons + "</layout>").getBytes(StandardCharsets.UTF_8));
        return AppHost.installEvent(APP_ID, port);
    }

    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        event = installWith(
                "<component id=\"20\" name=\"Articles\" key=\"articles\" version=\"1.0\" title=\"News\" visible=\"true\"/>"
                + "<component id=\"21\" name=\"HTMLPageView\" key=\"html-page-view\" version=\"1.0\" title=\"Venue Info\" visible=\"true\"/>"
                + "<component id=\"22\" name=\"WebView\" key=\"webview\" version=\"1.0\" title=\"Site\" visible=\"true\" url=\"https://alpha.test/site\"/>"
                + "<component id=\"23\" name=\"About the App\" key=\"about-the-app\" version=\"1.0\" title=\"About\" visible=\"true\" url=\"https://alpha.test/about\"/>"
                + "<component id=\"24\" name=\"TellAFriend\" key=\"tell-a-friend\" version=\"1.0\" title=\"Tell\" visible=\"true\"/>");
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private QMComponent component(String key) {
        return event.getQMComponentsByKey().get(key);
    }

    /** Newest article first, inactive left out; a row opens its "posted on" card whose button opens the link. */
    @Test
    public void browsesArticlesAndOpensOne() throws Exception {
        // Two active articles with different pubDate values, where ar-2 is the newer one, plus
        // ar-3 made inactive through qmActive 0.
        insert(event, "ConferenceDB", "Articles", "articleId", "ar-1", "title", "Doors open", "creator", "Staff",
                "pubDate", "2030-05-01", "link", "https://alpha.test/doors", "sortOrder", "1");
        insert(event, "ConferenceDB", "Articles", "articleId", "ar-2", "title", "Keynote announced", "creator", "Press",
                "pubDate", "2030-05-03", "link", "https://alpha.test/keynote", "sortOrder", "2");
        insert(event, "ConferenceDB", "Articles", "articleId", "ar-3", "title", "Withdrawn", "qmActive", "0");
        Activity list = start(component("articles").getMainViewIntent(app));
        RecyclerView rows = awaitList(list, RecyclerView.class, "Doors open");
        String drawn = rows(rows);
        // Newer first: ar-2 must be above ar-1 even though ar-1 has the lower sortOrder (1 against
        // 2).
        assertTrue(drawn, drawn.indexOf("Keynote announced") < drawn.indexOf("Doors open"));
        assertTrue(drawn, !drawn.contains("Withdrawn"));

        // a phone shows the card in place of the list
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The card replaces the list in the same activity, so the detail is awaited there.
        Activity detail = list;
        // The card is recognised by the localized posted-on label rather than a fixed string.
        String posted = event.getLocaler().getString(L.LABEL_POSTED_ON);
        ListView card = awaitList(detail, ListView.class, posted);
        assertTrue(rows(card), rows(card).contains("Keynote announced"));
        // The button is found by its localized view-document label; if several match, the last one
        // is used.
        Button view = null;
        for (Button b : all(detail.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(event.getLocaler().getString(L.BUTTON_VIEW_DOCUMENT))) view = b;
        }
        view.performClick();
        // The button must start an ACTION_VIEW intent for the tapped article's link.
        Intent browser = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://alpha.test/keynote", browser.getDataString());
    }

    /** The HTML page shows the first active page's html. */
    @Test
    public void readsTheHtmlPage() throws Exception {
        // h-0 is inactive and h-1 is inserted before h-2, so the page should show h-1's html.
        insert(event, "ConferenceDB", "HtmlPageView", "htmlPageViewId", "h-0", "html", "<p>old</p>", "qmActive", "0");
        insert(event, "ConferenceDB", "HtmlPageView", "htmlPageViewId", "h-1", "html", "<h1>Getting to Lisbon</h1>");
        insert(event, "ConferenceDB", "HtmlPageView", "htmlPageViewId", "h-2", "html", "<h1>Second</h1>");
        Activity page = start(component("html-page-view").getMainViewIntent(app));
        ShadowWebView web = shadowOf(awaitWeb(page));
        // Either loadDataWithBaseURL or loadData is accepted, whichever one the screen used.
        await("html loaded", () -> web.getLastLoadDataWithBaseURL() != null || web.getLastLoadData() != null);
        String data = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadData().data;
        assertTrue(data, data.contains("Getting to Lisbon"));
    }

    /** The web view and about components load their configured page. */
    @Test
    public void opensConfiguredWebPages() throws Exception {
        // Each pair is a component key and the URL from its component element in setUp, and the
        // last loaded URL must match it exactly.
        for (String[] c : new String[][] {{"webview", "https://alpha.test/site"}, {"about-the-app", "https://alpha.test/about"}}) {
            Activity page = start(component(c[0]).getMainViewIntent(app));
            ShadowWebView web = shadowOf(awaitWeb(page));
            await(c[1], () -> c[1].equals(web.getLastLoadedUrl()));
        }
    }

    /** Tell a friend opens the email composer with the event's share address, subject and body, and closes. */
    @Test
    public void emailsAFriend() throws Exception {
        String[][] strings = {{"componentTellAFriendShareAddress", "friend@alpha.test"},
                {"componentTellAFriendShareSubject", "Join me"}, {"componentTellAFriendShareBody", "Alpha Summit is on"}};
        // The share address, subject and body are read from UiStrings rows whose key is each of
        // these names.
        for (String[] s : strings) insert(event, "ConferenceDB", "UiStrings", "uiStringId", s[0], "key", s[0], "value", s[1]);
        Activity tell = start(component("tell-a-friend").getMainViewIntent(app));
        Intent mail = nextStarted(tell);
        // The mail intent is wrapped in a chooser, and the inner intent's mailto data is
        // URI-decoded before comparing, so spaces appear literally.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("mailto:friend@alpha.test?subject=Join me&body=Alpha Summit is on",
                android.net.Uri.decode(((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString()));
        // The screen finishes itself right after launching the chooser.
        assertTrue(tell.isFinishing());
    }

    public static WebView awaitWeb(Activity page) {
        // A one-element array holds the found WebView because the lambda cannot assign a local
        // variable.
        WebView[] web = new WebView[1];
        await("web view", () -> (web[0] = find(page.getWindow().getDecorView(), WebView.class)) != null);
        return web[0];
    }
}
