/*
 * Loads event configuration through the app's own multi-event manager under Robolectric and checks
 * what it yields: the parsed event and its components, the home screen, the locale managers, the
 * Localer and the per-event Dagger graph. Before each test, the setup writes evt-alpha's sample
 * XML under the app's events folder, with its server placeholder filled in. Each test then asks
 * the manager taken from the application's component to load or look up events. Everything a test
 * loads stays in that one manager instance, so a second load in the same test replaces the first
 * event and does not sit beside it.
 */
package com.dralatix.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.start.event.OnContainerEventDeletedEvent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.DataUpdateScheduler;
import com.dralatix.core.conference.update.DataUpdateSchedulerImpl;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.Localer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The configuration and the per-event Dagger graph: the stand-in server's sample event XML,
 * written where the app reads an event's files, parsed through the app's own multi-event manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    /**
     * This is both the folder name under events/ that the setup writes to and the key the manager
     * is asked for. It must name a folder in the sample data's apps directory, or readAllBytes
     * throws before any test runs.
     */
    private static final String APP_ID = "evt-alpha";

    private Context context;
    private QMMultiEventManager manager;

    /**
     * Runs before every test, so each test finds evt-alpha's application.xml on disk. basedir
     * falls back to the working directory when the build does not set that property.
     */
    @Before
    public void writeEventXml() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The cast holds because the Robolectric application is a QMApplication. The manager comes
        // from its component, so the tests drive the same instance the app's own code gets.
        manager = ((QMApplication) context).getAppComponent().getMultiEventManager();
        Path sample = Paths.get(System.getProperty("basedir", "."),
                "stubs/com/dralatix/standin/server/data/apps", APP_ID, "application.xml");
        String xml = new String(Files.readAllBytes(sample), StandardCharsets.UTF_8).replace("${server}", "http://127.0.0.1:9");
        // The file goes in the parent of getFilesDir, as events/evt-alpha/application.xml, which
        // is the layout the manager reads event files from.
        File target = new File(context.getFilesDir().getParentFile(), "events/" + APP_ID + "/application.xml");
        // A fresh Robolectric data folder has no events directory, so Files.write would throw
        // NoSuchFileException without mkdirs.
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Fails the test instead of returning null when loading or lookup fails, so callers use the
     * result directly. Each call parses the XML again, which reopeningAnEventReplacesIt depends
     * on.
     */
    private QMQuickEvent loadAlpha() {
        // as the app does: the container (seeded from assets) first, then the event
        assertTrue(manager.loadQuickEvents(context, APP_ID));
        QMQuickEvent event = manager.getQuickEvent(APP_ID);
        assertNotNull("evt-alpha parsed", event);
        return event;
    }

    /** The event's application.xml gives its components (titles, icons, fields), layout order and home screen. */
    @Test
    public void eventXmlGivesComponentsLayoutAndHomeScreen() {
        QMQuickEvent event = loadAlpha();
        assertEquals("Alpha Summit", event.getAppShortName());
        assertEquals("Lisbon", event.getEventLocation());
        assertEquals(300L, event.getDatabasePollInterval());
        assertEquals("http://127.0.0.1:9/rpc/evt-alpha", event.getRPCUrl("getEvents"));

        List<String> ids = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Ids are collected for every component, but titles only for visible ones. That is why the
        // hidden component 10 appears among the first ids yet not in the titles list.
        for (QMComponent c : event.getQMComponents()) {
            ids.add(c.getComponentId());
            if (c.isVisible()) titles.add(c.getTitle());
        }
        // components without a layout icon sort first, the others by their layout order
        assertEquals(List.of("10", "11", "12", "13"), ids.subList(0, 4));
        assertEquals(List.of("Agenda", "Speakers", "Attendees"), titles);

        // The same components can be reached by key, such as "events" and "attendees", and by id,
        // such as "10"; both maps come from the one parse.
        QMComponent agenda = event.getQMComponentsByKey().get("events");
        assertEquals("Agenda", agenda.getTitle());
        assertTrue(agenda.getIcon().startsWith("icon_events"));
        assertTrue(agenda.isVisible());
        QMComponent logon = event.getQMComponentsById().get("10");
        assertFalse(logon.isVisible());
        // getField returns raw values from the component's XML element, here the logonType of the
        // hidden logon component.
        assertEquals("Feature Level", logon.getField("logonType"));
        assertTrue("attendees need a login while logged out", event.getQMComponentsByKey().get("attendees").isLoginRequired());
        assertFalse(agenda.isLoginRequired());

        // The main-position home screen container is looked up by its enum position; its type,
        // nineIcon, comes from the XML.
        QMHomeScreenContainer main = event.getHomeScreenContainerByPosition(
                QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
        assertEquals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.nineIcon, main.getContainerType());
    }

    /** The container XML is seeded from assets under "Default", parsed, then kept under its own app id. */
    @Test
    public void containerXmlIsSeededParsedAndMovedUnderItsAppId() {
        // Called with no event loaded, so only the container path runs. The manager seeds
        // events/Default from assets, parses it, and keeps it under the parsed app id, which the
        // two file checks below confirm.
        QMContainerQuickEvent container = manager.loadContainerQuickEvent(context);
        assertNotNull(container);
        assertEquals("standin-container", container.getAppId());
        assertEquals("Conferences", container.getAppShortName());
        assertEquals("standin-container", manager.getContainerAppId());
        File events = new File(context.getFilesDir().getParentFile(), "events");
        assertTrue(new File(events, "standin-container/application.xml").exists());
        assertFalse(new File(events, "Default/application.xml").exists());

        // switching into an event and back out
        assertTrue(manager.loadQuickEvents(context, APP_ID));
        // setCurrentQuickEventId needs the event already loaded, which is why loadQuickEvents
        // comes first. resetCurrentSnapEvent then clears that choice, so isInSnapEvent turns
        // false.
        manager.setCurrentQuickEventId(APP_ID);
        assertEquals("Alpha Summit", manager.getCurrentQuickEvent().getAppShortName());
        manager.resetCurrentSnapEvent();
        assertFalse(manager.isInSnapEvent());
    }

    /** The selected locale is remembered per event; en_US by default; built-in language names. */
    @Test
    public void selectedLocaleIsKeptPerEvent() {
        // No event needs to be loaded for a locale manager: evt-beta has no XML written here and
        // still yields one with the en_US default.
        QMLocaleManager alpha = manager.getQMLocaleManager(APP_ID);
        assertEquals("en_US", alpha.getSelectedLocale());
        // The choice outlives the returned object: a fresh lookup for the same id sees fr_FR, and
        // its language is "fr". Changing evt-alpha leaves evt-beta at en_US.
        alpha.setSelectedLocale("fr_FR");
        assertEquals("fr_FR", manager.getQMLocaleManager(APP_ID).getSelectedLocale());
        assertEquals("fr", manager.getQMLocaleManager(APP_ID).getSelectedLanguage());
        assertEquals("en_US", manager.getQMLocaleManager("evt-beta").getSelectedLocale());
        assertEquals("English (US)", alpha.getLocaleName("en_US"));
    }

    /** UI text comes from the event's UiStrings table; a key without text shows as the key. */
    @Test
    public void localerShowsUiStringOrItsKey() throws Exception {
        // The cast to QMQuickEventBase reaches the event's own graph, whose file manager places
        // files under that event's id.
        QMQuickEventBase event = (QMQuickEventBase) loadAlpha();
        QMFileManager files = event.getQuickEventComponent().getFileManager();
        // an installed event has its ConferenceDB and its UserInfoDB (attached to it on every query)
        File db = installedDb(files, "ConferenceDB_en_US.db", "ConferenceDB.db");
        installedDb(files, "UserInfoDB.db", "UserInfoDB.db");
        // The row is written with plain SQLite and the handle closed, so the Localer later reads
        // it through the app's database layer, not through this connection.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        sql.execSQL("INSERT INTO UiStrings (uiStringId, key, value) VALUES ('u1', 'LABEL_AGENDA', 'Programme')");
        sql.close();

        Localer localer = event.getLocaler();
        assertEquals("Programme", localer.getString("LABEL_AGENDA"));
        // A key with no UiStrings row comes back unchanged, not as null or an empty string.
        assertEquals("LABEL_NOT_THERE", localer.getString("LABEL_NOT_THERE"));
    }

    /** Opening an event again (each launch reloads it) tears the old one down and puts the freshly parsed one in its place. */
    @Test
    public void reopeningAnEventReplacesIt() {
        // Two loads of the same id in one test: the manager keeps only the newest under the id,
        // and that event's graph points back to it.
        QMQuickEvent first = loadAlpha();
        QMQuickEvent second = loadAlpha();
        assertNotSame(first, second);
        assertSame(second, manager.getQuickEvent(APP_ID));
        assertEquals("Agenda", second.getQMComponentsByKey().get("events").getTitle());
        assertSame(second, ((QMQuickEventBase) second).getQuickEventComponent().getEventsComponent().getQMQuickEvent());
    }

    /**
     * The container gets its extra component (BannerAds) after its own; when the container event is deleted
     * server-side (the container helper posts OnContainerEventDeletedEvent on a 404) its update scheduler stops.
     */
    @Test
    public void containerHasBannerAdsAndStopsPollingWhenDeleted() throws Exception {
        QMContainerQuickEvent container = manager.loadContainerQuickEvent(context);
        // The container component is present under its own name, and the BannerAds entry is an
        // actual QMBannerAdsComponent, not just some component stored under that name.
        assertTrue(container.getQMComponentsByName().get(QMContainerComponent.getComponentName()) != null);
        assertTrue(container.getQMComponentsByName().get(QMBannerAdsComponent.getComponentName()) instanceof QMBannerAdsComponent);
        DataUpdateScheduler scheduler = ((QMQuickEventBase) container).getDataUpdateScheduler();
        // The scheduler is started by hand with startSchedulerWithDelay(60). hasStarted is private
        // to DataUpdateSchedulerImpl, so it is read by reflection before and after the post.
        scheduler.startSchedulerWithDelay(60);
        java.lang.reflect.Field started = DataUpdateSchedulerImpl.class.getDeclaredField("hasStarted");
        started.setAccessible(true);
        assertTrue((Boolean) started.get(scheduler));
        // The assertion runs right after post with no looper turn, so it relies on the container's
        // subscriber handling the event before post returns.
        QMEventBus.getInstance().post(new OnContainerEventDeletedEvent());
        assertFalse("scheduler stopped", (Boolean) started.get(scheduler));
    }

    /** The event's database file; a stock copy from the assets unless the app has made it already. */
    private File installedDb(QMFileManager files, String name, String stock) throws Exception {
        // getFile builds the path from the event id and the Database folder type. The copy runs
        // only when the file is absent, so a database the event already created is kept.
        File db = files.getFile(new QMContext(APP_ID), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, name);
        if (!db.exists()) {
            db.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(stock)) {
                Files.copy(in, db.toPath());
            }
        }
        return db;
    }

    /** The per-event Dagger graph hands out that event's own components, creating absent ones once. */
    @Test
    public void eventGraphGivesTheEventsOwnComponents() {
        // The cast gives access to the event's QuickEventComponent, the per-event Dagger graph
        // checked below.
        QMQuickEventBase event = (QMQuickEventBase) loadAlpha();
        QuickEventComponent graph = event.getQuickEventComponent();
        // assertSame proves the graph returns the very component parsed from the XML, not a copy,
        // and shares the application's manager.
        assertSame(event.getQMComponentsByKey().get("events"), graph.getEventsComponent());
        assertEquals("Speakers", graph.getSpeakersComponent().getTitle());
        assertSame(manager, graph.getMultiEventManager());
        // venues are not configured in the XML: made on first request, then the same one
        assertSame(graph.getVenuesComponent(), graph.getVenuesComponent());
        assertSame(graph.getVenuesComponent(), event.getQMComponentsByKey().get(QMVenuesComponent.getComponentKey()));
    }
}
