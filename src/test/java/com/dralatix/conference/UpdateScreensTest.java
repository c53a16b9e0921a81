/*
 * Drives the splash screen and the mandatory update screen under Robolectric against an event
 * installed by ContentPagesTest.installWith, with a hidden banner-ads component added so the
 * splash has an ads source. Each test seeds local tables or shared preferences first. It then
 * builds the activity with an intent that carries the event's app id. The event server that the
 * install starts is stopped after every test.
 */
package com.dralatix.conference;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.articles.ContentPagesTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The splash with splash ads and the mandatory update screen of evt-alpha. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScreensTest {
    QMApplication app;
    QMQuickEvent event;

    /**
     * Runs before each test, so every test gets a freshly installed event; installWith also starts
     * the server that stopServer later stops.
     */
    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        event = ContentPagesTest.installWith(
                "<component id=\"47\" name=\"Banner Ads\" key=\"banner-ads\" version=\"1.0\" title=\"Ads\" visible=\"false\"/>");
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * The snapEventAppId extra names the installed event for whichever screen is being built.
     */
    private Intent intent(Class<?> screen) {
        return new Intent(app, screen).putExtra("snapEventAppId", ContentPagesTest.APP_ID);
    }

    /** The splash shows the splash ads in turn, ignores Back, then finishes with OK; the last ad shown is kept. */
    @Test
    public void splashShowsItsAdsThenFinishes() throws Exception {
        // Two ads with distinct ids and sort orders 1 and 2. The test only requires that one of
        // the two ids ends up stored, so it does not depend on rotation timing.
        insert(event, "ConferenceDB", "BannerAds", "bannerAdId", "b-1", "company", "Acme", "mediumImageUrl", "https://acme.test/a.png",
                "smallImageUrl", "https://acme.test/a.png", "rotateInterval", "2", "sortOrder", "1");
        insert(event, "ConferenceDB", "BannerAds", "bannerAdId", "b-2", "company", "Globex", "mediumImageUrl", "https://globex.test/g.png",
                "smallImageUrl", "https://globex.test/g.png", "rotateInterval", "2", "sortOrder", "2");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent(SplashActivity.class)).setup().get();
        // Back must be consumed (onKeyDown returns true) rather than closing the splash early.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Allows one second for the splash to finish by itself after showing its ads.
        await("splash finished", splash::isFinishing, Duration.ofSeconds(1));
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // The id of the last shown ad is read from the splash_pref preferences, and either seeded
        // id is accepted.
        String last = app.getSharedPreferences("splash_pref", Context.MODE_PRIVATE).getString("key_ad_splash_id", "");
        assertTrue(last, last.equals("b-1") || last.equals("b-2"));
    }

    /** The update screen tells the user to update; its button opens the stored store URL; Back is swallowed. */
    @Test
    public void mandatoryUpdateOpensTheStore() {
        // The store URL is seeded before the activity is built; the later assertion requires the
        // button's intent to carry exactly this value.
        new QMSPManagerImpl(app).putStringSharedPreferences("archivedAppUpdateUrl", "https://store.test/alpha");
        Activity update = Robolectric.buildActivity(MandatoryUpdateActivity.class, intent(MandatoryUpdateActivity.class)).setup().get();
        String shown = texts(update.getWindow().getDecorView());
        assertTrue(shown, shown.contains(event.getLocaler().getString(L.UPDATE_APP_TITLE))
                && shown.contains(event.getLocaler().getString(L.UPDATE_APP_MESSAGE)));
        // Back on key up must be consumed, so the user cannot leave the update screen this way.
        assertTrue(update.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        ((Button) update.findViewById(com.dralatix.conference13.R.id.mandatoryUpdateButton)).performClick();
        // The click must have started an ACTION_VIEW intent whose data string equals the seeded
        // URL.
        Intent store = nextStarted(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.test/alpha", store.getDataString());
    }
}
