/*
 * Checks that the community hub turns each enabled web link of its component into a tab whose
 * WebView loads the link's URL. The component XML enables two links. The test polls every WebView
 * under the hub's window until both URLs have been seen.
 */
package com.dralatix.conference.webview;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatix.conference.articles.ContentPagesTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The community hub's web tabs: evt-alpha with a community of two web links. */
@RunWith(RobolectricTestRunner.class)
public class CommunityWebTest {
    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Each web link of the hub is a tab whose web view loads its page. */
    @Test
    public void showsWebTabs() throws Exception {
        QMQuickEvent event = ContentPagesTest.installWith(
                "<component id=\"45\" name=\"Community\" key=\"community\" version=\"1.0\" title=\"Community\" visible=\"true\""
                + " Weblink1=\"true\" weblinkOneTitle=\"Blog\" weblinkOneUrl=\"http://127.0.0.1/blog\""
                + " Weblink2=\"true\" weblinkTwoTitle=\"Forum\" weblinkTwoUrl=\"http://127.0.0.1/forum\"/>");
        // The hub is started from the application context rather than from a built activity.
        Activity hub = start(event.getQMComponentsByKey().get("community").getMainViewIntent(RuntimeEnvironment.getApplication()));
        // The set gathers URLs across all polls, so a tab whose WebView appears only in a later
        // layout pass still counts once it has been seen.
        Set<String> loaded = new HashSet<>();
        try {
            await("both pages", () -> {
                // A WebView that has not loaded anything yet may report a null URL; the null goes
                // into the set without affecting the two contains checks.
                for (WebView web : all(hub.getWindow().getDecorView(), WebView.class)) loaded.add(shadowOf(web).getLastLoadedUrl());
                return loaded.contains("http://127.0.0.1/blog") && loaded.contains("http://127.0.0.1/forum");
            }, Duration.ofMillis(100));
        } catch (AssertionError e) {
            // The timeout is rethrown with the URLs that were loaded and the hub's visible texts,
            // so a failure shows what the screen actually held.
            throw new AssertionError(e.getMessage() + " loaded " + loaded + " shown " + com.dralatix.start.AppHost.texts(hub.getWindow().getDecorView()));
        }
    }
}
