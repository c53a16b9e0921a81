/*
 * Logs an attendee on to PinCodeTest's event with social, photos and gallery components, inserts
 * three galleries and three photos, and walks from the gallery list to a gallery's thumbnails and
 * then to a single photo. On the photo it likes the photo and checks both the analytics event sent
 * and the likers the social component reports. It then reports the photo and checks that the
 * flagContent request was sent and that the flag was stored locally. SOCIAL is public so that
 * other tests can reuse the same social component XML.
 */
package com.dralatix.conference.gallery;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.sessioncheckin.PinCodeTest;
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
 * The photo gallery with likes, comments and reports: evt-alpha with the gallery and social components, Ann logged on
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    static final String APP_ID = PinCodeTest.APP_ID;
    /**
     * Turns on likes and comments for photos and for the other content types listed; the component
     * itself stays hidden.
     */
    public static final String SOCIAL = "<component id=\"40\" name=\"Like &amp; Comment\" key=\"social\" version=\"1.0\" title=\"Social\" visible=\"false\""
            + " photoLikes=\"true\" photoComments=\"true\" speakoutLikes=\"true\" speakoutComments=\"true\" sessionLikes=\"true\"/>";
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;
    private QMGalleryComponent gallery;

    @Before
    public void setUp() throws Exception {
        event = PinCodeTest.logOnWith(SOCIAL
                + "<component id=\"41\" name=\"Photos\" key=\"photos\" version=\"1.0\" title=\"Photos\" visible=\"false\"/>"
                + "<component id=\"42\" name=\"Gallery\" key=\"gallery\" version=\"1.0\" title=\"Gallery\" visible=\"true\"/>");
        insert(event, "ConferenceDB", "Gallerys", "galleryId", "g-day1", "title", "Day One", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "Gallerys", "galleryId", "g-day2", "title", "Day Two", "publish", "1", "sortOrder", "2");
        // publish is 0, so this gallery must not be listed even though its sortOrder of 0 is the
        // lowest.
        insert(event, "ConferenceDB", "Gallerys", "galleryId", "g-off", "title", "Hidden", "publish", "0", "sortOrder", "0");
        insert(event, "ConferenceDB", "Photos", "photoId", "p-1", "galleryId", "g-day1", "attendeeId", "a-bob", "comment", "Keynote stage",
                "mediumImageUrl", "http://127.0.0.1/p1.jpg", "sortOrder", "1", "status", "Approved");
        insert(event, "ConferenceDB", "Photos", "photoId", "p-2", "galleryId", "g-day1", "attendeeId", "a-cy", "comment", "Coffee line",
                "mediumImageUrl", "http://127.0.0.1/p2.jpg", "sortOrder", "2", "status", "Approved");
        // Status Pending, so g-day1 is expected to show only two of its three photos.
        insert(event, "ConferenceDB", "Photos", "photoId", "p-3", "galleryId", "g-day1", "attendeeId", "a-cy", "comment", "Not yet",
                "mediumImageUrl", "http://127.0.0.1/p3.jpg", "sortOrder", "3", "status", "Pending");
        gallery = (QMGalleryComponent) event.getQMComponentsByKey().get("gallery");
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Galleries, a gallery's thumbnails, a photo liked and reported. */
    @Test
    public void browsesGalleriesAndThumbnails() {
        Activity list = start(gallery.getMainViewIntent(app));
        await("galleries", () -> texts(list.getWindow().getDecorView()).contains("Day Two"));
        String shown = texts(list.getWindow().getDecorView());
        // Checks the order by sortOrder and that the unpublished gallery is absent.
        assertTrue(shown, shown.indexOf("Day One") < shown.indexOf("Day Two") && !shown.contains("Hidden"));

        Activity thumbs = start(gallery.getDetailComponentIntent(app, gallery.getGalleryDAO().init("g-day1")));
        GridView[] grid = new GridView[1];
        // Waits until the grid's adapter holds the count of 2 that the approved photos give.
        await("two thumbnails", () -> (grid[0] = AppHost.find(thumbs.getWindow().getDecorView(), GridView.class)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 2);
        // a tapped thumbnail opens the photo
        grid[0].getAdapter().getView(1, null, grid[0]).performClick();
        Activity photo = start(AppHost.nextStarted(thumbs));
        await("the photo", () -> texts(photo.getWindow().getDecorView()).contains("Coffee line"), java.time.Duration.ofMillis(100));
        // Several photo_layout views can exist; the loop keeps the one whose texts hold p-2's
        // comment, so the buttons pressed below belong to p-2.
        View page = AppHost.find(photo.getWindow().getDecorView(), com.dralatix.conference13.R.id.photo_layout);
        for (View p : AppHost.all(photo.getWindow().getDecorView(), View.class)) {
            if (p.getId() == com.dralatix.conference13.R.id.photo_layout && texts(p).contains("Coffee line")) page = p;
        }
        // the like goes out as an analytics event; the server then counts it for the photo
        AppHost.find(page, com.dralatix.conference13.R.id.likeButton).performClick();
        // The like must appear in the server log as a Flag event whose ComponentID is p-2.
        await("like sent", () -> received(APP_ID).contains("\"Name\":\"Flag\"") && received(APP_ID).contains("\"ComponentID\":\"p-2\""));
        assertTrue(received(APP_ID), received(APP_ID).contains("\"Value\":\"Like\""));
        Object[] likers = new Object[1];
        // getWhoLikes is called on another thread and its result is stored in the array, which the
        // test thread polls.
        new Thread(() -> likers[0] = gallery.getSocialComponent().getWhoLikes("Gallery", "p-2", null)).start();
        await("who liked", () -> likers[0] != null);
        // Expects exactly one liker, a-ann.
        assertEquals(java.util.List.of("a-ann"), likers[0]);

        // reporting the photo sends flagContent and keeps it flagged for me
        AppHost.find(page, com.dralatix.conference13.R.id.flagButton).performClick();
        // The report button opens an AlertDialog; pressing its positive button confirms the
        // report.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await("report sent", () -> received(APP_ID).contains("\"method\":\"flagContent\""));
        // Polls the flagged-content table using p-2's poster a-cy, the Photos type and the photo
        // id.
        await("kept flagged", () -> gallery.getMyFlaggedContentDAO().isMyFlaggedContentInDB("a-cy", "Photos", "p-2"));
    }
}
