/*
 * Builds an event whose exhibitors component has pin-code-secured exhibitor files and links one
 * exhibitor to three documents. It then drives that exhibitor's detail screen under Robolectric
 * against EventServer. The server is started and given its component XML and an ExhibitorFiles
 * table file before installEvent runs, and the local rows are inserted only after installEvent
 * returns the event. The test checks that only the open document is listed and that the unlocked
 * list is requested, then types a wrong code and a right one; shown and reveal poll the decor view
 * for list rows and for the PIN field.
 */
package com.dralatix.conference.exhibitorfiles;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Exhibitor files: an exhibitor's page shows its open files only and asks the server for the
 * unlocked ones (getUnlockedExhibitorDocuments); a wrong code typed there is refused, the right one is sent as
 * unlockExhibitorDocuments and the server's ExhibitorFiles rows for it unlock it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorFilesTest {
    /**
     * Names the event folder under AppHost.data and is the key for received(...), so the table
     * path and the request checks must use the same value.
     */
    private static final String APP_ID = "evt-alpha";
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;

    @Before
    public void install() throws Exception {
        // The returned port goes into installEvent and into every document url; stop ends this
        // server after each test.
        int port = AppHost.startServer();
        AppHost.addComponents(APP_ID, "<component id=\"30\" name=\"Exhibitors\" key=\"exhibitors\" version=\"1.0\" title=\"Exhibitors\" visible=\"true\""
                + " exhibitorFiles=\"true\" exhibitorFilesSecurity=\"Pin Code\"/>"
                + "<component id=\"40\" name=\"Documents\" key=\"documents\" version=\"1.0\" title=\"Documents\" visible=\"true\"/>");
        // Server-side table: only d-spec (code 4321) and d-price (code 9876) have rows, so d-open
        // needs no code and each code belongs to exactly one document.
        Files.writeString(new File(AppHost.data, "apps/" + APP_ID + "/tables/ExhibitorFiles.json").toPath(),
                "[{\"exhibitorId\":\"x-zen\",\"documentId\":\"d-spec\",\"code\":\"4321\"},"
                + "{\"exhibitorId\":\"x-zen\",\"documentId\":\"d-price\",\"code\":\"9876\"}]");
        event = AppHost.installEvent(APP_ID, port);
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-zen", "company", "Zenith Labs");
        // Each entry holds an id, a title, a securityType and a sortOrder; securityType is 0 for
        // the open document and 1 for the two that have ExhibitorFiles rows.
        String[][] docs = {{"d-open", "Open Brochure", "0", "1"}, {"d-spec", "Spec Sheet", "1", "2"}, {"d-price", "Price List", "1", "3"}};
        for (String[] d : docs) {
            insert(event, "ConferenceDB", "Documents", "documentId", d[0], "title", d[1], "securityType", d[2], "sortOrder", d[3],
                    "documentType", "exhibitor", "publish", "1", "url", "http://127.0.0.1:" + port + "/files/" + APP_ID + "/" + d[0] + ".pdf");
            // The link id is derived from the document id (l-d-spec for d-spec) and ties every
            // document to x-zen, so all three belong to its page.
            insert(event, "ConferenceDB", "ExhibitorDocumentLinks", "exhibitorDocumentLinkId", "l-" + d[0], "exhibitorId", "x-zen", "documentId", d[0]);
        }
    }

    @After
    public void stop() {
        EventServer.stop();
    }

    @Test
    public void unlocksExhibitorFiles() throws Exception {
        AppHost.logInOnLogonScreen(event);
        QMExhibitorsComponent exhibitors = (QMExhibitorsComponent) event.getQMComponentsByKey().get("exhibitors");
        // The page is opened for the DAO's x-zen exhibitor, and only after the logon screen has
        // been passed.
        Intent detail = exhibitors.getDetailIntent(app, exhibitors.getExhibitorDAO().init("x-zen"));
        Activity page = start(detail);
        String shown = shown(page, "Open Brochure");
        // shown returns every row of the first list, so this fails if either secured title is
        // drawn anywhere in it.
        assertFalse(shown, shown.contains("Spec Sheet") || shown.contains("Price List"));
        // Polls the server log until the unlocked-documents request arrives, before any code is
        // typed.
        await("unlocked list asked", () -> received(APP_ID).contains("getUnlockedExhibitorDocuments"));

        // a wrong code is refused, the right one unlocks that code's file only
        // (the list may be redrawn meanwhile, so the PIN field is scrolled to again each time)
        await("PIN field shown", () -> reveal(page, com.dralatix.conference13.R.id.mainPinText));
        // 1111 matches neither code row, so the app must refuse it.
        PinCodeTest.type(page, "1111");
        // The toast is compared with the string the event's localer gives for the alert key, not
        // with a literal.
        await("invalid code toast", () -> event.getLocaler().getString(L.ALERT_INVALID_CODE).equals(ShadowToast.getTextOfLatestToast()));
        // The field must be scrolled into view and empty; a 600 ms Duration is passed to await,
        // and reveal runs again on each poll.
        await("PIN cleared", () -> reveal(page, com.dralatix.conference13.R.id.mainPinText)
                && ((EditText) find(page.getWindow().getDecorView(), com.dralatix.conference13.R.id.mainPinText)).length() == 0,
                java.time.Duration.ofMillis(600));
        // 4321 is d-spec's code.
        PinCodeTest.type(page, "4321");
        await("unlocked toast", () -> event.getLocaler().getString(L.ALERT_EXHIBITOR_FILE_UNLOCKED).equals(ShadowToast.getTextOfLatestToast()));
        // The params must end with the exhibitor id followed by the code, so the code is sent
        // paired with x-zen.
        assertTrue(received(APP_ID), received(APP_ID).contains("unlockExhibitorDocuments") && received(APP_ID).contains("\"x-zen\",\"4321\"]"));
    }

    /** The rows of the screen's list once they hold this text. */
    private static String shown(Activity screen, String wanted) {
        // A one-element array lets the lambda keep the rows text of the last poll, which is the
        // matching one when await succeeds.
        String[] drawn = new String[1];
        try {
            await(wanted, () -> {
                List<RecyclerView> lists = all(screen.getWindow().getDecorView(), RecyclerView.class);
                return !lists.isEmpty() && (drawn[0] = rows(lists.get(0))).contains(wanted);
            });
        } catch (AssertionError e) {
            // On timeout, the rows of every list on the screen are appended to the message to show
            // what was drawn instead.
            StringBuilder all = new StringBuilder();
            for (RecyclerView rv : all(screen.getWindow().getDecorView(), RecyclerView.class)) all.append(rows(rv));
            throw new AssertionError(e.getMessage() + " in: " + all);
        }
        return drawn[0];
    }

    /** Scrolls the screen's list row by row until a view with this id is laid out; whether it is. */
    private static boolean reveal(Activity screen, int id) {
        // Precondition: the page holds a RecyclerView with an adapter set.
        RecyclerView rv = find(screen.getWindow().getDecorView(), RecyclerView.class);
        // Stops at the first position where the id is found, or after each adapter position has
        // been tried once; with 4 items, at most positions 0 to 3 are scrolled to.
        for (int i = 0; i < rv.getAdapter().getItemCount() && find(screen.getWindow().getDecorView(), id) == null; i++) {
            rv.scrollToPosition(i);
            // Idling the main looper runs the work the scroll posted, so the next find sees the
            // rows bound for that position.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return find(screen.getWindow().getDecorView(), id) != null;
    }
}
