/*
 * Robolectric tests that install an event with media components, seed rows in its ConferenceDB and
 * then drive real screens and startup steps. They cover the video list and the player intent it
 * launches, the welcome-video startup step across two entries, the photo detail intent into its
 * gallery, and banner rotation with a tap. setUp installs the event through
 * ContentPagesTest.installWith and inserts three video rows that every test shares. stopServer
 * stops the EventServer after each test, so the next setUp begins from a fresh server. The tests
 * reach screens through AppHost helpers that start activities and wait for their content before
 * asserting.
 */
package com.dralatix.conference.articles;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import android.widget.ImageView;


import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.photos.QMPhotosComponent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.conference.welcomevideo.startupevents.QuickEventWelcomeVideoStartupEvent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Media on evt-alpha with these components added: videos, welcome video, photos with the gallery,
 * banner ads.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    QMApplication app;
    QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        // The component XML makes videos and gallery visible and the other three hidden. The
        // welcome-video element carries the url that the welcome test later expects in the player
        // intent.
        event = ContentPagesTest.installWith(
                "<component id=\"40\" name=\"Videos\" key=\"videos\" version=\"1.0\" title=\"Videos\" visible=\"true\"/>"
                + "<component id=\"42\" name=\"Welcome Video\" key=\"welcome-video\" version=\"1.0\" title=\"Welcome\" visible=\"false\" url=\"https://alpha.test/welcome.mp4\"/>"
                + "<component id=\"43\" name=\"Gallery\" key=\"gallery\" version=\"1.0\" title=\"Gallery\" visible=\"true\"/>"
                + "<component id=\"44\" name=\"Photos\" key=\"photos\" version=\"1.0\" title=\"Photos\" visible=\"false\"/>"
                + "<component id=\"47\" name=\"Banner Ads\" key=\"banner-ads\" version=\"1.0\" title=\"Ads\" visible=\"false\"/>");
        // The first video has an AndroidUrl, which the play test expects as VIDEOS_URI. The second
        // has only a WebSiteUrl, and sortOrder 2 puts it below the first.
        insert(event, "ConferenceDB", "Videos", "title", "Keynote replay", "AndroidUrl", "https://alpha.test/keynote.mp4", "sortOrder", "1");
        insert(event, "ConferenceDB", "Videos", "title", "Venue tour", "WebSiteUrl", "https://alpha.test/tour", "sortOrder", "2");
        // qmActive "0" marks this row inactive, and browsesAndPlaysVideos asserts that it never
        // appears in the list.
        insert(event, "ConferenceDB", "Videos", "title", "Pulled", "AndroidUrl", "https://alpha.test/x.mp4", "qmActive", "0");
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Active videos by sort order; a row opens the player on its Android URL. */
    @Test
    public void browsesAndPlaysVideos() {
        // Starts the activity behind the videos component's main-view intent.
        Activity list = start(event.getQMComponentsByKey().get("videos").getMainViewIntent(app));
        // Waits until a ListView shows the sortOrder 2 row, so that both active rows are drawn
        // before their order is compared.
        ListView rows = awaitList(list, ListView.class, "Venue tour");
        String drawn = rows(rows);
        // The sortOrder 1 title must come before the sortOrder 2 title in the drawn text, and the
        // inactive row must be absent. The drawn text serves as the failure message.
        assertTrue(drawn, drawn.indexOf("Keynote replay") < drawn.indexOf("Venue tour") && !drawn.contains("Pulled"));
        // Position getHeaderViewsCount() is the first data row past any header views, so the click
        // lands on the first video whatever headers the list adds.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        // nextStarted returns the intent that the click launched from this activity.
        Intent play = nextStarted(list);
        assertEquals("com.dralatix.common.VideoPlayActivity", play.getComponent().getClassName());
        assertEquals("https://alpha.test/keynote.mp4", play.getStringExtra(QMBundleKeys.VIDEOS_URI));
    }

    /** On first entry the welcome video plays (its URL); when it ends the main screen follows and it is not shown again. */
    @Test
    public void welcomeVideoPlaysOnceOnFirstEntry() throws Exception {
        List<Intent> started = new ArrayList<>();
        List<AppStartupEvents> called = new ArrayList<>();
        // The runner records every startup event it is asked to call and every activity started
        // for result, so the test can observe both without real navigation. The other callbacks do
        // nothing.
        StartupRunner runner = new StartupRunner() {
            @Override public void call(AppStartupEvents e) { called.add(e); }
            @Override public void startActivityForResult(Intent intent, int requestCode) { started.add(intent); }
            @Override public Intent getIntent() { return new Intent(); }
            @Override public void removeDeeplinkIntent() { }
            @Override public void showEventMismatchDialog(AppContainerStartupEvent.EventMismatchDialogCallback callback) { }
        };
        QuickEventWelcomeVideoStartupEvent<Object> step =
                new QuickEventWelcomeVideoStartupEvent<>(app, app.getAppComponent().getMultiEventManager(), runner);
        // First entry: the step is expected to launch exactly one activity, carrying the
        // welcome-video component's url in VIDEOS_URI.
        step.accept(new Object());
        assertEquals(1, started.size());
        assertEquals("https://alpha.test/welcome.mp4", started.get(0).getStringExtra(QMBundleKeys.VIDEOS_URI));
        // Starts the player from the captured intent and checks that it stays open rather than
        // finishing at once.
        Activity player = start(started.get(0));
        assertFalse(player.isFinishing());

        // After these two calls the test expects the step to call QuickEventMainScreen on the
        // runner and the component to report the intro as seen.
        step.getWaitForResultCallback(true, null);
        RxBus.getInstance().post(step);
        // await retries until the runner has recorded QuickEventMainScreen.
        await("main screen called", () -> called.contains(AppStartupEvents.QuickEventMainScreen));
        assertTrue(((QMWelcomeVideoComponent) event.getQMComponentsByKey().get("welcome-video")).getUserHasSeenIntroVideo());
        // With the seen flag now set, a second accept must leave started holding only the first
        // intent.
        step.accept(new Object());
        assertEquals(1, started.size());
    }

    /** An approved photo opens the gallery detail on that photo of its gallery. */
    @Test
    public void opensAPhotoInItsGallery() throws Exception {
        // Two published galleries. Both photos belong to g-2, the second gallery row inserted.
        insert(event, "ConferenceDB", "Gallerys", "galleryId", "g-1", "title", "Day one", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "Gallerys", "galleryId", "g-2", "title", "Day two", "publish", "1", "sortOrder", "2");
        insert(event, "ConferenceDB", "Photos", "photoId", "p-1", "galleryId", "g-2", "status", "Approved",
                "comment", "Stage", "mediumImageUrl", "https://alpha.test/p1.jpg", "sortOrder", "1");
        insert(event, "ConferenceDB", "Photos", "photoId", "p-2", "galleryId", "g-2", "status", "Approved",
                "comment", "Crowd", "mediumImageUrl", "https://alpha.test/p2.jpg", "sortOrder", "2");
        QMPhotosComponent photos = (QMPhotosComponent) event.getQMComponentsByKey().get("photos");
        // getDetailObject looks up the photo row by its photoId "p-2".
        QMObject photo = photos.getDetailObject("p-2");
        Intent intent = photos.getDetailIntent(app, photo);
        // The "ID" extra is expected to be 2, the same as g-2's insertion position.
        // PHOTO_RECORD_ID must be the photo row's own id.
        assertEquals(2L, intent.getLongExtra("ID", 0));
        assertEquals(photo.getId(), intent.getLongExtra(QMBundleKeys.PHOTO_RECORD_ID, 0));
        Activity gallery = start(intent);
        assertFalse(gallery.isFinishing());
    }

    /** The home banner rotates through the active ads on their interval; a tap opens the ad's link. */
    @Test
    public void rotatesBannersAndOpensOne() throws Exception {
        // The two active ads share rotateInterval "5" and are ordered by sortOrder 1 and 2. Only
        // the first one's link is checked after the tap.
        insert(event, "ConferenceDB", "BannerAds", "bannerAdId", "b-1", "company", "Acme", "link", "https://acme.test",
                "rotateInterval", "5", "sortOrder", "1");
        insert(event, "ConferenceDB", "BannerAds", "bannerAdId", "b-2", "company", "Globex", "link", "https://globex.test",
                "rotateInterval", "5", "sortOrder", "2");
        // b-3 is inactive through qmActive "0" and has no link, so it must never appear in the
        // rotation.
        insert(event, "ConferenceDB", "BannerAds", "bannerAdId", "b-3", "company", "Gone", "qmActive", "0");
        // A bare Activity hosts the ImageView, giving the controller a real view to draw into and
        // to click.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView banner = new ImageView(home);
        home.setContentView(banner);
        List<String> shown = new ArrayList<>();
        List<String> clicked = new ArrayList<>();
        // The callback records the id of every ad shown and every ad clicked. The analytics event
        // name it returns is fixed.
        BannerAdController controller = ((QMBannerAdsComponent) event.getQMComponentsByKey().get("banner-ads"))
                .createBannerAdController(home, banner, new BannerAdCallback() {
                    @Override public void onBannerAdChange(String ad) { shown.add(ad); }
                    @Override public void onBannerAdClick(String location, String ad, String more) { clicked.add(ad); }
                    @Override public String getOnBannerAdClickAnalyticsEvent() { return "HomeBanner"; }
                });
        // With two active ads, the controller must report that it has banners to load.
        assertTrue(controller.hasBannersToLoad());
        controller.startRotate();
        // Waits up to one second for three changes: the first ad, the second, then the first
        // again, with b-3 skipped.
        await("two turns of the rotation", () -> shown.size() >= 3, Duration.ofSeconds(1));
        assertEquals(List.of("b-1", "b-2", "b-1"), shown.subList(0, 3));
        // The tap is expected to open the link of b-1, the ad shown third in the rotation.
        banner.performClick();
        Intent browser = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://acme.test", browser.getDataString());
        // Ends the rotation so that it stops posting banner changes once the test is over.
        controller.stopRotate();
    }
}
