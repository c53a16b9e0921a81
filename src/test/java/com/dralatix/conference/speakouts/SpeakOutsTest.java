/*
 * Robolectric tests that drive the speak-outs component through its real screens and through its
 * component API, against the EventServer that stopServer shuts after each test. setUp logs on with
 * the speak-outs component added to GalleryTest.SOCIAL and with the server holding two approved
 * speak-outs in topic t-food. It then inserts two published topics into the local ConferenceDB and
 * takes the component from the event's key map. Each test starts the component's main intent,
 * waits for rows drawn by a RecyclerView, and checks the requests recorded by received(APP_ID) for
 * the expected method, or HTTP verb and path.
 */
package com.dralatix.conference.speakouts;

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

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.gallery.GalleryTest;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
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
 * Speak-outs: evt-alpha with the speak-outs and social components, two topics in the
 * app, two speak-outs on the server, Ann logged on; posts, edits and deletes go to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakOutsTest {
    /**
     * Shared with PinCodeTest, whose logOnWith prepares the event; received(APP_ID) reads that
     * app's recorded requests.
     */
    static final String APP_ID = PinCodeTest.APP_ID;
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;
    private QMSpeakoutsComponent speakOuts;

    @Before
    public void setUp() throws Exception {
        // Both served speak-outs sit in t-food and are approved and active, so Food has two
        // entries and t-talks none; the empty-state check in postsEditsAndDeletes relies on that.
        event = PinCodeTest.logOnWith(GalleryTest.SOCIAL
                + "<component id=\"43\" name=\"Speakouts\" key=\"speakouts\" version=\"1.0\" title=\"Speak Out\" visible=\"true\"/>",
                "SpeakOuts", "[{\"speakOutId\":\"so-a\",\"speakoutTopicId\":\"t-food\",\"attendeeId\":\"a-bob\",\"content\":\"Great lunch #food\","
                + "\"status\":\"Approved\",\"sentTime\":1905000000,\"modifiedTimestamp\":1905000000,\"qmActive\":1},"
                + "{\"speakOutId\":\"so-b\",\"speakoutTopicId\":\"t-food\",\"attendeeId\":\"a-cy\",\"content\":\"More coffee please\","
                + "\"status\":\"Approved\",\"sentTime\":1905003600,\"modifiedTimestamp\":1905003600,\"qmActive\":1}]");
        // Topics are local rows, not served ones; sortOrder 1 and 2 put Food above Talks, which
        // the first test asserts by string position.
        insert(event, "ConferenceDB", "SpeakoutTopics", "speakoutTopicId", "t-food", "title", "Food", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "SpeakoutTopics", "speakoutTopicId", "t-talks", "title", "Talks", "publish", "1", "sortOrder", "2");
        // The key must match the key attribute of the component XML passed to logOnWith, or the
        // cast gets null and later calls fail.
        speakOuts = (QMSpeakoutsComponent) event.getQMComponentsByKey().get("speakouts");
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The topics, a topic's speak-outs fetched from the server, one reported. */
    @Test
    public void browsesTopicsAndReadsSpeakOuts() {
        // awaitList waits until a "Talks" row is drawn, so both topics are on screen before their
        // order is compared by index in the joined row text.
        Activity topics = start(speakOuts.getMainViewIntent(app));
        String rows = AppHost.rows(AppHost.awaitList(topics, RecyclerView.class, "Talks"));
        assertTrue(rows, rows.indexOf("Food") < rows.indexOf("Talks"));

        // a tapped topic shows its speak-outs, in place on a phone or in a started screen
        RecyclerView topicList = AppHost.awaitList(topics, RecyclerView.class, "Talks");
        // A RecyclerView has no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition would return null.
        topicList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        topicList.layout(0, 0, 1080, 1920);
        // Position 0 is Food, the topic that holds both served speak-outs.
        topicList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A one-slot array lets the lambda swap in a started screen; it starts as the topic list
        // for the in-place case.
        Activity[] shown = {topics};
        try {
            // Each poll starts any activity the click launched, then looks for a list in whichever
            // screen is current, and passes once the second speak-out's row is drawn.
            await("the topic's speak-outs", () -> {
            android.content.Intent next = org.robolectric.Shadows.shadowOf(topics).getNextStartedActivity();
            if (next != null) shown[0] = start(next);
            RecyclerView r = AppHost.find(shown[0].getWindow().getDecorView(), RecyclerView.class);
            return r != null && AppHost.rows(r).contains("More coffee please");
        }, java.time.Duration.ofMillis(100));
        } catch (AssertionError e) {
            // Rethrown with the screen's texts and the request log, so a timeout shows what was
            // drawn and what was sent.
            throw new AssertionError(e.getMessage() + ": " + texts(shown[0].getWindow().getDecorView()) + " sent " + received(APP_ID));
        }
        Activity list = shown[0];
        try {
            // Waiting for one speak-out and then checking for the other proves both server rows
            // reached the same list.
            String drawn = AppHost.rows(AppHost.awaitList(list, RecyclerView.class, "More coffee please"));
            assertTrue(drawn, drawn.contains("Great lunch"));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " sent " + received(APP_ID));
        }
        // reporting a speak-out sends flagContent for it
        String[] reported = new String[1];
        // The callback stores String.valueOf(e), which is "null" when there is no error, so the
        // wait ends on success or failure alike; the request-log assertion decides the outcome.
        speakOuts.report("so-b", (r, e) -> reported[0] = String.valueOf(e));
        await("reported", () -> reported[0] != null);
        assertTrue(received(APP_ID), received(APP_ID).contains("\"method\":\"flagContent\"") && received(APP_ID).contains("\"so-b\""));
    }

    /** A post made from its open topic's "new post" shows there; its edit and its delete reach the server. */
    @Test
    public void postsEditsAndDeletes() {
        // the topic opens in place of the topic list, empty
        Activity topic = start(speakOuts.getMainViewIntent(app));
        // The topics must be drawn before a row can be clicked by its text.
        AppHost.awaitList(topic, RecyclerView.class, "Talks");
        AppHost.click(topic, "Talks");
        // The label comes from the event's localizer, so the check does not hang on one language's
        // wording.
        String empty = event.getLocaler().getString(com.dralatix.quickstart.localization.L.LABEL_EMPTY_SPEAKOUT_TITLE);
        await("the topic's empty state", () -> texts(topic.getWindow().getDecorView()).contains(empty));
        // The new_post menu item launches the composer; nextStarted hands back that intent so it
        // can be started here.
        org.robolectric.Shadows.shadowOf(topic).clickMenuItem(com.dralatix.conference13.R.id.new_post);
        android.content.Intent compose = AppHost.nextStarted(topic);
        Activity composer = start(compose);
        await("the post's text box", () -> AppHost.find(composer.getWindow().getDecorView(), android.widget.EditText.class) != null);
        AppHost.find(composer.getWindow().getDecorView(), android.widget.EditText.class).setText("Hello from Ann");
        org.robolectric.Shadows.shadowOf(composer).clickMenuItem(com.dralatix.conference13.R.id.send);
        // the post is sent in the background: it has reached the server before the topic, back in front, fetches again
        await("the post sent", () -> received(APP_ID).contains("\"http\":\"POST\",\"path\":\"component/speakouts/1.0/topics/t-talks/speakouts\""));
        // The composer's result is delivered back to the topic screen, which brings it to the
        // front and makes it fetch again.
        AppHost.returnResult(topic, compose, composer);
        AppHost.awaitList(topic, RecyclerView.class, "Hello from Ann");
        // t-talks started empty, so the first stored row for it is the new post.
        android.database.Cursor rows = speakOuts.getSpeakOutDAO().getAllTopicSpeakOutsWithLimit("t-talks", 0, 0);
        assertTrue("the post is kept", rows.moveToFirst());
        // init maps the cursor's current row; the id read from it builds the edit and delete paths
        // below.
        QMSpeakOut row = speakOuts.getSpeakOutDAO().init(rows);
        String mine = row.getSpeakoutId();
        assertEquals(received(APP_ID), "Hello from Ann", row.getContent());
        rows.close();

        // null means the callback has not run yet; only the request log is asserted, not the ok
        // flag.
        Boolean[] done = new Boolean[1];
        speakOuts.editSpeakOut((ok, e) -> done[0] = ok, "t-talks", mine, "Hello again");
        await("edited", () -> done[0] != null);
        assertTrue(received(APP_ID).contains("\"http\":\"PUT\",\"path\":\"component/speakouts/1.0/topics/t-talks/speakouts/" + mine + "\""));

        // Cleared so the delete wait cannot pass on the edit's result.
        done[0] = null;
        speakOuts.deleteSpeakOut((ok, e) -> done[0] = ok, "t-talks", mine);
        await("deleted", () -> done[0] != null);
        // The delete targets the same speak-out path as the edit did.
        assertTrue(received(APP_ID).contains("\"http\":\"DELETE\",\"path\":\"component/speakouts/1.0/topics/t-talks/speakouts/" + mine + "\""));
    }
}
