/*
 * Checks the session details screen against rows inserted directly into the event's databases: the
 * venue row, parent and sub-session navigation, session surveys, asking a question, and the live
 * discussion field. Setup installs the event with extra component entries through
 * TracksTest.install, inserts the rows, then rebuilds the sub-session temp tables over them. Each
 * test opens a screen through details(), which waits for an expected text, and navigates with
 * click(), which presses the nearest clickable ancestor of a matching text view. EventServer.stop
 * runs after every test.
 */
package com.dralatix.conference.events;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.conference13.R;
import com.dralatix.conference.venues.view.details.VenueDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Session details: a parent session with two sub-sessions, one held at a venue, open to
 * questions and with a live discussion, inserted into evt-alpha with the venues, session Q&A and live polling components
 * configured (the live polling server is not reachable here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for all the detail's sections to be laid out
public class SessionDetailsTest {
    private QMEventsComponent agenda;
    private Activity home;
    private QMQuickEvent quick;

    @Before
    public void setUp() throws Exception {
        // Adds venues, session Q&A, surveys and live polling entries. &amp; keeps the XML valid,
        // and the live-polling entry points at a local port-9 address with encryption off.
        quick = TracksTest.install("<component id=\"21\" name=\"Venues\" key=\"venues\" version=\"1.0\" title=\"Venues\" visible=\"true\"/>"
                + "<component id=\"25\" name=\"Session Q&amp;A\" key=\"sessionqa\" version=\"1.0\" title=\"Ask\" visible=\"false\"/>"
                + "<component id=\"34\" name=\"Surveys\" key=\"surveys\" version=\"1.0\" title=\"Surveys\" visible=\"true\"/>"
                + "<component id='40' name='Live Insights' key='live-polling' version='1.0' visible='false' projectId='424242'"
                + " serverUrl='127.0.0.1' serverSocketPort='9' encryption='false' appId='qa-app' developerKey='qa-key' developerSecret='c2VjcmV0'/>");
        // s-day is the parent. s-a and s-b name it in parentId and differ in times and sortOrder.
        // Only s-a allows session Q&A.
        insert(quick, "ConferenceDB", "Events", "eventId", "s-day", "title", "Workshop Day", "eventDate", "2030-05-10", "startTime", "09:00:00",
                "endTime", "17:00:00", "sortOrder", "1", "limitedVisibility", "0");
        insert(quick, "ConferenceDB", "Events", "eventId", "s-a", "title", "Hands-on A", "eventDate", "2030-05-10", "startTime", "09:00:00",
                "endTime", "12:00:00", "sortOrder", "2", "limitedVisibility", "0", "parentId", "s-day", "allowSessionQA", "1");
        insert(quick, "ConferenceDB", "Events", "eventId", "s-b", "title", "Hands-on B", "eventDate", "2030-05-10", "startTime", "13:00:00",
                "endTime", "17:00:00", "sortOrder", "3", "limitedVisibility", "0", "parentId", "s-day");
        // Both sessions have polls, but only s-a has a discussion, which
        // showsTheLiveDiscussionField relies on.
        insert(quick, "ConferenceDB", "LiveInsights", "eventId", "s-a", "sessionId", "10", "isAnonymous", "1", "isPoll", "1", "isDiscussion", "1");
        insert(quick, "ConferenceDB", "LiveInsights", "eventId", "s-b", "sessionId", "11", "isAnonymous", "1", "isPoll", "1", "isDiscussion", "0");
        insert(quick, "ConferenceDB", "Venues", "venueId", "v-1", "name", "Congress Center", "city", "Lisbon", "publish", "1", "sortOrder", "1");
        insert(quick, "ConferenceDB", "Venues", "venueId", "v-2", "name", "Riverside Annex", "publish", "1", "sortOrder", "2");
        // Only s-a is linked to a venue. v-2 has no link and no city.
        insert(quick, "ConferenceDB", "EventVenueLinks", "eventVenueLinkId", "ev-1", "eventId", "s-a", "venueId", "v-1");
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Two surveys belong to s-a and one to s-day, so s-a's screen must list only the first
        // two.
        String[][] surveys = {{"sv-1", "Session Feedback", "s-a"}, {"sv-2", "Speaker Rating", "s-a"}, {"sv-3", "Day Survey", "s-day"}};
        for (String[] sv : surveys) {
            insert(quick, "ConferenceDB", "Surveys", "surveyId", sv[0], "title", sv[1], "type", "Survey");
            // sortOrder takes the text after "sv-", e.g. sv-2 gives 2. The window runs from
            // 86400000 ms (24 hours) before now to 24 hours after, so every survey is open
            // whenever the test runs.
            insert(quick, "ConferenceDB", "SurveySessions", "surveySessionId", "ss-" + sv[0], "surveyId", sv[0], "eventId", sv[2], "title", sv[1],
                    "publish", "1", "sortOrder", sv[0].substring(3), "startTime", f.format(new java.util.Date(System.currentTimeMillis() - 86400000L)),
                    "endTime", f.format(new java.util.Date(System.currentTimeMillis() + 86400000L)));
            // Each survey gets one Comment question, e.g. "Comments on Session Feedback?", and the
            // survey screen is recognised by that text.
            insert(quick, "ConferenceDB", "SurveyQuestions", "surveyQuestionId", "q-" + sv[0], "type", "Comment", "question", "Comments on " + sv[1] + "?", "sortOrder", "0");
            insert(quick, "ConferenceDB", "SurveyQuestionsSurveys", "surveyQuestionsSurveyId", "qs-" + sv[0], "surveyId", sv[0],
                    "surveyQuestionId", "q-" + sv[0], "required", "1", "sortOrder", "0");
        }
        agenda = ((QMQuickEventBase) quick).getQuickEventComponent().getEventsComponent();
        // Rebuilt after the Events inserts so the temp tables cover the sessions just added.
        agenda.getEventDAO().createOrUpdateSubSessionTempTables();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * Starts the detail screen for the session with this eventId and polls every 50 ms until its
     * text contains wanted.
     */
    private Activity details(String eventId, String wanted) {
        Activity screen = start(agenda.getDetailIntent(home, agenda.getEventDAO().init(eventId)));
        await(wanted, () -> texts(screen.getWindow().getDecorView()).contains(wanted), java.time.Duration.ofMillis(50));
        return screen;
    }

    /**
     * Takes the first TextView containing text and walks up its parents to the first view with a
     * click listener, because the listener may sit on a containing row rather than on the text
     * itself. Fails if no such view is found.
     */
    private static void click(Activity screen, String text) {
        for (TextView v : all(screen.getWindow().getDecorView(), TextView.class)) {
            if (v.getText().toString().contains(text)) {
                for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                    if (p.hasOnClickListeners()) {
                        p.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no clickable " + text);
    }

    /** The session's location row names its venue and opens the venue. */
    @Test
    public void locationOpensTheVenue() {
        // Waiting for the venue name makes sure the location row is filled in before it is
        // clicked.
        Activity screen = details("s-a", "Congress Center");
        click(screen, "Congress Center");
        Intent venue = nextStarted(screen);
        assertEquals(VenueDetailsFragmentActivity.class.getName(), venue.getComponent().getClassName());

    }

    /** A parent session lists its two sub-sessions, one opens; a sub-session's parent-title row opens the parent. */
    @Test
    public void subSessionsAndTheirParent() {
        // Waiting for the second sub-session's title makes sure both are drawn before their
        // positions are compared.
        Activity parent = details("s-day", "Hands-on B");
        String shown = texts(parent.getWindow().getDecorView());
        assertTrue(shown, shown.indexOf("Hands-on A") < shown.indexOf("Hands-on B"));
        click(parent, "Hands-on B");
        Intent[] next = new Intent[1];
        // Accepts either a started activity or the parent's text changing in place. The eventId is
        // checked only when an intent was started.
        await("Hands-on B opened", () -> (next[0] = org.robolectric.Shadows.shadowOf(parent).getNextStartedActivity()) != null
                || !texts(parent.getWindow().getDecorView()).contains("Hands-on A"), java.time.Duration.ofMillis(50));
        if (next[0] != null) assertEquals("s-b", agenda.getEventDAO().init(next[0].getLongExtra("ID", -1)).getEventId());

        // A sub-session shows its parent's title, and clicking it must open s-day.
        Activity child = details("s-b", "Workshop Day");
        click(child, "Workshop Day");
        assertEquals("s-day", agenda.getEventDAO().init(nextStarted(child).getLongExtra("ID", -1)).getEventId());
    }

    /** A session lists its two open surveys (not another session's); one opens. */
    @Test
    public void opensASessionSurvey() {
        Activity screen = details("s-a", "Speaker Rating");
        String shown = texts(screen.getWindow().getDecorView());
        // Day Survey belongs to s-day, so it must not appear on s-a's screen.
        assertTrue(shown, shown.contains("Session Feedback") && !shown.contains("Day Survey"));
        click(screen, "Session Feedback");
        Intent[] next = new Intent[1];
        // As above, the survey may open as a new activity or appear in place. Only the first case
        // is started and checked separately.
        await("the survey", () -> (next[0] = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()) != null
                || texts(screen.getWindow().getDecorView()).contains("Comments on Session Feedback?"), java.time.Duration.ofMillis(50));
        if (next[0] != null) {
            Activity survey = start(next[0]);
            await("its question", () -> texts(survey.getWindow().getDecorView()).contains("Comments on Session Feedback?"), java.time.Duration.ofMillis(50));
        }
    }

    /** The shown text field (a hint, until something is typed) with this hint. */
    private static TextView field(Activity screen, String hint) {
        // The one-element array lets the lambda record the match. The last TextView whose hint
        // equals the given text exactly wins. String.valueOf turns a null hint into "null".
        TextView[] found = new TextView[1];
        await(hint, () -> {
            for (TextView v : all(screen.getWindow().getDecorView(), TextView.class)) {
                if (hint.equals(String.valueOf(v.getHint()))) found[0] = v;
            }
            return found[0] != null;
        }, java.time.Duration.ofMillis(50));
        return found[0];
    }

    /** Signed in, the session's "type a question" field opens the Q&A dialog; the typed question is sent for that session. */
    @Test
    public void asksAQuestion() {
        Boolean[] in = new Boolean[1]; // Ann signs in (the server takes questions from attendees)
        // Logs the test user on and waits only for the callback to run, not for it to report
        // success.
        quick.getQMUserManager().getLogOnComponent().logOn(home, (ok, e) -> in[0] = ok, "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> in[0] != null);
        Activity screen = details("s-a", "Congress Center");
        // The field is found by its localised hint, so the test follows whatever text the localer
        // returns.
        field(screen, quick.getLocaler().getString(L.LABEL_TYPE_A_QUESTION)).performClick();
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textfield_edittext)).setText("Is the code online?");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The regex requires a submitPost call whose last two arguments are the typed question and
        // the session id s-a. The ? is escaped and (?s) lets .* cross lines.
        await("question sent", () -> received("evt-alpha").contains("Is the code online?"));
        String sent = received("evt-alpha");
        assertTrue(sent, sent.matches("(?s).*\"submitPost\"[^\n]*,\"Is the code online\\?\",\"s-a\"\\].*"));
        await("answered", () -> ShadowToast.getLatestToast() != null);
        // The toast text must equal the localised submitted message.
        assertEquals(L.getString(screen, L.ALERT_SESSION_QA_SUBMITTED_MESSAGE), ShadowToast.getTextOfLatestToast());
    }

    /** A session with a live discussion shows a tappable "share your thoughts" field; one without doesn't. */
    @Test
    public void showsTheLiveDiscussionField() {
        // s-a has a discussion and s-b does not, per the LiveInsights rows.
        String share = quick.getLocaler().getString(L.LABEL_LUMI_SHARE_YOUR_THOUGHTS);
        Activity screen = details("s-a", "Congress Center");
        // tapping it joins the session's boards: LiveInsightsTest.postsAndLikesOnADiscussionBoard (the SDK's one reactor core per process)
        assertTrue(field(screen, share).hasOnClickListeners());

        // Waiting for the parent's title shows that s-b's screen is drawn before the check that no
        // field carries the share hint.
        Activity other = details("s-b", "Workshop Day");
        for (TextView v : all(other.getWindow().getDecorView(), TextView.class)) {
            assertTrue(!share.equals(String.valueOf(v.getHint())));
        }
    }
}
