package com.dralatix.conference.social;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.dralatix.conference.gallery.GalleryTest;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.quickstart.configuration.QMComponent;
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
 * The community hub and the Facebook page: evt-alpha with these components, Ann logged on against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        // The Community XML sets Facebook="true" and Weblink1="true" with the blog title and URL.
        // This is what later gives exactly two list items, with the web link second.
        event = PinCodeTest.logOnWith(GalleryTest.SOCIAL
                + "<component id=\"44\" name=\"Facebook\" key=\"facebook\" version=\"1.0\" title=\"Our Page\" visible=\"true\" url=\"http://127.0.0.1/fb/alpha\"/>"
                + "<component id=\"45\" name=\"Community\" key=\"community\" version=\"1.0\" title=\"Community\" visible=\"true\" Facebook=\"true\""
                + " Weblink1=\"true\" weblinkOneTitle=\"Blog\" weblinkOneUrl=\"http://127.0.0.1/blog\"/>");
    }

    /**
     * The server started during log-on is stopped here, so each test begins with a fresh one.
     */
    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The event's page in the web screen. */
    @Test
    public void opensFacebookPage() {
        QMComponent facebook = event.getQMComponentsByKey().get("facebook");
        Activity page = start(facebook.getMainViewIntent(app));
        WebView web = AppHost.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1/fb/alpha", shadowOf(web).getLastLoadedUrl());
    }

    /** The hub's tabs, one per configured item. */
    @Test
    public void showsCommunityTabs() {
        QMComponent community = event.getQMComponentsByKey().get("community");
        Activity hub = start(community.getMainViewIntent(app));
        // the Facebook tab and the web link tab
        await("tabs", () -> texts(hub.getWindow().getDecorView()).contains("Facebook"), java.time.Duration.ofMillis(100));
        // Item 0 is the Facebook tab and item 1 the Weblink1 entry, so index 1 carries
        // weblinkOneUrl.
        assertEquals(2, community.getComponentListItems().size());
        assertEquals("http://127.0.0.1/blog", community.getComponentListItems().get(1).getUrl());
    }
}
