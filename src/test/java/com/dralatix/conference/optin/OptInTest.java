/*
 * Drives the opt-in screen end to end against a freshly started event server. setUp edits the
 * evt-alpha application.xml so every "Feature Level" becomes "Event Level" and adds a hidden OptIn
 * component. It also writes one opt-in and two statements into the server's tables, then installs
 * the event on the server's port. The test logs on through the logon view and follows the intent
 * the logon starts next to the opt-in details screen. It switches on the unopted statement,
 * presses Continue and then reads the server's request log through puts(). toggle and puts are
 * public and static so other tests can reuse them.
 */
package com.dralatix.conference.optin;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralatix.conference.optin.view.details.OptInDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Opt-in: evt-alpha with an "Event Level" logon and the opt-in component; the server holds the
 * opt-in text and two statements.
 */
@RunWith(RobolectricTestRunner.class)
public class OptInTest {
    /**
     * Names both the event's data directory under AppHost.data and the request log that puts()
     * reads.
     */
    static final String APP_ID = "evt-alpha";
    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        // The server starts first because installEvent needs its port; the file edits below run
        // before installEvent, so they are in place when the event is installed.
        int port = AppHost.startServer();
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        String xml = new String(Files.readAllBytes(dir.resolve("application.xml")), StandardCharsets.UTF_8);
        // String.replace changes every occurrence and does nothing when the text is absent, so a
        // missing "Feature Level" or "</components>" leaves the file unchanged here and only shows
        // up later as a failed step.
        Files.write(dir.resolve("application.xml"), xml.replace("Feature Level", "Event Level").replace("</components>",
                "<component id=\"40\" name=\"OptIn\" key=\"optin\" version=\"1.0\" title=\"Privacy\" visible=\"false\"/></components>")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("tables/OptIns.json"), "[{\"optInId\":\"o1\",\"title\":\"Your data\",\"description\":\"How we use your data\"}]"
                .getBytes(StandardCharsets.UTF_8));
        // st-mail starts unopted ("0") and st-share opted ("1"); the test depends on this split,
        // because only the unopted statement keeps a usable switch.
        Files.write(dir.resolve("tables/OptInStatements.json"), ("[{\"statementId\":\"st-mail\",\"statement\":\"Email me offers\",\"opted\":\"0\"},"
                + "{\"statementId\":\"st-share\",\"statement\":\"Share my badge scans\",\"opted\":\"1\"}]").getBytes(StandardCharsets.UTF_8));
        event = AppHost.installEvent(APP_ID, port);
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * The decor view is the root of the whole window, so searches from it cover the activity's
     * entire view tree, not only its content view.
     */
    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The switch in the row that shows this statement. */
    public static SwitchCompat toggle(Activity page, String statement) {
        // Only the first TextView whose text equals the statement exactly is used; later
        // duplicates are ignored.
        for (TextView t : all(screen(page), TextView.class)) {
            if (t.getText().toString().equals(statement)) {
                View row = t;
                while (row.findViewById(com.dralatix.conference13.R.id.toggleBtn) == null) row = (View) row.getParent();
                return row.findViewById(com.dralatix.conference13.R.id.toggleBtn);
            }
        }
        // The error lists every text on the screen, which shows what the page held instead.
        throw new AssertionError("no " + statement + " in " + texts(screen(page)));
    }

    /** The PUT bodies the server received on the opt-in path. */
    public static String puts() {
        StringBuilder out = new StringBuilder();
        // Keeps each whole log line that has the PUT method marker and mentions "optin" anywhere
        // in it; every other request is dropped.
        for (String line : received(APP_ID).split("\n")) if (line.contains("\"http\":\"PUT\"") && line.contains("optin")) out.append(line).append('\n');
        return out.toString();
    }

    /** After Ann's first logon the page shows the statements; Continue sends her choice (changing it from the profile is in ProfileTest). */
    @Test
    public void acceptsStatementsAfterFirstLogon() {
        Activity logon = start(event.getQMUserManager().getLogOnView());
        AppHost.typeAnnAndLogIn(logon, event);
        // The opt-in page must be the very next activity the logon screen starts, which shows that
        // it follows the first logon directly.
        Intent optIn = nextStarted(logon);
        assertEquals(OptInDetailsFragmentActivity.class.getName(), optIn.getComponent().getClassName());
        Activity page = start(optIn);
        // Only one statement is awaited; the other is then asserted without waiting, so both must
        // be on screen once the first appears.
        await("statements", () -> texts(screen(page)).contains("Share my badge scans"));
        assertTrue(texts(screen(page)), texts(screen(page)).contains("Email me offers"));
        // an opted statement shows as agreed (its switch hidden), the other one offers its switch
        assertEquals(View.GONE, toggle(page, "Share my badge scans").getVisibility());
        // The unopted statement's switch must start unchecked, so the click below turns it on.
        assertTrue(!toggle(page, "Email me offers").isChecked());
        toggle(page, "Email me offers").performClick();
        // The button is found by its localized text, so the check follows whatever string the
        // event's localer returns.
        click(page, event.getLocaler().getString(L.BUTTON_OPTIN_CONTINUE));
        // Once st-mail appears in a PUT, st-share is asserted in the same output. The request
        // therefore carries the already opted statement as well as the changed one.
        await("opt-in PUT", () -> puts().contains("st-mail"));
        assertTrue(puts(), puts().contains("st-share"));
        // The page closes only after the choice has been sent.
        await("page closed", page::isFinishing);

    }
}
