/*
 * Tests social likes and comments on speakers and authors, photo sharing from a gallery, and the
 * author search. setUp logs on through PinCodeTest.logOnWith with social, photos, gallery and
 * authors components. It seeds two speakers, two authors and a gallery of two photos whose JPEG
 * files it writes under the server's data directory. It also records earlier comments and likes
 * through AppHost.receivedEvent so the screens can read them back. Each test opens a component
 * screen from a bare Activity and drives it by view id, awaiting requests in the server log and
 * rows in lists. Helpers find clickable views, read who liked on a background thread, find popup
 * menus through WindowManagerGlobal and find comment row actions after forcing layout.
 */
package com.dralatix.conference.social;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Likes and comments on people (the comment box and comment rows with remove
 * or flag), the author search and sharing a photo: evt-alpha with social likes/comments on for speakers and authors, Ann logged on against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * The same event id PinCodeTest uses, so the paths and server log here refer to the event
     * logOnWith installs.
     */
    private static final String APP_ID = PinCodeTest.APP_ID;
    private QMQuickEvent event;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The social component is not visible but turns on likes and comments for speakers and
        // authors; the gallery enables sharing.
        event = PinCodeTest.logOnWith("<component id=\"40\" name=\"Like &amp; Comment\" key=\"social\" version=\"1.0\" title=\"Social\""
                + " visible=\"false\" speakerLikes=\"true\" speakerComments=\"true\" authorLikes=\"true\" authorComments=\"true\"/>"
                + "<component id=\"41\" name=\"Photos\" key=\"photos\" version=\"1.0\" title=\"Photos\" visible=\"false\"/>"
                + "<component id=\"42\" name=\"Gallery\" key=\"gallery\" version=\"1.0\" title=\"Gallery\" visible=\"true\" enableSharing=\"true\"/>"
                + "<component id=\"14\" name=\"Authors\" key=\"authors\" version=\"1.0\" title=\"Authors\" visible=\"true\"/>");
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-1", "firstName", "Grace", "lastName", "Hopper", "company", "Navy", "sortOrder", "1");
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-2", "firstName", "Ada", "lastName", "Lovelace", "sortOrder", "2");
        insert(event, "ConferenceDB", "Authors", "authorId", "au-1", "firstName", "Alan", "lastName", "Turing", "organization", "NPL", "sortOrder", "1");
        insert(event, "ConferenceDB", "Authors", "authorId", "au-2", "firstName", "Edsger", "lastName", "Dijkstra", "sortOrder", "2");
        // two photos of a gallery, their images served by the stand-in server
        java.io.File installed = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "events/" + APP_ID + "/application.xml");
        java.util.regex.Matcher server = java.util.regex.Pattern.compile("http://127\\.0\\.0\\.1:\\d+")
                .matcher(new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));
        assertTrue(server.find());
        String files = server.group() + "/files/" + APP_ID + "/";
        insert(event, "ConferenceDB", "Gallerys", "galleryId", "g-day1", "title", "Day One", "publish", "1", "sortOrder", "1");
        for (int i = 1; i <= 2; i++) {
            // Photo p-1 has comment "Stage 1" and p-2 has "Stage 2"; the share test opens the
            // second thumbnail and expects "Stage 2" as the share text.
            insert(event, "ConferenceDB", "Photos", "photoId", "p-" + i, "galleryId", "g-day1", "attendeeId", "a-bob", "comment", "Stage " + i,
                    "mediumImageUrl", files + "p" + i + ".jpg", "largeImageUrl", files + "p" + i + ".jpg", "sortOrder", String.valueOf(i), "status", "Approved");
            // A 40 by 30 image, all black because a new BufferedImage is zero-filled, is written
            // as p1.jpg or p2.jpg so each photo URL has a file behind it.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.nio.file.Path file = AppHost.data.toPath().resolve("apps/" + APP_ID + "/files/p" + i + ".jpg");
            // The files directory may not exist yet, so it is created before the write.
            Files.createDirectories(file.getParent());
            javax.imageio.ImageIO.write(image, "jpg", file.toFile());
        }
        // two comments Bob and Cy sent earlier on Grace Hopper, as the server received them
        for (String[] c : new String[][] {{"a-bob", "c-1", "Great talk"}, {"a-cy", "c-2", "Loved the compiler story"}}) {
            // Records two Add comments on sp-1 with ids c-1 and c-2; c-1, "Great talk", is the
            // comment later flagged.
            AppHost.receivedEvent(APP_ID, c[0], "Speakers", "sp-1", "Comment", "{\"Action\":\"Add\",\"Id\":\"" + c[1] + "\",\"Content\":\"" + c[2] + "\"}");
        }
        // and Bob's likes on him and on Edsger Dijkstra
        AppHost.receivedEvent(APP_ID, "a-bob", "Speakers", "sp-1", "Flag", "\"Like\"");
        AppHost.receivedEvent(APP_ID, "a-bob", "Authors", "au-2", "Flag", "\"Like\"");
        // A bare activity that only serves as the context for building the component intents.
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The shown view with this id that has a click listener, once there is one. */
    private static View clickable(Activity screen, int id) {
        // A one-slot array lets the polling lambda hand back its result; when several views match,
        // the last one wins.
        View[] found = new View[1];
        await("view " + id, () -> {
            for (View v : all(screen.getWindow().getDecorView(), View.class)) {
                if (v.getId() == id && v.hasOnClickListeners()) found[0] = v;
            }
            return found[0] != null;
        }, Duration.ofMillis(50));
        return found[0];
    }

    /**
     * Calls getWhoLikes on a new thread and polls for its result; a null result keeps the wait
     * going.
     */
    private List<String> whoLiked(String type, String id) {
        Object[] likers = new Object[1];
        new Thread(() -> likers[0] = ((QMSpeakersComponent) event.getQMComponentsByKey().get("speakers")).getSocialComponent()
                .getWhoLikes(type, id, null)).start();
        await("who liked", () -> likers[0] != null);
        @SuppressWarnings("unchecked") List<String> list = (List<String>) likers[0];
        return list;
    }

    /**
     * A speaker liked and who liked him listed; the comments screen lists the comments; Ann adds
     * one, removes it, and flags Bob's.
     */
    @Test
    public void likesAndCommentsOnASpeaker() {
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get("speakers");
        // Opens the detail screen for speaker sp-1, the one seeded with comments and a like.
        Activity detail = start(speakers.getDetailIntent(home, speakers.getSpeakerDAO().init("sp-1")));
        // the comment count from socialData/speaker
        await("comment count", () -> texts(detail.getWindow().getDecorView()).contains("2"), Duration.ofMillis(50));
        // Waits for the like button to have a click listener before pressing it.
        clickable(detail, R.id.likeButton).performClick();
        await("like sent", () -> received(APP_ID).contains("\"Value\":\"Like\"") && received(APP_ID).contains("\"ComponentID\":\"sp-1\""));
        // The earlier like from a-bob comes first and the new one from a-ann second; the order is
        // part of the check.
        assertEquals(List.of("a-bob", "a-ann"), whoLiked("Speakers", "sp-1"));
        // the like count opens the list of who liked him
        clickable(detail, R.id.likeCountLabel).performClick();
        Activity likers = start(nextStarted(detail));
        String liked = AppHost.rows(AppHost.awaitList(likers, android.widget.ListView.class, "Bob Diaz"));
        assertTrue(liked, liked.contains("Ann Lee"));

        // The comment button starts the comments screen, which is then run from the started
        // intent.
        clickable(detail, R.id.commentButton).performClick();
        Activity comments = start(nextStarted(detail));
        android.widget.ListView list = AppHost.awaitList(comments, android.widget.ListView.class, "Loved the compiler story");
        String shown = AppHost.rows(list);
        assertTrue(shown, shown.contains("Bob Diaz") && shown.contains("Great talk") && shown.contains("Cy Young"));

        // the comment box: no Send while it is empty; typed text sent as a new comment, which then shows in the list
        EditText box = (EditText) AppHost.find(comments.getWindow().getDecorView(), R.id.inputEditText);
        // The send button is absent while the box is empty and is looked up again after typing.
        assertNull(AppHost.find(comments.getWindow().getDecorView(), R.id.sendButton));
        box.setText("Count me in");
        AppHost.find(comments.getWindow().getDecorView(), R.id.sendButton).performClick();
        await("comment sent", () -> received(APP_ID).contains("\"Content\":\"Count me in\""));
        // The new comment must also show up as a row in the list.
        AppHost.awaitList(comments, android.widget.ListView.class, "Count me in");

        // my own comment has the remove menu
        rowAction(list, "Count me in").performClick();
        // The remove label is read from resources so popupList can match the menu's first item.
        String remove = home.getString(R.string.LABEL_REMOVE);
        android.widget.ListView[] menu = new android.widget.ListView[1];
        // Polls every 50 ms until a popup window shows a list whose first item is the remove
        // label.
        await("the menu", () -> (menu[0] = popupList(remove)) != null, Duration.ofMillis(50));
        // Item 0 is the remove entry just matched.
        org.robolectric.Shadows.shadowOf(menu[0]).performItemClick(0);
        await("removed", () -> received(APP_ID).contains("\"Action\":\"Delete\""));
        await("gone from the list", () -> !AppHost.rows(list).contains("Count me in"), Duration.ofMillis(50));

        // someone else's comment has the flag: confirmed, it is reported
        rowAction(list, "Great talk").performClick();
        // The flag on another attendee's comment opens a confirmation dialog, whose positive
        // button reports it.
        await("the dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, Duration.ofMillis(50));
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await("reported", () -> received(APP_ID).contains("\"method\":\"flagContent\""));
        // c-1 is the id recorded for "Great talk", so the report names the right comment.
        assertTrue(received(APP_ID), received(APP_ID).contains("\"c-1\""));
    }

    /** The list of a shown popup window (the window manager's views) that holds this text, or null. */
    @SuppressWarnings("unchecked")
    private static android.widget.ListView popupList(String text) {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            // Iterates over a copy of the window list rather than the live list.
            for (View root : new java.util.ArrayList<>((List<View>) views.get(global))) {
                android.widget.ListView list = root == null ? null : AppHost.find(root, android.widget.ListView.class);
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0
                        && text.equals(String.valueOf(list.getAdapter().getItem(0)))) return list;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The right-hand action (remove menu or flag) of the laid-out comment row holding this text. */
    private static View rowAction(android.widget.ListView list, String text) {
        // A one-slot array carries the result out of the polling lambda; when several rows match,
        // the last one wins.
        View[] found = new View[1];
        await("the row of " + text, () -> {
            // Measuring and laying out the list at 1000 by 20000 pixels on every poll makes it
            // create child views for the rows, including rows added since the last poll.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                View action = AppHost.find(row, R.id.rightOverflowMenu);
                // A row counts only once its overflow action has a click listener.
                if (texts(row).contains(text) && action != null && action.hasOnClickListeners()) found[0] = action;
            }
            return found[0] != null;
        }, Duration.ofMillis(50));
        return found[0];
    }

    /** A photo drawn from the server in its detail view is shared through the chooser as a saved copy. */
    @Test
    public void sharesAPhoto() {
        com.dralatix.conference.gallery.QMGalleryComponent gallery =
                (com.dralatix.conference.gallery.QMGalleryComponent) event.getQMComponentsByKey().get("gallery");
        // Opens the thumbnails of gallery g-day1, whose two photos were seeded in setUp.
        Activity thumbs = start(gallery.getDetailComponentIntent(home, gallery.getGalleryDAO().init("g-day1")));
        android.widget.GridView[] grid = new android.widget.GridView[1];
        await("two thumbnails", () -> (grid[0] = AppHost.find(thumbs.getWindow().getDecorView(), android.widget.GridView.class)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 2);
        // Position 1 is the second thumbnail; the click listener fires on the returned view even
        // though it is not attached to the grid.
        grid[0].getAdapter().getView(1, null, grid[0]).performClick();
        Activity photo = start(nextStarted(thumbs));
        // the share item is offered once the photo is drawn
        await("photo drawn", () -> {
            // The menu is rebuilt on each poll, so the item with id 12 appears once the photo
            // screen adds it.
            photo.invalidateOptionsMenu();
            for (androidx.appcompat.widget.Toolbar t : all(photo.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class)) {
                if (t.getMenu().findItem(12) != null) return true;
            }
            return false;
        }, Duration.ofMillis(100));
        org.robolectric.Shadows.shadowOf(photo).clickMenuItem(12);
        android.content.Intent chooser = nextStarted(photo);
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
        assertEquals("Stage 2", send.getStringExtra(android.content.Intent.EXTRA_TEXT));
        android.net.Uri stream = send.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
        // The stream is a content URI of the app's fileprovider whose name ends with the photo
        // comment, its space written as %20.
        assertTrue(String.valueOf(stream), stream.toString().startsWith("content://com.dralatix.conference13.fileprovider/")
                && stream.toString().endsWith("Stage%202.jpg"));
    }

    /** The search in the author list's toolbar narrows the list to the matching authors. */
    @Test
    public void searchesAuthors() {
        QMAuthorsComponent authors = (QMAuthorsComponent) event.getQMComponentsByKey().get("authors");
        Activity list = start(authors.getMainViewIntent(home));
        AppHost.awaitList(list, androidx.recyclerview.widget.RecyclerView.class, "Turing");
        android.view.MenuItem[] item = new android.view.MenuItem[1];
        await("the search item", () -> {
            for (androidx.appcompat.widget.Toolbar t : all(list.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class)) {
                if (t.getMenu().findItem(R.id.search) != null) item[0] = t.getMenu().findItem(R.id.search);
            }
            return item[0] != null;
        }, Duration.ofMillis(50));
        // Expanding the search item creates its SearchView; setQuery without submit narrows the
        // list as text is typed.
        item[0].expandActionView();
        ((androidx.appcompat.widget.SearchView) item[0].getActionView()).setQuery("dijk", false);
        androidx.recyclerview.widget.RecyclerView rows = AppHost.awaitList(list, androidx.recyclerview.widget.RecyclerView.class, "Dijkstra");
        await("narrowed", () -> !AppHost.rows(rows).contains("Turing"), Duration.ofMillis(100));
        // Exactly one row, the matching author, may remain after narrowing.
        assertEquals("Edsger Dijkstra\n|", AppHost.rows(rows));
    }

    /** An author's like count read back from the server, then liked and commented on from the author's details. */
    @Test
    public void likesAnAuthor() {
        QMAuthorsComponent authors = (QMAuthorsComponent) event.getQMComponentsByKey().get("authors");
        // Opens the detail screen for author au-2, the one seeded with a like.
        Activity detail = start(authors.getDetailIntent(home, authors.getAuthorDAO().init("au-2")));
        AppHost.awaitList(detail, android.widget.ListView.class, "Dijkstra");
        // Bob's like, read back from socialData/all for the author's id
        await("like count", () -> "1".equals(((android.widget.TextView) clickable(detail, R.id.likeCountLabel)).getText().toString()), Duration.ofMillis(50));
        clickable(detail, R.id.likeButton).performClick();
        await("liked", () -> "2".equals(((android.widget.TextView) clickable(detail, R.id.likeCountLabel)).getText().toString()), Duration.ofMillis(50));
        // the like goes out as an analytics event on the author
        await("like sent", () -> received(APP_ID).contains("\"ComponentID\":\"au-2\""));
        // The like is recorded against the author's id and component type.
        assertTrue(received(APP_ID), received(APP_ID).contains("\"ComponentType\":\"Authors\"") && received(APP_ID).contains("\"Value\":\"Like\""));
        // and commented on: the comment box of the author's comments screen sends it (its list has no author path to read)
        clickable(detail, R.id.commentButton).performClick();
        // The comment button starts the author's comments screen, run here from the started
        // intent.
        Activity comments = start(nextStarted(detail));
        await("the comment box", () -> AppHost.find(comments.getWindow().getDecorView(), R.id.inputEditText) != null);
        EditText box = (EditText) AppHost.find(comments.getWindow().getDecorView(), R.id.inputEditText);
        box.setText("Clear as ever");
        // The send button appears once text is typed, so it is looked up after setText.
        AppHost.find(comments.getWindow().getDecorView(), R.id.sendButton).performClick();
        await("comment sent", () -> received(APP_ID).contains("\"Content\":\"Clear as ever\""));
    }
}
