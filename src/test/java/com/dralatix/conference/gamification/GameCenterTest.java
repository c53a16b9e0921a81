/*
 * Exercises the game center screens under Robolectric against a local event server that logs every
 * call it receives. Each test logs on through PinCodeTest.logOnWith with a component list and a
 * game activity list. It then either seeds the conference database and walks the main screen's
 * four tabs, drives the leaderboard row adapter directly, or closes the screen and checks that the
 * bus holds no subscriptions for it. Progress is checked by polling with AppHost.await, either for
 * text on screen or for a method name in the server's received log, and the server is stopped
 * after each test.
 */
package com.dralatix.conference.gamification;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.analytics.kinesis.event.KinesisTokenErrorEvent;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.gamification.adapter.LeaderboardRowArrayAdapter;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The game center: instructions of the active game activities, a QR-zone code
 * typed for points, the quiz list, the leaderboard with my score, and a leaderboard search.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    /**
     * A quiz-type game activity, id g4, worth 7 points. The id matches the GameActivity row and
     * the GameQuizLinks rows that earnsPointsAndRanks inserts, and the object is spliced into the
     * activity list sent at log-on.
     */
    static final String QUIZ = "{\"gameActivityId\":\"g4\",\"type\":\"quiz\",\"points\":\"7\",\"successHead\":\"Smart!\",\"successBody\":\"+{points} for the quiz\",\"status\":\"1\"}";

    /**
     * Runs after every test, passed or failed, so a server left running by one test does not
     * answer the next.
     */
    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The rows of the shown list (of any kind) holding this text, once one shows it. */
    public static String awaitRows(Activity screen, String wanted) {
        // A one-element array lets the polling lambda keep the latest snapshot: it is what the
        // method returns on success and what the failure message shows.
        String[] seen = {""};
        try {
            await(wanted, () -> {
                StringBuilder all = new StringBuilder();
                View root = screen.getWindow().getDecorView();
                // The rows of every RecyclerView and then every ListView under the window are
                // joined, each list ending in "#", so the snapshot can be split back into one
                // string per list.
                for (RecyclerView r : AppHost.all(root, RecyclerView.class)) all.append(AppHost.rows(r)).append("#");
                for (ListView l : AppHost.all(root, ListView.class)) all.append(AppHost.rows(l)).append("#");
                seen[0] = all.toString();
                // Only the one list holding the wanted text is kept, so a caller's contains checks
                // look at that list alone. With the instructions and the quizzes both attached,
                // waiting for "Trivia Two" returns just the quiz rows.
                for (String list : seen[0].split("#")) if (list.contains(wanted)) { seen[0] = list; return true; }
                return false;
            });
        } catch (AssertionError e) {
            // The rethrown error carries the last snapshot, so a timeout shows what the lists held
            // instead of only the text that was awaited.
            throw new AssertionError(e.getMessage() + " in " + seen[0]);
        }
        return seen[0];
    }

    @Test
    public void earnsPointsAndRanks() throws Exception {
        // the pin boxes take four characters: the booth code is BTH7 here
        String game = PinCodeTest.GAME.replace("BOOTH7", "BTH7").replace("}]", "}," + QUIZ + "]");
        // The game list replaces "}]" with "},"+QUIZ+"]", which puts the quiz after the last
        // object of the activity array that closes there. Four components are declared: check-in
        // and contact exchange make the sessionAttendance and contactExchange instructions
        // eligible, gamification is the screen under test, and surveys holds the quizzes.
        QMQuickEvent event = PinCodeTest.logOnWith(
                "<component id=\"30\" name=\"Session Check-In\" key=\"session-check-in\" version=\"1.0\" title=\"Check In\" visible=\"true\"/>"
                + "<component id=\"31\" name=\"Contact Exchange\" key=\"contact-exchange\" version=\"1.0\" title=\"Swap\" visible=\"true\"/>"
                + "<component id=\"33\" name=\"Game Center\" key=\"gamification\" version=\"1.0\" title=\"Game\" visible=\"true\"/>"
                + "<component id=\"34\" name=\"Surveys\" key=\"surveys\" version=\"1.0\" title=\"Surveys\" visible=\"true\"/>",
                "GameActivity", game);
        // The quiz activity is also put in the local GameActivity table, which the quiz links
        // below point at through g4.
        insert(event, "ConferenceDB", "GameActivity", "gameActivityId", "g4", "type", "quiz", "points", "7", "status", "1");
        // an instruction shows while its activity is active and the feature it names (its key) is in the event
        insert(event, "ConferenceDB", "GameInstructions", "gameInstructionId", "i1", "gameInstructionKey", "sessionAttendance",
                "type", "sessionAttendance", "title", "Attend a session", "content", "Check in for 3 points", "sortOrder", "1");
        insert(event, "ConferenceDB", "GameInstructions", "gameInstructionId", "i2", "gameInstructionKey", "contactExchange",
                "type", "contactExchange", "title", "Swap contacts", "content", "5 points a swap", "sortOrder", "2");
        // i3 has the contactExchange type but the key "photo", for which no component is declared,
        // so its row must stay hidden; the key decides, not the type.
        insert(event, "ConferenceDB", "GameInstructions", "gameInstructionId", "i3", "gameInstructionKey", "photo",
                "type", "contactExchange", "title", "Post a photo", "content", "no gallery here", "sortOrder", "3");
        // The window runs from 24 hours before now to 24 hours after (86400000 ms each way), so
        // both quiz sessions are open whenever the test runs.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String from = f.format(new Date(System.currentTimeMillis() - 86400000L)), to = f.format(new Date(System.currentTimeMillis() + 86400000L));
        for (String[] q : new String[][] {{"q1", "Trivia One"}, {"q2", "Trivia Two"}}) {
            insert(event, "ConferenceDB", "Surveys", "surveyId", q[0], "title", q[1], "type", "Quiz");
            // sortOrder comes from the id's digit: "q1".substring(1) is "1", and "q2" gives "2".
            insert(event, "ConferenceDB", "SurveySessions", "surveySessionId", "ss-" + q[0], "surveyId", q[0], "eventId", "",
                    "title", q[1], "publish", "1", "sortOrder", q[0].substring(1), "startTime", from, "endTime", to);
            insert(event, "ConferenceDB", "GameQuizLinks", "gameQuizLinkId", "l-" + q[0], "gameActivityId", "g4", "surveySessionId", "ss-" + q[0]);
        }
        // Bob scored earlier (a code of his in the server's log)
        Files.write(AppHost.data.toPath().resolve("apps/" + PinCodeTest.APP_ID + "/received.jsonl"),
                "{\"method\":\"gameSubmit\",\"params\":[\"t\",\"\",\"BTH7\"],\"attendeeId\":\"a-bob\"}\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);

        QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
        QMGamificationComponent gamification = (QMGamificationComponent) event.getQMComponentsByKey().get("gamification");
        Activity screen = AppHost.start(gamification.getMainViewIntent(app));
        TabLayout tabs = AppHost.find(screen.getWindow().getDecorView(), TabLayout.class);
        // Tabs 0 to 3 are used below as instructions, QR zone, quizzes and leaderboard, in that
        // order.
        assertTrue("4 tabs: " + tabs.getTabCount(), tabs.getTabCount() == 4);

        // 1: the instructions of active activities whose feature is in the event
        String rows = awaitRows(screen, "Attend a session");
        assertTrue(rows, rows.contains("Swap contacts"));
        assertFalse(rows, rows.contains("Post a photo"));

        // 4: a booth code typed in the QR zone
        tabs.getTabAt(1).select();
        // The code goes into the pin boxes shown on the QR zone tab, four characters as noted
        // above.
        PinCodeTest.type(screen, "BTH7");
        await("points for the code", () -> received(PinCodeTest.APP_ID).contains("\"method\":\"gameSubmit\",\"params\":[")
                && received(PinCodeTest.APP_ID).contains("\"BTH7\"]"));
        // The confirmation may come as a toast or as text in the window; awaitMessage accepts
        // either.
        awaitMessage(screen, "Found it! +10 for the booth code");

        // 5: the game quizzes
        tabs.getTabAt(2).select();
        rows = awaitRows(screen, "Trivia Two");
        assertTrue(rows, rows.contains("Trivia One"));

        // 2: the leaderboard with my score (Ann's code and Bob's, 10 each)
        tabs.getTabAt(3).select();
        // The leaderboard lists both scorers once loaded. Bob's row comes from the gameSubmit line
        // appended to the received log before the screen opened.
        rows = awaitRows(screen, "Bob");
        assertTrue(rows, rows.contains("Ann"));
        // Only the "your score" area is searched, so "10" must be the logged-on attendee's own
        // total.
        await("my score", () -> AppHost.texts(screen.findViewById(R.id.yourScoreLayout)).contains("10"));

        // 3: a search keeps the names holding it
        ((EditText) screen.findViewById(R.id.leaderboardEditText)).setText("dia");
        // Setting the search text is enough to send the query. Its method name in the received log
        // shows the query went out before the rows are checked.
        await("searched", () -> received(PinCodeTest.APP_ID).contains("\"method\":\"searchGameLeaderboard\""));
        // The inner awaitRows waits until some list shows Bob. The outer await repeats that until
        // the same list no longer holds Ann, so filtered results that arrive late still pass.
        await("only Bob", () -> {
            String r = awaitRows(screen, "Bob");
            return !r.contains("Ann");
        });
    }

    /** On the leaderboard, my own row (Ann's) shows my rank, score and name, also in a row view that showed Bob before. */
    @Test
    public void leaderboardRowShowsMyOwnEntry() throws Exception {
        QMQuickEvent event = PinCodeTest.logOnWith(
                "<component id=\"33\" name=\"Game Center\" key=\"gamification\" version=\"1.0\" title=\"Game\" visible=\"true\"/>",
                "GameActivity", PinCodeTest.GAME);
        QMGamificationComponent gamification = (QMGamificationComponent) event.getQMComponentsByKey().get("gamification");
        // Bob ranks first with 20 and Ann second with 10; each is built by the DAO from a JSON
        // object with the same five fields.
        ArrayList<QMLeaderboardAttendee> board = new ArrayList<>();
        for (String[] a : new String[][] {{"a-bob", "Bob", "Diaz", "20", "1"}, {"a-ann", "Ann", "Lee", "10", "2"}}) {
            QMLeaderboardAttendee attendee = gamification.getGameCenterDAO().initLeaderboardAttendee(new JSONObject()
                    .put("attendeeId", a[0]).put("firstName", a[1]).put("lastName", a[2]).put("totalGameScore", a[3]).put("rank", a[4]));
            attendee.setAttendeeId(a[0]);
            board.add(attendee);
        }
        LeaderboardRowArrayAdapter adapter = new LeaderboardRowArrayAdapter(RuntimeEnvironment.getApplication(), event, board);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Bob's row is built first with no view to reuse, then passed back as the convertView for
        // Ann, so the check also proves a recycled row is refilled. The expected "2|10|Ann Lee" is
        // rank, score and full name.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("2|10|Ann Lee", ((TextView) row.findViewById(R.id.rowImageLeft)).getText() + "|"
                + ((TextView) row.findViewById(R.id.rowTextRight)).getText() + "|" + ((TextView) row.findViewById(R.id.rowAttendeeName)).getText());
    }

    /** Once the game center is closed, a scan asked for on the bus is not its QR zone's to start. */
    @Test
    public void closedQrZoneLeavesTheBus() throws Exception {
        QMQuickEvent event = PinCodeTest.logOnWith(
                "<component id=\"33\" name=\"Game Center\" key=\"gamification\" version=\"1.0\" title=\"Game\" visible=\"true\"/>",
                "GameActivity", PinCodeTest.GAME);
        Intent open = event.getQMComponentsByKey().get("gamification").getMainViewIntent(RuntimeEnvironment.getApplication());
        // Building through an ActivityController, with the class read from the intent's component,
        // lets the test drive pause, stop and destroy itself.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
        TabLayout tabs = AppHost.find(screen.get().getWindow().getDecorView(), TabLayout.class);
        tabs.getTabAt(1).select();
        // Waiting for the PIN field ensures the QR zone tab's view exists before the screen is
        // closed.
        await("PIN field", () -> AppHost.find(screen.get().getWindow().getDecorView(), R.id.mainPinText) != null);
        screen.pause().stop().destroy();
        ArrayList<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver go to this list instead of the default handler, so a
        // failing subscriber left behind by the closed screen is recorded.
        RxJavaPlugins.setErrorHandler(errors::add);
        RxBus.getInstance().post(new QMScanQRCodeEvent());
        // The handler is reset before the assertion, so a failure here does not leave the list
        // handler installed for later tests.
        RxJavaPlugins.reset();
        assertTrue(errors.toString(), errors.isEmpty());
        // The bus itself keeps no reference to the closed screen or its fragment.
        java.lang.reflect.Field registered = RxBus.class.getDeclaredField("disposableMap");
        registered.setAccessible(true);
        java.util.Map<?, ?> held = (java.util.Map<?, ?>) registered.get(null);
        assertFalse(held.containsKey(QMScanQRCodeEvent.class));
        assertFalse(held.containsKey(KinesisTokenErrorEvent.class));
    }

    static void awaitMessage(Activity screen, String text) {
        try {
            // Either a toast with exactly this text or the text anywhere in the window's views
            // counts.
            await("message " + text, () -> org.robolectric.shadows.ShadowToast.showedToast(text)
                    || AppHost.texts(screen.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            // On timeout, the latest toast and the server's received log are added, showing what
            // was displayed and what was sent.
            throw new AssertionError(e.getMessage() + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + "; sent: " + received(PinCodeTest.APP_ID));
        }
    }
}
