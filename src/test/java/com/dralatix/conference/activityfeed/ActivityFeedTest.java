/*
 * Drives the feed, speak-out and compose screens under Robolectric against a local event server.
 * Tests check what the lists draw and which requests the server received. logOnWithFeed edits the
 * installed app's configuration and server tables on disk, installs the event and logs on; setUp
 * then adds local rows, so every test starts from the same data. List tests wait on drawn text
 * through awaitList and await, while posting tests wait on the server's received log. stopServer
 * shuts the server after each test.
 */
package com.dralatix.conference.activityfeed;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.gallery.GalleryTest;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.dralatix.ui.widget.DataSourceMultiSelectArrayAdapter;
import com.dralatix.ui.widget.DataSourceUIModel;
import com.dralatix.ui.widget.MultiSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity feed: evt-alpha with the feed (gallery and
 * speak-outs as sources, an icon in the home layout), announcements, gallery and speak-outs; Ann logged on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {
    /**
     * Shares PinCodeTest's app id, so the same application files under AppHost.data are the ones
     * edited.
     */
    static final String APP_ID = PinCodeTest.APP_ID;
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;

    /**
     * As PinCodeTest.logOnWith (Ann, Bob and Cy; Ann logged on), with these components, the feed's icon in the home
     * layout (the feed screen reads its order there) and these server tables (name, JSON).
     */
    static QMQuickEvent logOnWithFeed(String components, String... tables) throws Exception {
        // The port returned here is handed to installEvent so that the installed event talks to
        // this server.
        int port = AppHost.startServer();
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        // Splices the given component XML before the closing components tag and appends component
        // 50's icon entry, order 4, to the layout. The edited text is then written back over
        // application.xml.
        String xml = new String(Files.readAllBytes(dir.resolve("application.xml")), StandardCharsets.UTF_8)
                .replace("</components>", components + "</components>")
                .replace("</layout>", "<component id=\"50\" icon=\"icon_feed.png\" order=\"4\"/></layout>");
        Files.write(dir.resolve("application.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // Three published attendees on the server side, with the ids the local inserts below
        // reuse.
        Files.write(dir.resolve("tables/Attendees.json"), ("[{\"attendeeId\":\"a-ann\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"ann@alpha.test\",\"publish\":1},"
                + "{\"attendeeId\":\"a-bob\",\"firstName\":\"Bob\",\"lastName\":\"Diaz\",\"email\":\"bob@alpha.test\",\"publish\":1},"
                + "{\"attendeeId\":\"a-cy\",\"firstName\":\"Cy\",\"lastName\":\"Young\",\"email\":\"cy@alpha.test\",\"publish\":1}]").getBytes(StandardCharsets.UTF_8));
        // tables is read in pairs, name then JSON: {"SpeakOuts", "[...]"} writes
        // tables/SpeakOuts.json, and an odd count throws on the missing JSON.
        for (int i = 0; i < tables.length; i += 2) Files.write(dir.resolve("tables/" + tables[i] + ".json"), tables[i + 1].getBytes(StandardCharsets.UTF_8));
        QMQuickEvent event = AppHost.installEvent(APP_ID, port);
        // The same attendees go into the local ConferenceDB with sortOrder 1, 2 and 3.
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-ann", "firstName", "Ann", "lastName", "Lee", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-bob", "firstName", "Bob", "lastName", "Diaz", "publish", "1", "sortOrder", "2");
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-cy", "firstName", "Cy", "lastName", "Young", "publish", "1", "sortOrder", "3");
        // A one-slot array lets the callback lambda record the result. null means no answer yet,
        // which is the condition await polls.
        Boolean[] done = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOn(RuntimeEnvironment.getApplication(), (ok, e) -> done[0] = ok,
                "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> done[0] != null);
        // await only waits for an answer, so a refused log-on fails here.
        assertTrue("logged on", done[0]);
        return event;
    }

    @Before
    public void setUp() throws Exception {
        // GalleryTest.SOCIAL is prefixed to these components. The feed, component 50, has gallery
        // and speakouts set, while announcements and photos are listed but not visible. Of the
        // server speak-outs, so-a by a-bob carries #food, and so-b by a-cy is sent 3600 seconds
        // later.
        event = logOnWithFeed(GalleryTest.SOCIAL
                + "<component id=\"50\" name=\"Activity Feed\" key=\"activityfeed\" version=\"1.0\" title=\"Feed\" visible=\"true\" gallery=\"true\" speakouts=\"true\"/>"
                + "<component id=\"51\" name=\"Announcements\" key=\"announcements\" version=\"1.0\" title=\"News\" visible=\"false\"/>"
                + "<component id=\"41\" name=\"Photos\" key=\"photos\" version=\"1.0\" title=\"Photos\" visible=\"false\"/>"
                + "<component id=\"42\" name=\"Gallery\" key=\"gallery\" version=\"1.0\" title=\"Gallery\" visible=\"true\"/>"
                + "<component id=\"43\" name=\"Speakouts\" key=\"speakouts\" version=\"1.0\" title=\"Speak Out\" visible=\"true\"/>",
                "SpeakOuts", "[{\"speakOutId\":\"so-a\",\"speakoutTopicId\":\"Generalposts\",\"attendeeId\":\"a-bob\",\"content\":\"Great lunch #food\","
                + "\"status\":\"Approved\",\"sentTime\":1905000000,\"modifiedTimestamp\":1905000000,\"qmActive\":1},"
                + "{\"speakOutId\":\"so-b\",\"speakoutTopicId\":\"Generalposts\",\"attendeeId\":\"a-cy\",\"content\":\"More coffee please\","
                + "\"status\":\"Approved\",\"sentTime\":1905003600,\"modifiedTimestamp\":1905003600,\"qmActive\":1}]");
        // Generalposts is the topic both server speak-outs use.
        insert(event, "ConferenceDB", "SpeakoutTopics", "speakoutTopicId", "Generalposts", "title", "Food", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "Gallerys", "galleryId", "g-day1", "title", "Day One", "publish", "1", "sortOrder", "1");
        // The only ActivityFeed row, naming the Gallerys table and the g-day1 gallery.
        insert(event, "ConferenceDB", "ActivityFeed", "activityFeedId", "f-1", "entityTableName", "Gallerys", "entityId", "g-day1");
        // Two approved photos in g-day1; their comments are the text the list tests look for.
        insert(event, "ConferenceDB", "Photos", "photoId", "p-1", "galleryId", "g-day1", "attendeeId", "a-bob", "comment", "Keynote stage",
                "mediumImageUrl", "http://127.0.0.1/p1.jpg", "status", "Approved", "modifiedTimestamp", "1905000100");
        insert(event, "ConferenceDB", "Photos", "photoId", "p-2", "galleryId", "g-day1", "attendeeId", "a-cy", "comment", "Coffee line",
                "mediumImageUrl", "http://127.0.0.1/p2.jpg", "status", "Approved", "modifiedTimestamp", "1905000200");
        // two plain ones (the older pinned first), one aimed at Ann's surname, one aimed at others, one not yet due
        insert(event, "ConferenceDB", "Announcements", "announcementId", "n-1", "title", "Doors open", "description", "Welcome all",
                "scheduledDate", "2020-01-01 08:00:00", "postLater", "1", "userTargeting", "0", "pinned", "1", "pinnedUntil", "2099-01-01 00:00:00");
        insert(event, "ConferenceDB", "Announcements", "announcementId", "n-2", "title", "Lunch moved", "description", "Now at noon",
                "scheduledDate", "2021-01-01 08:00:00", "postLater", "1", "userTargeting", "0", "pinned", "0");
        insert(event, "ConferenceDB", "Announcements", "announcementId", "n-3", "title", "For the Lees", "description", "Family table",
                "scheduledDate", "2020-06-01 08:00:00", "postLater", "1", "userTargeting", "1", "pinned", "0");
        // Targeting rows hang off announcementId. n-3 asks for lastName equal to Lee, which the
        // logged-on a-ann has.
        insert(event, "ConferenceDB", "AnnouncementTargetings", "announcementTargetingId", "t-1", "announcementId", "n-3",
                "field", "lastName", "condition", "equal", "value", "Lee");
        insert(event, "ConferenceDB", "Announcements", "announcementId", "n-4", "title", "For the Diaz", "description", "Other table",
                "scheduledDate", "2020-06-01 08:00:00", "postLater", "1", "userTargeting", "1", "pinned", "0");
        // n-4 asks for lastName Diaz, which a-bob has and a-ann does not.
        insert(event, "ConferenceDB", "AnnouncementTargetings", "announcementTargetingId", "t-2", "announcementId", "n-4",
                "field", "lastName", "condition", "equal", "value", "Diaz");
        insert(event, "ConferenceDB", "Announcements", "announcementId", "n-5", "title", "Closing party", "description", "Later",
                "scheduledDate", "2099-01-01 08:00:00", "postLater", "1", "userTargeting", "0", "pinned", "0");
    }

    @After
    public void stopServer() {
        // setUp starts a new server for every test, so each one is stopped here.
        EventServer.stop();
    }

    /** Mixed cards; unticking Gallery in the source spinner reloads without photos. */
    @Test
    public void showsMixedFeedAndFiltersSources() {
        // Opens the feed through the component's main intent. awaitList waits until the list draws
        // so-b's text, and rows returns all drawn text as one string.
        Activity feed = start(event.getQMComponentsByKey().get("activityfeed").getMainViewIntent(app));
        String drawn = rows(awaitList(feed, RecyclerView.class, "More coffee please"));
        assertTrue(drawn, drawn.contains("Doors open") && drawn.contains("Lunch moved") && drawn.contains("For the Lees"));
        // The pinned n-1 must be drawn before n-2.
        assertTrue(drawn, drawn.indexOf("Doors open") < drawn.indexOf("Lunch moved"));
        // n-4 is aimed at another surname and n-5 is not yet due, so neither may appear.
        assertFalse(drawn, drawn.contains("For the Diaz") || drawn.contains("Closing party"));
        assertTrue(drawn, drawn.contains("Coffee line") && drawn.contains("Keynote stage") && drawn.contains("Great lunch"));

        // the sources spinner; Gallery unticked, the popup closed
        MultiSpinner spinner = AppHost.find(feed.getWindow().getDecorView(), MultiSpinner.class);
        // Opening the spinner shows its popup, whose window is a private field read by reflection.
        spinner.performClick();
        androidx.appcompat.widget.ListPopupWindow list = field(spinner, "mListPopupWindow");
        // Stays -1 if no row reads Gallery; when several rows match, the last one wins.
        int gallery = -1;
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            if (AppHost.texts(list.getListView().getAdapter().getView(i, null, list.getListView())).contains("Gallery")) gallery = i;
        }
        // Clicking the Gallery row unticks it.
        list.performItemClick(gallery);
        list.dismiss();
        // The speak-out must stay while the photo comment goes, which shows the reload used the
        // new source choice.
        await("photos gone", () -> {
            String now = rows(AppHost.find(feed.getWindow().getDecorView(), RecyclerView.class));
            return now.contains("Great lunch") && !now.contains("Coffee line");
        });
        // the choice is kept for Ann
        for (com.dralatix.ui.widget.DataSourceUIModel m : com.dralatix.ui.widget.DataSourceUIModel.retrieveDataSourceEnabledState(app,
                event.getQMUserManager().getMultiEventManager(), "a-ann")) {
            // For GALLERY and SPEAKOUTS, selected must be true exactly when the name is SPEAKOUTS,
            // so GALLERY is expected off and SPEAKOUTS on; other sources are not checked.
            if (m.getName().equals("GALLERY") || m.getName().equals("SPEAKOUTS")) assertTrue(m.getName(), m.isSelected() == m.getName().equals("SPEAKOUTS"));
        }
    }

    /** The sources list shows the rows of a list set on it, and keeps them when handed its own list back. */
    @Test
    public void sourcesListShowsTheListSetOnIt() {
        // The list given to the constructor holds one row.
        ArrayList<DataSourceUIModel> first = new ArrayList<>(Arrays.asList(new DataSourceUIModel("GALLERY", "Gallery", 0, true)));
        DataSourceMultiSelectArrayAdapter adapter = new DataSourceMultiSelectArrayAdapter(app, event, first);
        ArrayList<DataSourceUIModel> next = new ArrayList<>(Arrays.asList(new DataSourceUIModel("GALLERY", "Gallery", 0, true),
                new DataSourceUIModel("SPEAKOUTS", "Speak-outs", 0, true)));
        adapter.setList(next);
        // Handing the adapter its own list back must not clear it.
        adapter.setList(adapter.getList());
        assertEquals(2, adapter.getCount());
        assertEquals(next.get(1), adapter.getItem(1));
        // setList must not write into the list given at construction.
        assertEquals(1, first.size());
    }

    /** A tapped hashtag in a speak-out card narrows the feed to that tag. */
    @Test
    public void filtersByHashtag() {
        Activity feed = start(event.getQMComponentsByKey().get("activityfeed").getMainViewIntent(app));
        RecyclerView list = awaitList(feed, RecyclerView.class, "Great lunch");
        // so-a's content, Great lunch #food, carries a link span over #food.
        clickSpan(list, "#food");
        // Only so-a may remain: so-b has no tag, and announcement n-1 must be gone from the tag's
        // feed.
        await("the tag's feed", () -> {
            // A missing list reads as empty text, so the wait goes on instead of throwing.
            RecyclerView now = AppHost.find(feed.getWindow().getDecorView(), RecyclerView.class);
            String drawn = now == null ? "" : rows(now);
            return drawn.contains("Great lunch") && !drawn.contains("More coffee please") && !drawn.contains("Doors open");
        });
    }

    /** In the speak-outs screen, a tapped hashtag narrows the speak-outs to the tag. */
    @Test
    public void filtersSpeakOutsByHashtag() {
        Activity topics = start(event.getQMComponentsByKey().get("speakouts").getMainViewIntent(app));
        // with only the general topic, the screen lists its speak-outs at once
        Activity[] shown = {topics};
        await("the topic's speak-outs", () -> {
            // If the topics screen started another activity, that one is started here and searched
            // instead.
            android.content.Intent next = shadowOf(topics).getNextStartedActivity();
            if (next != null) shown[0] = start(next);
            RecyclerView r = AppHost.find(shown[0].getWindow().getDecorView(), RecyclerView.class);
            return r != null && rows(r).contains("More coffee please");
        }, java.time.Duration.ofMillis(100));
        clickSpan(AppHost.find(shown[0].getWindow().getDecorView(), RecyclerView.class), "#food");
        await("the tag's speak-outs", () -> {
            RecyclerView r = AppHost.find(shown[0].getWindow().getDecorView(), RecyclerView.class);
            String drawn = r == null ? "" : rows(r);
            return drawn.contains("Great lunch") && !drawn.contains("More coffee please");
        }, java.time.Duration.ofMillis(100));
    }

    /** Clicks the link span with this text in a drawn row of the list. */
    static void clickSpan(RecyclerView list, String text) {
        // Each position is bound into a newly created holder, so rows not on screen are searched
        // too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            for (android.widget.TextView t : AppHost.all(holder.itemView, android.widget.TextView.class)) {
                if (!(t.getText() instanceof android.text.Spanned)) continue;
                android.text.Spanned sp = (android.text.Spanned) t.getText();
                // A span matches only when its covered text equals the whole argument: a span over
                // #food matches #food but not food.
                for (android.text.style.ClickableSpan c : sp.getSpans(0, sp.length(), android.text.style.ClickableSpan.class)) {
                    if (sp.subSequence(sp.getSpanStart(c), sp.getSpanEnd(c)).toString().equals(text)) {
                        // Clicks the first match, passing the TextView that holds it.
                        c.onClick(t);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no link " + text + " in " + rows(list));
    }

    /** A text post goes out as a general speak-out; a post with a photo is uploaded to the gallery. */
    @Test
    public void postsTextAndPhoto() throws Exception {
        QMActivityFeedComponent feed = (QMActivityFeedComponent) event.getQMComponentsByKey().get("activityfeed");
        // getDetailIntent with null opens an empty compose screen.
        Activity post = start(feed.getDetailIntent(app, null));
        android.widget.EditText text = AppHost.find(post.getWindow().getDecorView(), android.widget.EditText.class);
        text.setText("Hello feed");
        shadowOf(post).clickMenuItem(com.dralatix.conference13.R.id.send);
        // received returns the server's request log; the post must hit the speakouts path of the
        // Generalposts topic.
        await("speak-out posted", () -> received(APP_ID).contains("\"http\":\"POST\",\"path\":\"component/speakouts/1.0/topics/Generalposts/speakouts\""));
        assertTrue(received(APP_ID), received(APP_ID).contains("Hello feed"));

        // a picked picture (request 111) with a caption
        Activity photo = start(feed.getDetailIntent(app, null));
        // Writes a 40 by 30 red PNG into the cache directory for the picker result.
        java.io.File png = new java.io.File(app.getCacheDir(), "pick.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        androidx.fragment.app.Fragment compose = ((androidx.fragment.app.FragmentActivity) photo).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment).findFirst().get();
        // The result goes straight to the compose fragment, with request code 111, RESULT_OK and
        // the file's Uri.
        compose.onActivityResult(111, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        AppHost.find(photo.getWindow().getDecorView(), android.widget.EditText.class).setText("Red wall");
        shadowOf(photo).clickMenuItem(com.dralatix.conference13.R.id.send);
        try {
            await("photo uploaded", () -> received(APP_ID).contains("\"path\":\"photoUpload/a-ann\""));
        } catch (AssertionError e) {
            // A timeout is rethrown with the latest toast and the full request log attached.
            throw new AssertionError(e.getMessage() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " sent " + received(APP_ID));
        }
        String sent = received(APP_ID);
        assertTrue(sent, sent.contains("\"method\":\"contributePhoto\"") && sent.contains("\"comment\":\"Red wall\""));
        // The request must not report mediaBytes of 0.
        assertFalse(sent, sent.contains("\"mediaBytes\":0"));
    }

    /** A picked picture stays with the post when the screen turns, and goes out as the photo. */
    @Test
    public void keepsPickedPhotoWhenTurned() throws Exception {
        QMActivityFeedComponent feed = (QMActivityFeedComponent) event.getQMComponentsByKey().get("activityfeed");
        android.content.Intent open = feed.getDetailIntent(app, null);
        // Builds the activity from the intent's target class; setup runs it through create, start
        // and resume.
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = org.robolectric.Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
        java.io.File png = new java.io.File(app.getCacheDir(), "turn.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file is delivered before the screen turns.
        compose(controller.get()).onActivityResult(111, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));

        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        controller.recreate();
        Activity turned = controller.get();
        // Runs the main looper's pending work so the rebuilt screen is ready before typing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.find(turned.getWindow().getDecorView(), android.widget.EditText.class).setText("Blank wall");
        shadowOf(turned).clickMenuItem(com.dralatix.conference13.R.id.send);
        // The upload still happens after recreation, which shows the picked file outlived it.
        await("photo uploaded", () -> received(APP_ID).contains("\"path\":\"photoUpload/a-ann\""));
        assertTrue(received(APP_ID), received(APP_ID).contains("\"comment\":\"Blank wall\""));
    }

    /**
     * get() throws when the activity holds no compose fragment.
     */
    private static androidx.fragment.app.Fragment compose(Activity post) {
        return ((androidx.fragment.app.FragmentActivity) post).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so the field must be declared
            // there and not in a superclass.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The unchecked cast to T is checked only where the caller uses the value.
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            // A lookup or access failure fails the test.
            throw new AssertionError(e);
        }
    }
}
