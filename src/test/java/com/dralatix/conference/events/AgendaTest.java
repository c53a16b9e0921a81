/*
 * Runs the Agenda end to end under Robolectric. Setup writes the sample application.xml into the
 * event's folder, loads the event through the multi-event manager, copies stock databases from the
 * app's assets into the event's database folder, then saves every sample table row through the
 * app's own model objects. The tests build the list, search and detail screens from the
 * component's intents and read what the list adapters render. Setup must run in this order: the
 * config on disk before the load, and the databases in place before rows are saved into them.
 */
package com.dralatix.conference.events;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.model.QMEventSpeakerLink;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

/**
 * The Agenda: evt-alpha installed as the downloader lays it out (application.xml, its ConferenceDB
 * and UserInfoDB), the stand-in server's sample rows filled in through the app's own model objects, then the session
 * list in the generic list host, the session search screen and a session's details.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
    private static final String APP_ID = "evt-alpha";
    /**
     * Resolved against the basedir system property, or the working directory when it is unset, so
     * the sample data is found wherever the test is launched from.
     */
    private static final Path SAMPLE = Paths.get(System.getProperty("basedir", "."), "stubs/com/dralatix/standin/server/data/apps", APP_ID);

    private Context context;
    private QMEventsComponent agenda;

    @Before
    public void installAlpha() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every ${server} placeholder in the sample config is replaced with a local loopback
        // address on port 9 before the file is written.
        String xml = new String(Files.readAllBytes(SAMPLE.resolve("application.xml")), StandardCharsets.UTF_8)
                .replace("${server}", "http://127.0.0.1:9");
        // Written to events/evt-alpha/application.xml under the parent of the files directory, the
        // layout the load below needs to find the config.
        File target = new File(context.getFilesDir().getParentFile(), "events/" + APP_ID + "/application.xml");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // The load asserts success, and the cast to QMQuickEventBase is what gives access to the
        // event's component graph.
        QMQuickEventBase event = (QMQuickEventBase) load();
        QMFileManager files = event.getQuickEventComponent().getFileManager();
        // The asset ConferenceDB.db is copied under the locale-suffixed name, so the event's
        // database starts from the stock file before any rows are added.
        installedDb(files, "ConferenceDB_en_US.db", "ConferenceDB.db");
        installedDb(files, "UserInfoDB.db", "UserInfoDB.db");

        agenda = event.getQuickEventComponent().getEventsComponent();
        QMSpeakersComponent speakers = event.getQuickEventComponent().getSpeakersComponent();
        // Each table's rows go through a fresh object from its supplier: events and speakers come
        // from their DAOs' init(), while link rows are built on the events DAO's database context
        // and manager.
        fill("Events", () -> agenda.getEventDAO().init());
        fill("Speakers", () -> speakers.getSpeakerDAO().init());
        fill("EventSpeakerLinks", () -> new QMEventSpeakerLink(agenda.getEventDAO().getDbContext(), agenda.getDatabaseManager()));
    }

    /**
     * Fails the test if the manager cannot load APP_ID, then fetches the loaded event by the same
     * id.
     */
    private QMQuickEvent load() {
        QMApplication app = (QMApplication) context;
        assertTrue(app.getAppComponent().getMultiEventManager().loadQuickEvents(context, APP_ID));
        return app.getAppComponent().getMultiEventManager().getQuickEvent(APP_ID);
    }

    /**
     * Creates the database folder if needed, copies the named asset over any file left from an
     * earlier run, and returns the destination file.
     */
    private File installedDb(QMFileManager files, String name, String stock) throws Exception {
        File db = files.getFile(new QMContext(APP_ID), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, name);
        db.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(stock)) {
            Files.copy(in, db.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return db;
    }

    /** Saves the server's sample rows of this table, each through a fresh model object of the app. */
    private static void fill(String table, Supplier<QMObject> row) throws Exception {
        // Reads tables/<table>.json as one JSON array. An empty array saves nothing.
        JSONArray rows = new JSONArray(new String(Files.readAllBytes(SAMPLE.resolve("tables/" + table + ".json")), StandardCharsets.UTF_8));
        for (int i = 0; i < rows.length(); i++) {
            // A new object per row, so no field from one row carries over into the next.
            QMObject object = row.get();
            object.insertJSONObject(rows.getJSONObject(i));
            object.setIsActive(true); // the mapper deletes a row saved without qmActive
            object.save();
        }
    }

    /** The texts of a list's rows as its adapter draws them. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // A null list or adapter gives an empty string instead of throwing, which lets await poll
        // before the list exists. Each row view is built fresh, with no convertView.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** The Agenda's main intent opens the generic list host with the sessions under their day, in time order; a row opens its session. */
    @Test
    public void agendaListsTheSessionsByDay() {
        // A plain activity only supplies the context the intent is built from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = agenda.getMainViewIntent(home);
        assertEquals(QMStandardListFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // These extras tell the generic list host which component (id 11, name Events) and which
        // event app to show.
        assertEquals("11", intent.getStringExtra("component_id"));
        assertEquals("Events", intent.getStringExtra("component_name"));
        assertEquals(APP_ID, intent.getStringExtra("snapEventAppId"));
        QMStandardListFragmentActivity screen = Robolectric.buildActivity(QMStandardListFragmentActivity.class, intent).setup().get();
        // Rows load asynchronously, so the test waits until the last session's title is drawn
        // before reading the list.
        await("the sessions show", () -> rows(find(screen.getWindow().getDecorView(), ListView.class)).contains("Data at Scale"));
        assertTrue(texts(screen.getWindow().getDecorView()).startsWith("Agenda\n"));
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        String shown = rows(list);
        assertTrue(shown, shown.startsWith("9:00 AM - 10:00 AM\nOpening Keynote\nHall A\n"));
        assertTrue(shown, shown.endsWith("10:30 AM - 11:30 AM\nData at Scale\nRoom 2\n"));
        // The day header must appear exactly once: splitting with limit -1 keeps trailing empty
        // pieces, so the piece count minus one equals the number of occurrences.
        assertEquals(shown, 1, shown.split("FRIDAY, MAY 10, 2030", -1).length - 1);

        shadowOf(list).performItemClick(1);
        Intent detail = nextStarted(screen);
        assertEquals(EventDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent carries the session's row id in the ID extra, and the DAO resolves it
        // back to the session's eventId.
        assertEquals("s-data", agenda.getEventDAO().init(detail.getLongExtra("ID", -1)).getEventId());
    }

    /** Searching by title keeps the matching session; tapping it opens its details with date, time, place and speaker. */
    @Test
    public void searchFindsASessionAndOpensItsDetails() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class, agenda.getSearchIntent(home)).setup().get();
        // Passing false only sets the query text without submitting it, so the list must filter as
        // the text changes.
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("keynote", false);
        await("the match shows", () -> rows(find(search.getWindow().getDecorView(), ListView.class)).contains("Opening Keynote"));
        ListView list = find(search.getWindow().getDecorView(), ListView.class);
        // Only the keynote matches, so the filtered adapter holds exactly one row.
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent detail = nextStarted(search);
        assertEquals(EventDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
        QMEvent keynote = agenda.getEventDAO().init(detail.getLongExtra("ID", -1));
        assertEquals("s-open", keynote.getEventId());
        EventDetailsFragmentActivity details = Robolectric.buildActivity(EventDetailsFragmentActivity.class, detail).setup().get();
        await("the details show", () -> rows(find(details.getWindow().getDecorView(), ListView.class)).contains("Grace Hopper"));
        // The whole details text is checked in order: title, date, start and end time split over
        // two lines, place, then the speakers section with the speaker's name and the line under
        // it.
        assertEquals("Opening Keynote\nFriday, May 10, 2030\n9:00 AM - \n10:00 AM\nHall A\nSpeakers\nGrace Hopper\nNavy\n",
                rows(find(details.getWindow().getDecorView(), ListView.class)));
    }
}
