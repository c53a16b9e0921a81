/*
 * Robolectric test of how opening the agenda screen picks and feeds the analytics transport. It
 * edits the served application.xml, installs the event, then starts the screen three times,
 * changing the back-off and expiry values in shared preferences between starts. After each start
 * it checks the connector, the requests the server received, the token held in preferences, and
 * the files the Kinesis recorder writes under kinesisStream. Each step depends on the state the
 * previous steps leave.
 */
package com.dralatix.analytics;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.QMKinesisConnector;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.engine.QMQPConnector;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A screen sets up the analytics transport: Kinesis when the analytics service names caspianAclBaseUrl and no
 * fetch failed in the last 30 minutes, else the platform connector; the token fetched, then refreshed near expiry;
 * records kept under kinesisStream, a V2 event submitted at once, V1 ones once ten are held.
 */
@RunWith(RobolectricTestRunner.class)
public class KinesisTest {
    private static final String APP_ID = "evt-alpha";
    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        EventServer.stop();
    }

    /**
     * Reads the file the Kinesis recorder writes submitted records to. A missing file reads as
     * empty, so the checks fail rather than throw.
     */
    private static String submitted(File stream) throws Exception {
        File f = new File(stream, "kinesis_recorder/submitted");
        return f.exists() ? Files.readString(f.toPath()) : "";
    }

    @Test
    public void screensFetchTokenAndRecordToKinesis() throws Exception {
        int port = AppHost.startServer();
        Path xml = AppHost.data.toPath().resolve("apps/" + APP_ID + "/application.xml");
        // Adds caspianAclBaseUrl to the analytics entry of the event's application.xml before the
        // event is installed.
        Files.writeString(xml, Files.readString(xml).replace("key=\"analytics\" version=\"1.0\"",
                "key=\"analytics\" version=\"1.0\" caspianAclBaseUrl=\"${server}/rest/" + APP_ID + "/\""));
        QMQuickEvent event = AppHost.installEvent(APP_ID, port);
        // Intent for the main view of the events component; each AppHost.start of it is one
        // opening of the screen.
        Intent agenda = event.getQMComponentsByKey().get("events").getMainViewIntent(app);
        QMSPManagerImpl prefs = new QMSPManagerImpl(app);
        QMAnalyticsHelper helper = event.getQuickEventComponent().getAnalyticsHelper();
        String udid = helper.getUDID();

        // A fetch failed ten minutes ago: no token asked for, the platform connector is used
        prefs.putLongSharedPreferences("LastFailedFetchKinesisTokenTime", System.currentTimeMillis() - 10 * 60000L);
        // Ten minutes is 600000 ms, inside the 30 minute back-off, so the screen keeps
        // QMQPConnector and requests no token.
        AppHost.start(agenda);
        assertTrue(event.getAnalyticsConnector() instanceof QMQPConnector);
        assertFalse(received(APP_ID).contains("v1/getToken"));

        // With the back-off over, the screen gets a token and switches to Kinesis
        prefs.putLongSharedPreferences("LastFailedFetchKinesisTokenTime", 0L);
        // Time 0 is long past, so the back-off is over. The connector switch happens
        // asynchronously, hence the await.
        AppHost.start(agenda);
        await("kinesis connector", () -> event.getAnalyticsConnector() instanceof QMKinesisConnector);
        // (?s) lets .* span newlines. The path must be v1/getToken, then one segment with no slash
        // or quote, then the install id.
        assertTrue(received(APP_ID), received(APP_ID).matches("(?s).*\"http\":\"GET\",\"path\":\"v1/getToken/[^/\"]+/" + udid + "\".*"));
        QMACLToken token = new QMACLToken(prefs);
        String identity = token.getKinesisIdentityId();
        assertTrue(identity, identity.endsWith("-" + udid));
        // The first token for this identity ends in #1, and the refresh below expects #2.
        assertEquals(identity + "#1", token.getKinesisToken());
        assertEquals(APP_ID + "-analytics", token.getStreamName());
        assertEquals("eu-west-1", token.getRegion());

        // A V2 event goes to the stream at once; V1 records wait until ten are held
        File stream = app.getDir("kinesisStream", 0);
        event.getQMAnalyticsHelperV2(event.getQMComponentsByKey().get("speakers")).reportV2Event("Speakers", "Speaker", "Click", "List");
        await("V2 event submitted", () -> {
            // submitted throws checked exceptions, which the boolean lambda can't throw, so a
            // failed read counts as not submitted yet.
            try { return submitted(stream).contains("Click") && submitted(stream).contains(APP_ID + "-analytics"); } catch (Exception e) { return false; }
        });
        helper.reportAnalyticsByDescription("Viewed Speaker", "sp-1");
        // After one V1 record and a 300 ms wait, the record must not be in the file yet.
        Thread.sleep(300);
        assertFalse(submitted(stream).contains("sp-1"));
        // Nine more reports make ten V1 records in all.
        for (int i = 2; i <= 10; i++)
            helper.reportAnalyticsByDescription("Viewed Speaker", "sp-" + i);
        await("V1 batch submitted", () -> {
            // The quotes are matched in escaped form, as the records appear in the file, and they
            // stop "sp-1" from also matching "sp-10".
            try { String s = submitted(stream); return s.contains("\\\"sp-1\\\"") && s.contains("sp-8") && s.contains(udid); } catch (Exception e) { return false; }
        });

        // A token about to expire is refreshed with the identity and token held; the next token comes back
        prefs.putStringSharedPreferences("kinesis_expiration", String.valueOf(System.currentTimeMillis()));
        // Setting the expiration to now makes the held token count as about to expire when the
        // screen opens again.
        AppHost.start(agenda);
        await("token refreshed", () -> (identity + "#2").equals(new QMACLToken(prefs).getKinesisToken()));
        String sent = received(APP_ID);
        // The refresh is a PUT to v1/refreshToken carrying the old #1 token.
        assertTrue(sent, sent.contains("\"http\":\"PUT\",\"path\":\"v1/refreshToken/") && sent.contains(identity + "#1"));
        assertFalse(new QMACLToken(prefs).isTokenAboutToExpired());
    }
}
