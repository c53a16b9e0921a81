/*
 * Drives the session Q&A component end to end under Robolectric against the local EventServer. It
 * logs on with a sessionqa component added, seeds three sessions of which only two allow
 * questions, and then checks three steps in order: the list, a question asked in one session, and
 * a title search. The list's item click leads to the ask screen, and the question reaches the
 * server as a submitPost call that carries the chosen session's id.
 */
package com.dralatix.conference.sessionqa;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Session Q&A: the sessions that take questions are listed, a question is asked in one,
 * and a search finds sessions by title.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionQATest {
    /**
     * Stops the EventServer after each run so no server state carries into the next test.
     */
    @After
    public void stopServer() {
        EventServer.stop();
    }

    @Test
    public void listsAsksAndSearches() throws Exception {
        QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
        QMQuickEvent event = PinCodeTest.logOnWith(
                "<component id=\"35\" name=\"Session Q&amp;A\" key=\"sessionqa\" version=\"1.0\" title=\"Ask\" visible=\"true\"/>");
        // Each row is id, title and allowSessionQA flag; "s-lunch" has flag 0 and is the row the
        // list must leave out.
        String[][] sessions = {{"s-cloud", "Cloud Panel", "1"}, {"s-dq", "Data Questions", "1"}, {"s-lunch", "Lunch", "0"}};
        for (String[] s : sessions) {
            insert(event, "ConferenceDB", "Events", "eventId", s[0], "title", s[1], "allowSessionQA", s[2], "eventDate", "2030-05-10",
                    "startTime", "12:00", "endTime", "13:00", "sortOrder", "5");
        }
        // The component is looked up by the key given in the XML passed to logOnWith, so the two
        // strings must match.
        QMSessionQAComponent qa = (QMSessionQAComponent) event.getQMComponentsByKey().get("sessionqa");

        // 1: the sessions taking questions
        Activity list = start(qa.getMainViewIntent(app));
        // awaitList returns only once a row holds "Data Questions", so the asserts below read a
        // filled list rather than an empty one.
        ListView rows = AppHost.awaitList(list, ListView.class, "Data Questions");
        String shown = AppHost.rows(rows);
        assertTrue(shown, shown.contains("Cloud Panel"));
        assertFalse(shown, shown.contains("Lunch"));

        // 2: a question asked in one of them
        int at = 0;
        while (!AppHost.texts(rows.getAdapter().getView(at, null, rows)).contains("Cloud Panel")) at++;
        // The index comes from scanning the adapter's row views for "Cloud Panel", so the click
        // does not depend on row order; the activity it starts becomes the ask screen.
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, rows.getAdapter().getItemId(at));
        Activity ask = start(AppHost.nextStarted(list));
        ((EditText) ask.findViewById(R.id.questionAndAnswerEditText)).setText("Which cloud is cheapest?");
        // The send menu item posts the typed text for the session chosen above.
        shadowOf(ask).clickMenuItem(R.id.send);
        await("question sent", () -> received(PinCodeTest.APP_ID).contains("\"method\":\"submitPost\""));
        // Both the question text and the id "s-cloud" must appear in what the server received,
        // which ties the question to the clicked session.
        assertTrue(received(PinCodeTest.APP_ID), received(PinCodeTest.APP_ID).contains("Which cloud is cheapest?")
                && received(PinCodeTest.APP_ID).contains("\"s-cloud\""));
        // The ask screen must show the submitted toast and finish itself; both are polled together
        // because they happen after the network reply.
        await("submitted", () -> ShadowToast.showedToast("ALERT_SESSION_QA_SUBMITTED_MESSAGE") && ask.isFinishing());

        // 3: a search by title
        Activity search = start(qa.getSearchIntent(app));
        // setQuery with submit true runs the search for "data", so only titles containing it
        // should remain and "Cloud Panel" must be absent.
        AppHost.find(search.getWindow().getDecorView(), SearchView.class).setQuery("data", true);
        String found = AppHost.rows(AppHost.awaitList(search, ListView.class, "Data Questions"));
        assertFalse(found, found.contains("Cloud Panel"));
    }
}
