/*
 * Robolectric test of the v1 and v2 analytics helpers against a local event server. It installs an
 * event, records usage through QMAnalyticsHelper, reads the rows from the event's UserInfoDB, and
 * polls what the server received with AppHost.await and received. The steps must run in order,
 * since the batch threshold counts every row written before.
 */
package com.dralatix.analytics;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.engine.QMQPConnector;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Analytics: usage events recorded on the device with the install's id, sent in a markBulk batch once
 * ten are held, then deleted; a structured event sent at once as submitEvent; a stable install id.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Stops the server after each test so that the next test starts its own.
     */
    @After
    public void tearDown() {
        EventServer.stop();
    }

    /**
     * Counts Analytics rows matching a raw SQL condition. COUNT(*) always yields one row, so
     * moveToFirst followed by column 0 gives the count, and the cursor is closed on every call.
     */
    private static int count(QMDatabase db, String where) {
        Cursor c = db.runQuery("SELECT COUNT(*) FROM Analytics WHERE " + where);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void recordBatchAndSendEvents() throws Exception {
        QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
        QMQuickEvent event = AppHost.installEvent("evt-alpha", AppHost.startServer());
        // what a screen of the event sets up first: the default (platform) connector
        event.setAnalyticsConnector(new QMQPConnector(app, event));
        QMAnalyticsHelper helper = event.getQuickEventComponent().getAnalyticsHelper();
        // Analytics rows are stored in this event's UserInfoDB for locale en_US, which count
        // queries directly.
        QMDatabase db = app.getAppComponent().getDBManager().getQMDatabase(new QMDBContext("evt-alpha", "en_US"), "UserInfoDB");

        // One random id per install (kept in filesDir/INSTALLATION, then in memory), the same on every read
        String udid = helper.getUDID();
        // Both 32 hex digits without dashes and 36 characters with dashes pass.
        assertTrue(udid, udid.matches("[0-9a-f-]{32,36}"));
        assertEquals(udid, new Installation().getId(app));
        File installation = new File(app.getFilesDir(), "INSTALLATION");
        // Checked only when the file exists, and its content is compared with the dashes removed.
        if (installation.exists()) assertEquals(udid, new String(Files.readAllBytes(installation.toPath()), StandardCharsets.UTF_8).replace("-", ""));

        // a start-session row, then one row per event, all carrying the install id
        helper.reportAnalyticsByDescription("Viewed Speaker", "sp-1");
        helper.reportAnalyticsByDescription("Viewed Session", "s-open", "sp-1");
        // The first report also writes one startSession row, and the second report adds no further
        // startSession row.
        assertEquals(1, count(db, "methodName = 'startSession' AND UDID = '" + udid + "'"));
        assertEquals(1, count(db, "eventName = 'Viewed Speaker' AND pID = 'sp-1' AND UDID = '" + udid + "'"));
        // The extra argument of the second report is stored as sID.
        assertEquals(1, count(db, "eventName = 'Viewed Session' AND pID = 's-open' AND sID = 'sp-1'"));
        // Three rows are held at this point: startSession and the two reports.
        assertTrue("nothing sent below ten rows", !received("evt-alpha").contains("markBulk"));

        // from the tenth row on the session goes out as markBulk and the sent rows are deleted
        for (int i = 2; i <= 9; i++) helper.reportAnalyticsByDescription("Viewed Speaker", "sp-" + i);
        // The loop adds eight rows, eleven in all. The condition only checks that each string
        // appears somewhere in everything the server has received.
        await("markBulk sent with the session's rows", () -> {
            String sent = received("evt-alpha");
            return sent.contains("markBulk") && sent.contains("sp-9") && sent.contains("s-open") && sent.contains(udid);
        });
        // Deletion is checked as no remaining qmActive = 1 rows for Viewed Speaker.
        await("sent rows deleted", () -> count(db, "qmActive = 1 AND eventName = 'Viewed Speaker'") == 0);

        // a structured event goes out at once as submitEvent
        event.getQMAnalyticsHelperV2(event.getQMComponentsByKey().get("speakers")).reportV2Event("Speakers", "Speaker", "Click", "List");
        await("submitEvent sent", () -> {
            String sent = received("evt-alpha");
            // Only text from the first submitEvent onward is searched, so earlier markBulk content
            // can't satisfy the check. With no submitEvent yet, v2 is empty and await keeps
            // polling.
            int at = sent.indexOf("submitEvent");
            String v2 = at < 0 ? "" : sent.substring(at);
            return v2.contains("\"SourceElement\":\"List\"") && v2.contains("Click") && v2.contains("\"DeviceID\":\"" + udid + "\"");
        });
    }
}
