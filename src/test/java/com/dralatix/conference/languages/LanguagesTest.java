/*
 * Tests the language picker. Before installing, it edits evt-alpha's event.json and
 * application.xml in the data folder so that French is offered. It then opens
 * AvailableLanguagesFragmentActivity, clicks the French row, and checks that the screen closes,
 * the selected locale becomes fr_FR, and a request naming fr_FR reached the server.
 */
package com.dralatix.conference.languages;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Event languages: evt-alpha offered in English and French by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {
    /**
     * Names both the event's data folder and the snapEventAppId extra that the picker reads.
     */
    static final String APP_ID = "evt-alpha";

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The list comes from getLocaleList; picking French downloads the event's data in French and makes it current. */
    @Test
    public void switchesTheEventToFrench() throws Exception {
        int port = AppHost.startServer();
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        String json = new String(Files.readAllBytes(dir.resolve("event.json")), StandardCharsets.UTF_8);
        // String.replace changes nothing unless event.json holds exactly ["en_US"], and in that
        // case French would not be offered. Both edits happen before installEvent, so the install
        // reads them.
        Files.write(dir.resolve("event.json"), json.replace("[\"en_US\"]", "[\"en_US\", \"fr_FR\"]").getBytes(StandardCharsets.UTF_8));
        String xml = new String(Files.readAllBytes(dir.resolve("application.xml")), StandardCharsets.UTF_8);
        // Adds French as a non-default language element just before the closing languages tag.
        Files.write(dir.resolve("application.xml"), xml.replace("</languages>", "<language language=\"French\" locale=\"fr_FR\" isDefault=\"false\"/></languages>")
                .getBytes(StandardCharsets.UTF_8));
        QMQuickEvent event = AppHost.installEvent(APP_ID, port);
        Activity languages = start(new Intent(RuntimeEnvironment.getApplication(), AvailableLanguagesFragmentActivity.class)
                .putExtra("snapEventAppId", APP_ID));
        ListView list = awaitList(languages, ListView.class, "French");
        assertTrue(rows(list), rows(list).contains("English"));
        // Shows that the listed languages came from a getLocaleList request to the server.
        assertTrue(received(APP_ID), received(APP_ID).contains("\"method\":\"getLocaleList\""));
        // Counts the '|' separators in front of "French" to get its row index: for
        // "English|French|" the prefix "English|" splits into two pieces, giving index 1.
        int french = rows(list).substring(0, rows(list).indexOf("French")).split("\\|", -1).length - 1;
        // The position passed to performItemClick counts header views, while the adapter index
        // does not, so the header count is added.
        list.performItemClick(list.getAdapter().getView(french, null, list), french + list.getHeaderViewsCount(), 0);
        // The picker finishes itself once the switch is done; the locale is checked only after
        // that.
        await("language switched", languages::isFinishing);
        assertEquals("fr_FR", event.getQMEventLocaleManager().getSelectedLocale());
        assertTrue(received(APP_ID), received(APP_ID).contains("\"fr_FR\""));
    }
}
