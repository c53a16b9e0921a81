package com.dralatix.core.conference.update;

import static com.dralatix.start.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.events.DataUpdateEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The data-update jobs (jobs-3 D1, D3-D6, D8; the FileDownloader): an event's update manager asks the stand-in server
 * for its status, downloads and swaps in the full database, later takes a delta of changed rows, and finds nothing
 * when the server's data has not changed since.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
    private static final String APP_ID = "evt-alpha";
    private static final String LOCALE = "en_US";

    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
    private final List<DataUpdateEvent> outcomes = new ArrayList<>();
    private final Object outcomeListener = new Object() {
        @Subscribe
        public void complete(OnDataUpdateCompleteEvent e) {
            outcomes.add(e);
        }

        @Subscribe
        public void failed(OnDataUpdateFailedEvent e) {
            outcomes.add(e);
        }

        @Subscribe
        public void notFound(OnDataUpdateNotFoundEvent e) {
            outcomes.add(e);
        }
    };

    @After
    public void stop() {
        QMEventBus.getInstance().unregister(outcomeListener);
        EventServer.stop();
    }

    /** Runs one update of the event as the app triggers it and returns how it ended. */
    private DataUpdateEvent update(QMQuickEventBase event, boolean forceFull) {
        outcomes.clear();
        event.getDataUpdateManager().triggerUpdate(LOCALE, forceFull);
        await("update outcome", () -> !outcomes.isEmpty());
        return outcomes.get(0);
    }

    private List<String> speakers(QMQuickEventBase event) {
        QMSpeakersComponent speakers = event.getQuickEventComponent().getSpeakersComponent();
        List<String> names = new ArrayList<>();
        try (Cursor c = speakers.getSpeakerDAO().getListingData()) {
            for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) { // the query hands it back on its first row
                names.add(c.getString(c.getColumnIndexOrThrow("firstName")) + " " + c.getString(c.getColumnIndexOrThrow("lastName"))
                        + " (" + c.getString(c.getColumnIndexOrThrow("company")) + ")");
            }
        }
        return names;
    }

    private List<String> receivedMethods() throws Exception {
        List<String> methods = new ArrayList<>();
        for (String line : Files.readAllLines(new File(AppHost.data, "apps/" + APP_ID + "/received.jsonl").toPath())) {
            methods.add(line.replaceAll(".*\"method\":\"(\\w+)\".*", "$1"));
        }
        return methods;
    }

    @Test
    public void fullDownloadIsSwappedInThenDeltaRowsAreUpsertedThenNothingIsFound() throws Exception {
        int port = AppHost.startServer();
        String server = "http://127.0.0.1:" + port;
        // the installed event: its configuration and the stock databases of a package
        QMContext context = new QMContext(APP_ID);
        QMFileManagerCore files = new QMFileManagerCore(app);
        File xml = files.getFile(context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
        xml.getParentFile().mkdirs();
        String config = new String(Files.readAllBytes(new File(AppHost.data, "apps/" + APP_ID + "/application.xml").toPath()),
                StandardCharsets.UTF_8);
        Files.write(xml.toPath(), config.replace("${server}", server).getBytes(StandardCharsets.UTF_8));
        for (String[] db : new String[][] {{"UserInfoDB.db", "UserInfoDB.db"}, {"ConferenceDB_" + LOCALE + ".db", "ConferenceDB.db"}}) {
            File installed = files.getFile(context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, db[0]);
            installed.getParentFile().mkdirs();
            try (InputStream in = app.getAssets().open(db[1])) {
                Files.copy(in, installed.toPath());
            }
        }
        QMMultiEventManager manager = app.getAppComponent().getMultiEventManager();
        assertTrue(manager.loadQuickEvents(app, APP_ID));
        manager.setCurrentQuickEventId(APP_ID);
        QMQuickEventBase event = (QMQuickEventBase) manager.getQuickEvent(APP_ID);
        QMEventBus.getInstance().register(outcomeListener);
        // a screen of the event swaps a fully downloaded database in (D8)
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DataUpdateEventReceiverDBSwapListener swapper = new DataUpdateEventReceiverDBSwapListener(screen,
                event.getDatabaseManager(), new QMDBContext(APP_ID, LOCALE));
        swapper.registerToListenForEvents();
        LastServerUpdateDAO lastUpdates = event.getLastServerUpdateDAO();

        // forced full update (as on a language switch): getStatus, the configuration package, the database tar
        DataUpdateEvent full = update(event, true);
        assertTrue(full.toString(), full instanceof OnDataUpdateCompleteEvent);
        assertEquals(DataUpdateCheckUpdateType.full, ((OnDataUpdateCompleteEvent) full).updateType);
        assertEquals(List.of("Grace Hopper (Navy)"), speakers(event));
        long vintage = lastUpdates.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), LOCALE);
        assertEquals(new File(AppHost.data, "apps/" + APP_ID + "/tables/Speakers.json").lastModified(), vintage);
        assertTrue("configuration package recorded",
                lastUpdates.getLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null) > 0);
        assertEquals(List.of("getStatus"), receivedMethods());

        // the server's speakers change: one edited, one added, written later than the app's data
        File table = new File(AppHost.data, "apps/" + APP_ID + "/tables/Speakers.json");
        Files.write(table.toPath(), ("[{\"speakerId\": \"sp-1\", \"firstName\": \"Grace\", \"lastName\": \"Hopper\", \"company\": \"Yale\", \"sortOrder\": 1},"
                + " {\"speakerId\": \"sp-2\", \"firstName\": \"Ada\", \"lastName\": \"Lovelace\", \"company\": \"Analytical\", \"sortOrder\": 2}]")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(table.setLastModified(vintage + 60000));

        DataUpdateEvent delta = update(event, false);
        assertTrue(delta.toString(), delta instanceof OnDataUpdateCompleteEvent);
        assertEquals(DataUpdateCheckUpdateType.delta, ((OnDataUpdateCompleteEvent) delta).updateType);
        assertEquals(List.of("Grace Hopper (Yale)", "Ada Lovelace (Analytical)"), speakers(event));
        assertEquals(vintage + 60000,
                lastUpdates.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), LOCALE));
        assertEquals(List.of("getStatus", "getStatus", "getDeltaDb"), receivedMethods());

        // nothing changed since: the next check finds no update
        assertTrue(update(event, false) instanceof OnDataUpdateNotFoundEvent);
        assertEquals(2, speakers(event).size());
        swapper.unregisterToListenForEvents();
    }
}
