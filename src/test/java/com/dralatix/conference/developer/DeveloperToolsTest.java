/*
 * Drives the developer settings screen of an installed event under Robolectric and checks what
 * each of its buttons produces. Each test installs evt-alpha against a local event server and
 * writes log files with chosen modification times into the app's logs folder. It then starts
 * QMDeveloperSettingsFragmentActivity with the event id and clicks buttons found by their labels.
 * The shared() helper follows a share chooser to the zip it points at and lists that zip's
 * entries, so the tests can assert which files an export picked. The modification times decide
 * which files count as the newest.
 */
package com.dralatix.conference.developer;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.dralatix.utility.IOUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Developer tools: the hidden developer settings screen for an event, exporting the app's log files (all or the
 * newest two, by a share chooser), exporting the device's log, showing a test push notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperToolsTest {

    @After
    public void tearDown() {
        // Stops the server that AppHost.startServer() started in the test, after every test.
        EventServer.stop();
    }

    /**
     * Finds a button by matching its exact text against every Button under the decor view; if none
     * matches, the failure message lists all texts on the screen.
     */
    private static Button button(Activity screen, String label) {
        for (Button b : all(screen.getWindow().getDecorView(), Button.class)) if (b.getText().toString().equals(label)) return b;
        throw new AssertionError("no button " + label + " in " + texts(screen.getWindow().getDecorView()));
    }

    /** The names of the entries of the zip that the share intent of this chooser carries. */
    private static List<String> shared(Intent chooser) throws Exception {
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and that intent carries
        // the zip as a content uri in EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        List<String> names = new ArrayList<>();
        // the file that the FileProvider uri names, under the app's files folder
        File file = new File(IOUtility.getExternalFilesDir(RuntimeEnvironment.getApplication()).getPath() + "/DralaTix/logs",
                uri.getLastPathSegment());
        // The zip is reopened on every call, so calling shared() twice on one chooser reads the
        // same file twice.
        try (InputStream in = Files.newInputStream(file.toPath()); ZipInputStream zip = new ZipInputStream(in)) {
            // Collects only the entry names in stream order; the contents are never read.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        return names;
    }

    @Test
    public void exportLogsAndTestPush() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The event must be installed before the screen starts, because the screen is opened for
        // the event id evt-alpha.
        AppHost.installEvent("evt-alpha", AppHost.startServer());
        // the app's log files, written by logback under the external files dir
        File logs = new File(IOUtility.getExternalFilesDir(app).getPath() + "/DralaTix//logs/");
        logs.mkdirs();
        // Three log files whose names alone do not decide which are newest; the loop below gives
        // them increasing modification times.
        String[] names = {"app-2030-05-08.log", "app-2030-05-09.log", "app-2030-05-10.log"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(logs, names[i]);
            Files.write(f.toPath(), ("log line " + i + "\n").getBytes(StandardCharsets.UTF_8));
            // Each file is one day (86,400,000 ms) newer than the one before: names[0] gets
            // 1,900,000,000,000, names[1] gets 1,900,086,400,000 and names[2] gets
            // 1,900,172,800,000 ms since the epoch.
            f.setLastModified(1_900_000_000_000L + i * 86_400_000L);
        }

        // the screen for the event, as the 3-second press opens it
        Activity screen = AppHost.start(new Intent(app, QMDeveloperSettingsFragmentActivity.class).putExtra("snapEventAppId", "evt-alpha"));
        String shown = texts(screen.getWindow().getDecorView());
        // The screen must show its title and the two export-related labels before any button is
        // clicked.
        assertTrue(shown, shown.contains("Developer Settings") && shown.contains("Export All Logs") && shown.contains("Show Test Push"));

        // all the log files, then the two newest, go to the share chooser
        button(screen, "Export All Logs").performClick();
        // getNextStartedActivity() removes the intent it returns, so each later call gets the
        // activity started after it.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Export All must include every log file; containsAll allows other entries besides them.
        assertTrue(shared(chooser).toString(), shared(chooser).containsAll(List.of(names)));
        assertEquals("Logs exported!", ShadowToast.getTextOfLatestToast());
        // The first export left All_Logs.zip in the logs folder with a fresh time; setting it to
        // 1,800,000,000,000 ms, older than every log file, lets the two newest entries be names[1]
        // and names[2] rather than the zip.
        new File(logs, "All_Logs.zip").setLastModified(1_800_000_000_000L);
        button(screen, "Export Today's Logs").performClick();
        List<String> today = shared(shadowOf(screen).getNextStartedActivity());
        // Exactly two entries, so the oldest file names[0] must have been left out.
        assertEquals(2, today.size());
        assertTrue(today.toString(), today.containsAll(List.of(names[1], names[2])));

        // the device's log (its logcat stand-in) goes to the share chooser as logcat.txt
        button(screen, "Export System Logs").performClick();
        // The chooser's inner intent is the ACTION_SEND whose stream names the dump file.
        Intent system = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri stream = system.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().endsWith("/logcat.txt"));
        // The dump can sit in any subfolder of the external files dir, so the whole tree is walked
        // for a path ending in logcat.txt.
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(IOUtility.getExternalFilesDir(app).toPath())) {
            java.nio.file.Path dump = files.filter(f -> f.endsWith("logcat.txt")).findFirst().get();
            // The dump's text must include the logcat command line with -d, -v threadtime and the
            // *:D filter.
            assertTrue(Files.readString(dump), Files.readString(dump).contains("logcat -d -v threadtime *:D"));
        }

        // a sample notification
        button(screen, "Show Test Push").performClick();
        // Reads every notification that was posted through the shadowed NotificationManager;
        // exactly one must be there after the click.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Test Push", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Only the presence of a big text is checked, not its wording.
        assertNotNull(posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    /** Exported twice, today's logs are the newest log files each time, never the zip of the export before. */
    @Test
    public void exportTodaysLogsTwice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Same setup as the first test: a running server, the installed event and a single log
        // file with a fixed modification time.
        AppHost.installEvent("evt-alpha", AppHost.startServer());
        File logs = new File(IOUtility.getExternalFilesDir(app).getPath() + "/DralaTix//logs/");
        logs.mkdirs();
        File log = new File(logs, "app-2020-09-13.log");
        Files.write(log.toPath(), "log line\n".getBytes(StandardCharsets.UTF_8));
        log.setLastModified(1_600_000_000_000L);

        Activity screen = AppHost.start(new Intent(app, QMDeveloperSettingsFragmentActivity.class).putExtra("snapEventAppId", "evt-alpha"));
        // Two rounds, because only the second export finds the first round's Todays_Logs.zip in
        // the folder as its newest entry.
        for (int i = 0; i < 2; i++) {
            button(screen, "Export Today's Logs").performClick();
            List<String> today = shared(shadowOf(screen).getNextStartedActivity());
            // Each round must carry the log file and must never nest the zip from the round
            // before.
            assertTrue(today.toString(), today.contains(log.getName()) && !today.contains("Todays_Logs.zip"));
        }
    }

    /** A folder, the newest entry of the logs folder is left out, and the log files still go. */
    @Test
    public void exportTodaysLogsBesideAFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.installEvent("evt-alpha", AppHost.startServer());
        File logs = new File(IOUtility.getExternalFilesDir(app).getPath() + "/DralaTix//logs/");
        File folder = new File(logs, "archive");
        folder.mkdirs();
        // The folder is made newer (4,000,000,000,000 ms) than the log file (3,900,000,000,000
        // ms), so it is the newest entry of the logs folder.
        folder.setLastModified(4_000_000_000_000L);
        File log = new File(logs, "app-2020-09-13.log");
        Files.write(log.toPath(), "log line\n".getBytes(StandardCharsets.UTF_8));
        log.setLastModified(3_900_000_000_000L);

        Activity screen = AppHost.start(new Intent(app, QMDeveloperSettingsFragmentActivity.class).putExtra("snapEventAppId", "evt-alpha"));
        button(screen, "Export Today's Logs").performClick();
        List<String> today = shared(shadowOf(screen).getNextStartedActivity());
        // The export must still carry the log file even though a folder is the newest entry.
        assertTrue(today.toString(), today.contains(log.getName()));
    }
}
