package com.dralatix.core.conference.update;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.DataUpdateEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.dralatix.utility.QMSPManagerImpl;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Data updates (and the FileDownloader): an event's update manager asks the stand-in server
 * for its status, downloads the full database that the open screen swaps in, later takes a delta of changed rows, and
 * finds nothing when the server's data has not changed since; a version status sends the user to the mandatory-update
 * screen; entering an event schedules an update.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
    private static final String APP_ID = "evt-alpha";
    private static final String LOCALE = "en_US";

    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
    private File dir;
    private QMQuickEventBase event;
    private int port;

    /**
     * The outcomes posted on the app-wide bus for this event and locale while the update run by {@link #update} had not
     * finished. The bus outlives each test's Application: updates that earlier tests left behind (a scheduler's tick
     * for an event they entered, a run their failed assertion cut short) post their outcome here too, and those
     * come before this run's own, which it posts last, just before its task is FINISHED.
     */
    private final List<DataUpdateEvent> outcomes = new ArrayList<>();
    private AsyncTask<?, ?, ?> running;
    private final Object outcomeListener = new Object() {
        private void add(DataUpdateEvent e) {
            if (new QMDBContext(APP_ID, LOCALE).equals(e.qmContext) && (running == null || running.getStatus() != AsyncTask.Status.FINISHED)) {
                outcomes.add(e);
            }
        }

        @Subscribe
        public void complete(OnDataUpdateCompleteEvent e) {
            add(e);
        }

        @Subscribe
        public void failed(OnDataUpdateFailedEvent e) {
            add(e);
        }

        @Subscribe
        public void notFound(OnDataUpdateNotFoundEvent e) {
            add(e);
        }
    };

    @Before
    public void install() throws Exception {
        port = AppHost.startServer();
        dir = new File(AppHost.data, "apps/" + APP_ID);
        write("tables/Speakers.json", "[{\"speakerId\": \"sp-1\", \"firstName\": \"Grace\", \"lastName\": \"Hopper\", \"company\": \"Navy\", \"sortOrder\": 1},"
                + " {\"speakerId\": \"sp-2\", \"firstName\": \"Ada\", \"lastName\": \"Lovelace\", \"company\": \"Analytical\", \"sortOrder\": 2}]");
        event = (QMQuickEventBase) AppHost.installEvent(APP_ID, port);
        QMEventBus.getInstance().register(outcomeListener);
    }

    @After
    public void stop() {
        QMEventBus.getInstance().unregister(outcomeListener);
        event.tearDown(); // as on leaving the event: its scheduler stops and it leaves the bus, so nothing runs on into later tests
        EventServer.stop();
    }

    private void write(String file, String text) throws Exception {
        Files.write(new File(dir, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one update of the event as the app triggers it and returns how it ended (null: none of the three outcomes). */
    private DataUpdateEvent update(boolean forceFull) {
        outcomes.clear();
        QMDataUpdateManagerImpl manager = (QMDataUpdateManagerImpl) event.getDataUpdateManager();
        manager.triggerUpdate(LOCALE, forceFull);
        running = manager.getMapOfRunningUpdaters().get(APP_ID + "_" + LOCALE);
        await("update outcome", () -> running.getStatus() == AsyncTask.Status.FINISHED);
        return outcomes.isEmpty() ? null : outcomes.get(outcomes.size() - 1);
    }

    private List<String> speakers() {
        List<String> names = new ArrayList<>();
        try (Cursor c = event.getQuickEventComponent().getSpeakersComponent().getSpeakerDAO().getListingData()) {
            for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) { // the query hands it back on its first row
                names.add(c.getString(c.getColumnIndexOrThrow("firstName")) + " " + c.getString(c.getColumnIndexOrThrow("lastName"))
                        + " (" + c.getString(c.getColumnIndexOrThrow("company")) + ")");
            }
        }
        return names;
    }

    private List<String> receivedMethods() {
        List<String> methods = new ArrayList<>();
        for (String line : AppHost.received(APP_ID).split("\n")) {
            if (!line.isEmpty()) methods.add(line.replaceAll(".*\"method\":\"(\\w+)\".*", "$1"));
        }
        return methods;
    }

    private File live() {
        return event.getQuickEventComponent().getFileManager().getFile(new QMContext(APP_ID),
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB_" + LOCALE + ".db");
    }

    /** The event's speaker list screen, as its component opens it. */
    private Activity speakersScreen() {
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get("speakers");
        return AppHost.start(speakers.getMainViewIntent(app));
    }

    /** Forced full update swapped in by the open screen, then a delta, then nothing new. */
    @Test
    public void fullDownloadIsSwappedInByTheOpenScreenThenDeltaRowsAreUpsertedThenNothingIsFound() throws Exception {
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-8", "firstName", "Old", "lastName", "Timer", "sortOrder", "1");
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-9", "firstName", "Early", "lastName", "Draft", "sortOrder", "2");
        awaitList(speakersScreen(), RecyclerView.class, "Timer"); // this screen's DB swap listener is registered
        LastServerUpdateDAO lastUpdates = event.getLastServerUpdateDAO();

        // forced full update (as on a language switch): getStatus, the configuration package, the database tar
        DataUpdateEvent full = update(true);
        assertTrue(String.valueOf(full), full instanceof OnDataUpdateCompleteEvent);
        assertEquals(DataUpdateCheckUpdateType.full, ((OnDataUpdateCompleteEvent) full).updateType);
        await("the screen swapped the database in", () -> speakers().size() == 2 && speakers().get(0).startsWith("Grace"));
        assertEquals(List.of("Grace Hopper (Navy)", "Ada Lovelace (Analytical)"), speakers());
        File live = event.getQuickEventComponent().getFileManager().getFile(new QMContext(APP_ID),
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB_" + LOCALE + ".db");
        assertFalse("downloaded copy moved over the live one", new File(live.getPath() + ".tmp").exists());
        long vintage = lastUpdates.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), LOCALE);
        assertEquals(new File(dir, "tables/Speakers.json").lastModified(), vintage);
        assertTrue("configuration package recorded",
                lastUpdates.getLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null) > 0);
        assertEquals(List.of("getStatus"), receivedMethods());
        String shown = AppHost.rows(awaitList(speakersScreen(), RecyclerView.class, "Lovelace"));
        assertTrue(shown, shown.contains("Hopper") && !shown.contains("Timer"));

        // the server's speakers change: one edited, one added, written later than the app's data
        write("tables/Speakers.json", "[{\"speakerId\": \"sp-1\", \"firstName\": \"Grace\", \"lastName\": \"Hopper\", \"company\": \"Yale\", \"sortOrder\": 1},"
                + " {\"speakerId\": \"sp-2\", \"firstName\": \"Ada\", \"lastName\": \"Lovelace\", \"company\": \"Analytical\", \"sortOrder\": 2},"
                + " {\"speakerId\": \"sp-3\", \"firstName\": \"Alan\", \"lastName\": \"Turing\", \"company\": \"NPL\", \"sortOrder\": 3}]");
        assertTrue(new File(dir, "tables/Speakers.json").setLastModified(vintage + 60000));

        DataUpdateEvent delta = update(false);
        assertTrue(String.valueOf(delta), delta instanceof OnDataUpdateCompleteEvent);
        assertEquals(DataUpdateCheckUpdateType.delta, ((OnDataUpdateCompleteEvent) delta).updateType);
        assertEquals(List.of("Grace Hopper (Yale)", "Ada Lovelace (Analytical)", "Alan Turing (NPL)"), speakers());
        assertEquals(vintage + 60000,
                lastUpdates.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), LOCALE));
        assertEquals(List.of("getStatus", "getStatus", "getDeltaDb"), receivedMethods());

        // nothing changed since: the next check finds no update
        assertTrue(update(false) instanceof OnDataUpdateNotFoundEvent);
        assertEquals(3, speakers().size());
    }

    /** An update cancelled as the scheduler stops frees its app and locale: the next trigger runs an update. */
    @Test
    public void aCancelledUpdateLetsTheNextOneRun() {
        QMDataUpdateManagerImpl manager = (QMDataUpdateManagerImpl) event.getDataUpdateManager();
        manager.triggerUpdate(LOCALE, false);
        AsyncTask<?, ?, ?> cancelled = manager.getMapOfRunningUpdaters().get(APP_ID + "_" + LOCALE);
        manager.cancelAllUpdates();
        await("the cancelled update ends", () -> cancelled.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(update(false) instanceof OnDataUpdateCompleteEvent);
    }

    /**
     * The server reports this app version archived while a screen is open; the screen hands over to the
     * mandatory-update page, whose button opens the store address the server gave. A later version-only check
     * reports a forced upgrade.
     */
    @Test
    public void anArchivedVersionSendsTheUserToTheMandatoryUpdateScreen() throws Exception {
        String eventJson = new String(Files.readAllBytes(new File(dir, "event.json").toPath()), StandardCharsets.UTF_8).trim();
        String store = "https://store.example/alpha-summit";
        write("event.json", eventJson.replaceFirst("}$", ", \"version\": {\"status\": \"archived\", \"updateUrl\": \"" + store + "\"}}"));
        Activity screen = speakersScreen();

        assertNull(update(false));
        Intent mandatory = nextStarted(screen);
        assertEquals(MandatoryUpdateActivity.class.getName(), mandatory.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        QMSPManagerImpl prefs = new QMSPManagerImpl(app);
        assertTrue(prefs.getBooleanSharedPreferences("archivedApp", false));
        assertEquals(List.of("getStatus"), receivedMethods()); // no data or package fetched for an archived app
        assertTrue(speakers().isEmpty()); // the stock database is left as it was

        Activity page = AppHost.start(mandatory);
        assertTrue(texts(page.getWindow().getDecorView()).length() > 0);
        AppHost.find(page.getWindow().getDecorView(), com.dralatix.conference13.R.id.mandatoryUpdateButton).performClick();
        Intent browser = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(store, browser.getDataString());

        // the version-only check (log-on and start-up use it) reports a forced upgrade
        write("event.json", eventJson.replaceFirst("}$", ", \"version\": {\"status\": \"active\", \"forceUpgrade\": true}}"));
        Object[] answer = new Object[2];
        new QMVersionStatusChecker(app, event, event, (status, force) -> {
            answer[0] = status;
            answer[1] = force;
        }).execute();
        await("version status", () -> answer[0] != null);
        assertEquals(DataUpdateCheckVersionStatusType.none, answer[0]);
        assertEquals(true, answer[1]);
        assertTrue(prefs.getBooleanSharedPreferences("forcedUpgrade", false));
    }

    /**
     * The secure database in a full update: an event whose log-on is event level, with a user logged on: the full database tar carries the
     * encrypted package; its key is looked up on the server and the decrypted database swapped in. Logged off, the
     * unsecure database (without the withheld speakers) is taken instead.
     */
    @Test
    public void aSecureFullDatabaseIsDecryptedWithTheServersKey() throws Exception {
        event.tearDown();
        String eventJson = new String(Files.readAllBytes(new File(dir, "event.json").toPath()), StandardCharsets.UTF_8).trim();
        write("event.json", eventJson.replaceFirst("}$", ", \"secure\": {\"secret\": \"alpha-secret\", \"tables\": [\"Speakers\"]}}"));
        String xml = new String(Files.readAllBytes(new File(dir, "application.xml").toPath()), StandardCharsets.UTF_8);
        write("application.xml", xml.replace("logonType=\"Feature Level\"", "logonType=\"Event Level\""));
        event = (QMQuickEventBase) AppHost.installEvent(APP_ID, port);
        assertTrue(event.isEventLogin());

        assertTrue(update(true) instanceof OnDataUpdateCompleteEvent);
        assertTrue(speakers().isEmpty()); // logged off: the unsecure database
        assertTrue(new File(live().getParentFile(), "ConferenceDB-secure.db.gz").exists()); // kept for the start-up step that installs it
        assertFalse(AppHost.received(APP_ID).contains("lookupEncryptionKey"));

        Boolean[] done = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOn(app, (ok, e) -> done[0] = ok, "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> done[0] != null);
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-8", "firstName", "Old", "lastName", "Timer", "sortOrder", "1");
        awaitList(speakersScreen(), RecyclerView.class, "Timer"); // the screen that swaps the new database in
        DataUpdateEvent full = update(true);
        assertTrue(String.valueOf(full), full instanceof OnDataUpdateCompleteEvent);
        await("the secure database swapped in", () -> speakers().size() == 2);
        assertEquals(List.of("Grace Hopper (Navy)", "Ada Lovelace (Analytical)"), speakers());
        String received = AppHost.received(APP_ID);
        assertTrue(received, received.contains("\"path\":\"service/mobile-db/lookupEncryptionKey\"")
                && received.contains("uniqueIdentifier=" + APP_ID + "-"));
    }

    /**
     * With a screen open, a completed update has the configured services re-read (OnXMLUpdateParseCompleted);
     * one that cannot reach the server shows the connection error.
     */
    @Test
    public void theOpenScreenTellsTheUserHowUpdatesEnded() {
        Activity screen = speakersScreen();
        int[] reparsed = new int[1];
        Object xmlListener = new Object() {
            @Subscribe
            public void parsed(com.dralatix.core.conference.update.events.OnXMLUpdateParseCompleted e) {
                reparsed[0]++;
            }
        };
        QMEventBus.getInstance().register(xmlListener);
        try {
            assertTrue(update(false) instanceof OnDataUpdateCompleteEvent);
            await("services re-read", () -> reparsed[0] > 0);
        } finally {
            QMEventBus.getInstance().unregister(xmlListener);
        }

        // (the notice of no update goes to a snackbar container, which this screen's placeholder layout lacks)
        assertTrue(update(false) instanceof OnDataUpdateNotFoundEvent);

        EventServer.stop();
        assertTrue(update(false) instanceof OnDataUpdateFailedEvent);
        await("the connection error", () -> ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(com.dralatix.qmactivity.QMAlertDialogFragment.TAG) != null);
        androidx.fragment.app.DialogFragment error = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag(com.dralatix.qmactivity.QMAlertDialogFragment.TAG);
        String shown = texts(error.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(com.dralatix.conference13.R.string.ALERT_CONNECTION_ERROR_MESSAGE)));
    }

    /** Entering the event schedules a one-shot update; it downloads the server's data; stopping the scheduler ends it. */
    @Test
    public void enteringTheEventSchedulesAnUpdate() {
        running = null;
        QMEventBus.getInstance().post(new OnQuickEventEnterEvent(APP_ID, false));
        assertTrue(receivedMethods().isEmpty());
        // (the bus also reaches the launch listeners of events earlier tests loaded: their updates fail on their servers)
        OnDataUpdateCompleteEvent[] done = new OnDataUpdateCompleteEvent[1];
        await("the scheduled update's outcome", () -> outcomes.stream().anyMatch(e -> (done[0] = e instanceof OnDataUpdateCompleteEvent
                ? (OnDataUpdateCompleteEvent) e : done[0]) != null));
        event.getDataUpdateScheduler().stopScheduler();
        assertEquals(DataUpdateCheckUpdateType.full, done[0].updateType);
        assertEquals(List.of("getStatus"), receivedMethods());
    }
}
