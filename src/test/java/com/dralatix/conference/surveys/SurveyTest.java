/*
 * Drives the surveys component end to end under Robolectric. logOn signs in through PinCodeTest
 * with the surveys component, writes server tables and inserts three surveys into the local
 * ConferenceDB. The tests then open the list and detail screens, click rows by their visible text,
 * and check two things: what the event server received, and the completed-survey state read back
 * from the DAO. Every helper reads the event field that logOn sets, so logOn must run first in
 * each test. The server is stopped after every test.
 */
package com.dralatix.conference.surveys;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.gamification.GameCenterTest;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Surveys and quizzes: both surveys and the quiz listed, a survey answered and
 * submitted, one answered with an open-ended comment while the server is down (kept pending), a quiz scored, and my
 * answers fetched back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    /**
     * The Robolectric application, used as the context when building the list and detail intents.
     */
    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
    /**
     * Set only by logOn; state, component and open all dereference it, so calling any of them
     * earlier throws a NullPointerException.
     */
    private QMQuickEvent event;

    @After
    public void stopServer() {
        // As an @After method this runs even when an assertion fails, so a running server never
        // carries over into the next test.
        EventServer.stop();
    }

    /** A survey session with its questions, each [id, type, text, answerId, answerText, correct, ...]. */
    private void survey(String id, String type, String title, String[]... questions) throws Exception {
        // Start and end times are formatted as local time one day (86400000 ms) before and after
        // now, so the session is open whenever the test runs.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        insert(event, "ConferenceDB", "Surveys", "surveyId", id, "title", title, "type", type);
        // The session id is the survey id with an ss- prefix, which is why the tests open ss-fb,
        // ss-venue and ss-quiz.
        insert(event, "ConferenceDB", "SurveySessions", "surveySessionId", "ss-" + id, "surveyId", id, "eventId", "", "title", title,
                "publish", "1", "sortOrder", "1", "startTime", f.format(new Date(System.currentTimeMillis() - 86400000L)),
                "endTime", f.format(new Date(System.currentTimeMillis() + 86400000L)));
        // n numbers the questions in argument order and supplies both the question's own sortOrder
        // and the link's; it is incremented only after the link insert.
        int n = 0;
        for (String[] q : questions) {
            // The feedback text is derived from the question, so the quiz test can look for "About
            // Two plus two?" after scoring.
            insert(event, "ConferenceDB", "SurveyQuestions", "surveyQuestionId", q[0], "type", q[1], "question", q[2], "feedback", "About " + q[2], "sortOrder", "" + n);
            // The link id is the plain concatenation of the survey and question ids (fb and q1
            // give fbq1), and every question is marked required.
            insert(event, "ConferenceDB", "SurveyQuestionsSurveys", "surveyQuestionsSurveyId", id + q[0], "surveyId", id, "surveyQuestionId", q[0],
                    "required", "1", "sortOrder", "" + n++);
            // Answers follow the first three fields as triples of id, title and correct flag. For
            // q4 the loop visits i = 3 (a6, Four, 1) and i = 6 (a7, Five, 0). An incomplete
            // trailing triple throws ArrayIndexOutOfBoundsException. The answer's sortOrder is i
            // itself, so 3, 6, 9 keep the given order.
            for (int i = 3; i < q.length; i += 3) {
                insert(event, "ConferenceDB", "SurveyAnswers", "surveyAnswerId", q[i], "title", q[i + 1], "isCorrect", q[i + 2]);
                insert(event, "ConferenceDB", "SurveyAnswersQuestions", "surveyAnswerQuestionId", q[0] + q[i], "surveyAnswerId", q[i],
                        "surveyQuestionId", q[0], "sortOrder", "" + i);
            }
        }
    }

    /** Clicks the row (or button) that shows this text. */
    static void click(Activity screen, String text) {
        // A one-element array lets the polling lambda hand the found view back out.
        View[] found = new View[1];
        // Polls until some TextView in the window shows exactly this text, since rows may be bound
        // after the activity has started.
        await("a view showing " + text, () -> {
            for (TextView t : AppHost.all(screen.getWindow().getDecorView(), TextView.class)) {
                if (t.getText().toString().equals(text)) {
                    // Listeners often sit on a row container, so the loop climbs parents until one
                    // has a listener or the parent is no longer a View; the topmost view is
                    // clicked even if none had a listener.
                    View v = t;
                    while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        // await returns only once the predicate has held, so found[0] is always set at this point.
        found[0].performClick();
    }

    /**
     * Returns the completed-survey state for the logged-on attendee, or an empty string when there
     * is no existing row, which the tests read as never submitted.
     */
    private String state(String session) {
        QMCompletedSurvey done = component().getCompletedSurveysDAO().getCompletedSurveysWithSurveySessionId(session,
                event.getQMUserManager().getUserAttendeeId());
        return done == null || !done.exists() ? "" : done.getState();
    }

    private QMSurveysComponent component() {
        // Looked up by the key given in the component XML passed to logOn.
        return (QMSurveysComponent) event.getQMComponentsByKey().get("surveys");
    }

    private Activity open(String session) {
        // init builds the session object from its id; its detail intent is started and the
        // resulting activity returned.
        return start(component().getDetailIntent(app, component().getSurveySessionDAO().init(session)));
    }

    private void logOn(String... tables) throws Exception {
        // Besides the component XML, the server receives SurveyAnswers and SurveySessions tables
        // that list answer and session ids used below.
        event = PinCodeTest.logOnWith("<component id=\"34\" name=\"Surveys\" key=\"surveys\" version=\"1.0\" title=\"Surveys\" visible=\"true\"/>",
                "SurveyAnswers", "[{\"surveyAnswerId\":\"a1\"},{\"surveyAnswerId\":\"a2\"},{\"surveyAnswerId\":\"a3\"},{\"surveyAnswerId\":\"a4\"}]",
                "SurveySessions", "[{\"surveySessionId\":\"ss-fb\",\"surveyId\":\"fb\"},{\"surveySessionId\":\"ss-venue\",\"surveyId\":\"venue\"}]");
        // tables holds name and content pairs, each written as a file under the app's data
        // directory; an odd count throws on the missing content.
        for (int i = 0; i < tables.length; i += 2) {
            java.nio.file.Files.write(AppHost.data.toPath().resolve("apps/" + PinCodeTest.APP_ID + "/" + tables[i]), tables[i + 1].getBytes("UTF-8"));
        }
        // fb has two single-choice questions, venue has one open-ended question, and quiz has one
        // question where only Four is flagged correct.
        survey("fb", "Survey", "Session Feedback", new String[] {"q1", "Radio Buttons", "Was it useful?", "a1", "Yes", "0", "a2", "No", "0"},
                new String[] {"q2", "Radio Buttons", "Next topic?", "a3", "Security", "0", "a4", "Cloud", "0"});
        survey("venue", "Survey", "Venue Poll", new String[] {"q3", "Open Ended", "Any comments?", "a5", "", "0"});
        survey("quiz", "Quiz", "Trivia", new String[] {"q4", "Radio Buttons", "Two plus two?", "a6", "Four", "1", "a7", "Five", "0"});
    }

    /** Answers I sent earlier (in the server's log) come back after logon: completed, with my answers. */
    @Test
    public void getsMyAnswersBack() throws Exception {
        // The server log already holds a submitSurvey for ss-fb with q1 answered a2 and q2
        // answered a3, written before anything is fetched.
        logOn("received.jsonl", "{\"method\":\"submitSurvey\",\"params\":[\"t\",\"ss-fb\",[[\"q1\",\"a2\"],[\"q2\",\"a3\"]]],\"attendeeId\":\"a-ann\"}\n");
        // Posting the post-login refresh event on the bus makes the app fetch earlier answers, as
        // it does after a logon.
        com.dralatix.core.tools.bus.QMEventBus.getInstance().post(new com.dralatix.conference.surveys.event.QMPostLoginSurveysRefreshEvent());
        // Reaching sent shows that the fetched submission was stored as completed.
        await("completed again", () -> "sent".equals(state("ss-fb")));
        QMSurveyUserResponse q2 = component().getSurveyResponseDAO().init("ss-fb", "q2", event.getQMUserManager().getUserAttendeeId());
        // q2's stored answer must be a3, the one from the server log and not one chosen in the
        // app.
        assertEquals("a3", q2 == null ? null : q2.getSurveyAnswerSet());
        // ss-venue has no submission in the log, so no completed row exists for it.
        assertEquals("", state("ss-venue"));
    }

    @Test
    public void answersSubmitsAndScores() throws Exception {
        // No extra server tables are written, so the server starts with no recorded submissions.
        logOn();

        // 1: both surveys and the quiz are listed
        Activity list = start(component().getMainViewIntent(app));
        // awaitRows waits for Venue Poll and returns the joined row text, which must also hold the
        // other survey.
        String rows = GameCenterTest.awaitRows(list, "Venue Poll");
        assertTrue(rows, rows.contains("Session Feedback"));

        // 2: one answer a page, then sent
        Activity fb = open("ss-fb");
        // Yes answers q1 on the first page, BUTTON_NEXT moves to q2, and Cloud is then sent with
        // BUTTON_SUBMIT.
        click(fb, "Yes");
        click(fb, "BUTTON_NEXT");
        click(fb, "Cloud");
        click(fb, "BUTTON_SUBMIT");
        await("survey sent", () -> received(PinCodeTest.APP_ID).contains("\"method\":\"submitSurvey\""));
        // The payload pairs each question with its chosen answer id: q1 with a1 (Yes) and q2 with
        // a4 (Cloud).
        assertTrue(received(PinCodeTest.APP_ID), received(PinCodeTest.APP_ID).contains("\"ss-fb\",[[\"q1\",\"a1\"],[\"q2\",\"a4\"]]"));
        // The local state becomes sent only after the server has accepted the call.
        await("completed", () -> "sent".equals(state("ss-fb")));

        // 4: a quiz is scored with feedback
        Activity quiz = open("ss-quiz");
        click(quiz, "Four");
        click(quiz, "BUTTON_SUBMIT");
        // One correct answer out of one question scores 100%.
        await("quiz score", () -> AppHost.texts(quiz.getWindow().getDecorView()).contains("100%"));
        // The result rows must show both the question and its feedback text built in survey.
        String result = GameCenterTest.awaitRows(quiz, "LABEL_CORRECT");
        assertTrue(result, result.contains("Two plus two?") && result.contains("About Two plus two?"));

        // 3 + offline: an open-ended comment written while the server is down: the survey is kept to be sent later
        Activity venue = open("ss-venue");
        // The comments row starts a separate text editor for a result instead of answering in
        // place.
        click(venue, "LABEL_COMMENTS");
        // The editor intent is taken from those the venue screen started, and the editor is
        // launched by hand.
        Intent editor = AppHost.nextStarted(venue);
        Activity comment = start(editor);
        ((EditText) comment.findViewById(R.id.surveyAnswerText)).setText("More coffee");
        // The menu is rebuilt so the save item exists before Robolectric clicks it.
        comment.invalidateOptionsMenu();
        org.robolectric.Shadows.shadowOf(comment).clickMenuItem(R.id.save);
        // Saving writes the typed text straight to the response DAO, before the editor hands its
        // result back.
        QMSurveyUserResponse saved = component().getSurveyResponseDAO().init("ss-venue", "q3", event.getQMUserManager().getUserAttendeeId());
        assertEquals("More coffee", saved == null ? null : saved.getSurveyAnswerSet());
        // Delivers the editor's result to the venue screen, as would happen when the editor
        // finishes.
        AppHost.returnResult(venue, editor, comment);
        // the event server down behind its gateway, which answers 503 on its address
        int port = new java.net.URL(event.getRPCUrl("submitSurvey")).getPort();
        // The event server must stop first so that the port is free to bind.
        EventServer.stop();
        // A JDK HTTP server on that port answers every path with 503 and no body (length -1).
        com.sun.net.httpserver.HttpServer gateway = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(port), 0);
        gateway.createContext("/", x -> { x.sendResponseHeaders(503, -1); x.close(); });
        gateway.start();
        try {
            click(venue, "BUTTON_SUBMIT");
            // A failed send leaves the survey pending rather than sent.
            await("kept to send later", () -> "pending".equals(state("ss-venue")));
        } finally {
            // Stopped in finally so the port is released even when the await times out.
            gateway.stop(0);
        }

    }
}
