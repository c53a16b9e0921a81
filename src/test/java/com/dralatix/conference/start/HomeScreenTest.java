/*
 * Robolectric tests that install the evt-alpha event from files the local EventServer serves out
 * of AppHost.data, then drive either the drawer home activity or the secure-database start-up
 * step. The helpers served, edit and speakersServed rewrite the served files, and the tests call
 * them before AppHost.installEvent so that the installed event picks up the changes. The event
 * field is shared with the @After hook, which tears the event down and stops the server. The
 * secure test waits on the update manager's running task, found by reflection, and uses the
 * recording Runner to see which start-up step each attempt hands over to.
 */
package com.dralatix.conference.start;

import static com.dralatix.start.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventSetupDatabasesStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawer home (MainDrawerActivity with a components listing side panel and the main container's component)
 * and the start-up step that installs the encrypted event database, its key fetched from the server asynchronously.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Serves as the folder name under apps/ on the server, the QMContext of the local database
     * folder, and the prefix of the running-updater key (APP_ID + "_en_US").
     */
    private static final String APP_ID = "evt-alpha";
    /**
     * The app component of this application supplies the multi-event manager that each
     * QuickEventSetupDatabasesStartupEvent needs.
     */
    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
    /**
     * Set by each test once installEvent returns; it stays null if a test fails before that point.
     */
    private QMQuickEventBase event;

    @After
    public void stop() {
        // The null check lets a test that failed before installation still stop the server.
        if (event != null) event.tearDown();
        EventServer.stop();
    }

    /**
     * Maps a served file name to its path, e.g. "tables/Speakers.json" becomes
     * AppHost.data/apps/evt-alpha/tables/Speakers.json.
     */
    private static File served(String file) {
        return new File(AppHost.data, "apps/" + APP_ID + "/" + file);
    }

    /**
     * Rewrites the whole file with every occurrence of from replaced by to; the assertion fails
     * first, naming the file, if from is absent, so a changed fixture cannot turn the edit into a
     * silent no-op.
     */
    private static void edit(String file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(served(file).toPath()), StandardCharsets.UTF_8);
        assertTrue(file + " has " + from, text.contains(from));
        Files.write(served(file).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Overwrites the served Speakers table with two rows, sortOrder 1 and 2; the secure test later
     * expects exactly these two last names in the local table.
     */
    private static void speakersServed() throws Exception {
        Files.write(served("tables/Speakers.json").toPath(), ("[{\"speakerId\": \"sp-1\", \"firstName\": \"Grace\", \"lastName\": \"Hopper\", \"sortOrder\": 1},"
                + " {\"speakerId\": \"sp-2\", \"firstName\": \"Ada\", \"lastName\": \"Lovelace\", \"sortOrder\": 2}]").getBytes(StandardCharsets.UTF_8));
    }

    /** homeScreen main = the Speakers component, left = components listing, no right: the drawer home shows them. */
    @Test
    public void drawerHomeShowsTheMainComponentAndTheComponentListing() throws Exception {
        // The returned port is passed to installEvent so the event downloads from this server.
        int port = AppHost.startServer();
        // Replaces the nine-icon main container with a single-component main plus a left
        // components listing; this is what makes the start intent resolve to MainDrawerActivity.
        edit("application.xml", "<container key=\"main\" type=\"nineIcon\"/>",
                "<container key=\"main\" type=\"component\" ref=\"12\"/><container key=\"left\" type=\"componentsListing\"/>");
        event = (QMQuickEventBase) AppHost.installEvent(APP_ID, port);
        // Rows go straight into the local ConferenceDB, so the Speakers list has data without
        // running a data update.
        AppHost.insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-1", "firstName", "Grace", "lastName", "Hopper", "sortOrder", "1");
        AppHost.insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-2", "firstName", "Ada", "lastName", "Lovelace", "sortOrder", "2");

        // The start component decides which home activity to open, and the next line checks that
        // it chose the drawer activity.
        Intent intent = ((QMStartComponent) event.getQMComponentsByName().get(QMStartComponent.getComponentName())).getMainViewIntent(app);
        assertEquals(MainDrawerActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity home = (FragmentActivity) AppHost.start(intent);
        View content = home.findViewById(R.id.content);
        // The list fills asynchronously, so the test polls any RecyclerView under the content area
        // until one row holds a speaker's last name.
        await("the speakers in the content area", () -> AppHost.all(content, RecyclerView.class).stream()
                .anyMatch(l -> AppHost.rows(l).contains("Lovelace")));

        // the left panel: the container fragment with the listing of the visible components
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.left_drawer) instanceof MainEventDrawerContainerFragment);
        // a closed drawer is not shown (INVISIBLE): the user opens it
        QMDrawerLayout drawer = (QMDrawerLayout) home.findViewById(R.id.drawer_layout);
        // A closed drawer stays INVISIBLE; it only counts as open after openDrawer and the await
        // below.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.left_drawer).getVisibility());
        // Passing false opens the drawer without animation.
        drawer.openDrawer(Gravity.START, false);
        await("the open drawer", () -> ((MainDrawerActivity) home).isActivityDrawerOpen());
        ListView listing = AppHost.find(home.findViewById(R.id.left_drawer), ListView.class);
        // Three rows are expected; the checks below name Agenda and Speakers, and the loop finds
        // the third (Attendees), while Log In is kept out of the listing.
        assertEquals(3, listing.getAdapter().getCount());
        String rows = AppHost.rows(listing);
        assertTrue(rows, rows.contains("Agenda") && rows.contains("Speakers") && !rows.contains("Log In"));
        // no right container: no right panel, and it stays closed
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.right_drawer));
        // With no right container, the END side is locked closed, so it cannot be swiped open.
        assertEquals(QMDrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.END));

        // Attendees needs a login: its row shows the login prompt in the content area
        int attendees = 0;
        while (!rows.split("\\|")[attendees].contains("Attendees")) attendees++;
        // rows joins the row texts with "|", so splitting on it gives one entry per position; the
        // loop above stops at the Attendees index, which is then used as both the position and the
        // id of the click.
        listing.performItemClick(listing.getAdapter().getView(attendees, null, listing), attendees, attendees);
        // A component that needs a login replaces the content with
        // LoginForComponentWarningFragment, yet it still becomes the activity's current active
        // component.
        await("the login prompt", () -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LoginForComponentWarningFragment);
        assertEquals("Attendees", ((MainDrawerActivity) home).getCurrentActiveComponent().getTitle());
    }

    /** The drawer home with Speakers as main component, opened on the linked component if any; Agenda picked from the listing, then the screen is turned (built again). */
    private MainDrawerActivity pickAgendaAndTurn(String linked) throws Exception {
        // Each call starts its own server and edits the served layout the same way the first test
        // does.
        int port = AppHost.startServer();
        edit("application.xml", "<container key=\"main\" type=\"nineIcon\"/>",
                "<container key=\"main\" type=\"component\" ref=\"12\"/><container key=\"left\" type=\"componentsListing\"/>");
        event = (QMQuickEventBase) AppHost.installEvent(APP_ID, port);
        Intent intent = event.getQMStartComponent().getMainViewIntent(app);
        // The extra names the component the drawer home opens first; with null the main component
        // (Speakers) is shown.
        if (linked != null) {
            intent.putExtra("mainEventCurrentComponentShowingName", linked);
        }
        // setup() drives the activity to resumed; the controller is kept so the same activity can
        // later be recreated.
        ActivityController<MainDrawerActivity> controller = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup();
        ((QMDrawerLayout) controller.get().findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ListView listing = AppHost.find(controller.get().findViewById(R.id.left_drawer), ListView.class);
        // Waiting for Agenda guarantees the listing is filled before the click on position 0,
        // which the test assumes is Agenda.
        await("the listing", () -> AppHost.rows(listing).contains("Agenda"));
        listing.performItemClick(listing.getAdapter().getView(0, null, listing), 0, 0);
        assertEquals("Agenda", controller.get().getSupportActionBar().getTitle());
        // recreate() tears down and rebuilds the activity as a configuration change does, and
        // get() returns the new instance that the tests inspect.
        return controller.recreate().get();
    }

    /** Turned, the drawer home still shows the picked component under its title. */
    @Test
    public void pickedComponentKeepsItsTitleWhenTurned() throws Exception {
        MainDrawerActivity home = pickAgendaAndTurn(null);
        assertEquals("Agenda", home.getCurrentActiveComponent().getTitle());
        assertEquals("Agenda", home.getSupportActionBar().getTitle());
    }

    /** Opened on a linked component (Speakers), turned after Agenda was picked, the drawer home still shows Agenda. */
    @Test
    public void pickedComponentStaysWhenTurnedAfterALink() throws Exception {
        MainDrawerActivity home = pickAgendaAndTurn("Speakers");
        assertEquals("Agenda", home.getCurrentActiveComponent().getTitle());
        // This checks the fragment actually placed in the content area as well as the activity's
        // record of the active component.
        assertEquals("Agenda", ((QMFragment) home.getSupportFragmentManager().findFragmentById(R.id.content)).getQMComponent().getTitle());
    }

    /** The startup runner: records the steps a step calls. */
    private static class Runner implements StartupRunner {
        /**
         * Holds every step that the tested step asks to run next, in call order; the other
         * callbacks do nothing.
         */
        final List<AppStartupEvents> called = new ArrayList<>();

        public void call(AppStartupEvents e) {
            called.add(e);
        }

        public void startActivityForResult(Intent intent, int requestCode) {
        }

        /**
         * A fresh empty Intent means the step sees no deep-link extras.
         */
        public Intent getIntent() {
            return new Intent();
        }

        public void removeDeeplinkIntent() {
        }

        public void showEventMismatchDialog(AppContainerStartupEvent.EventMismatchDialogCallback callback) {
        }
    }

    /**
     * Reads the lastName column of the Speakers listing cursor in cursor order; try-with-resources
     * closes the cursor, and an empty table gives an empty list.
     */
    private List<String> speakers() {
        List<String> names = new ArrayList<>();
        try (Cursor c = event.getQuickEventComponent().getSpeakersComponent().getSpeakerDAO().getListingData()) {
            for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) names.add(c.getString(c.getColumnIndexOrThrow("lastName")));
        }
        return names;
    }

    /**
     * Resolves a file in this event's local Database folder, where the secure package and manifest
     * land after the update.
     */
    private File database(String name) {
        return event.getQuickEventComponent().getFileManager().getFile(new QMContext(APP_ID), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, name);
    }

    /**
     * done[0] stays null until the log-on callback fires, so the await waits for an answer and the
     * assertion then requires success.
     */
    private void logOnAnn() {
        Boolean[] done = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOn(app, (ok, e) -> done[0] = ok, "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> done[0] != null);
        assertTrue(done[0]);
    }

    /**
     * A secure event's full database arrives with its speakers withheld, plus the encrypted package; after a
     * log-on the start-up step fetches the key (a wrong identifier: logout, the container step, a connection toast;
     * the right one: the package is decrypted, installed and removed, and start-up goes on).
     */
    @Test
    public void secureDatabaseIsDecryptedAndInstalledAtStartup() throws Exception {
        int port = AppHost.startServer();
        speakersServed();
        // Adds a secure block that names Speakers as a withheld table; together with
        // speakersServed this makes the full update deliver the speakers only inside the encrypted
        // package.
        edit("event.json", "\"status\": \"Active\"", "\"secure\": {\"secret\": \"alpha-secret\", \"tables\": [\"Speakers\"]}, \"status\": \"Active\"");
        event = (QMQuickEventBase) AppHost.installEvent(APP_ID, port);
        QMDataUpdateManagerImpl manager = (QMDataUpdateManagerImpl) event.getDataUpdateManager();
        // A full update for en_US runs as an AsyncTask registered in the private map read below
        // under APP_ID + "_en_US"; getDeclaredField throws if the field is renamed.
        manager.triggerUpdate("en_US", true);
        java.lang.reflect.Field updaters = QMDataUpdateManagerImpl.class.getDeclaredField("mMapOfRunningUpdaters");
        updaters.setAccessible(true);
        AsyncTask<?, ?, ?> running = (AsyncTask<?, ?, ?>) ((java.util.Map<?, ?>) updaters.get(manager)).get(APP_ID + "_en_US");
        await("the full update", () -> running.getStatus() == AsyncTask.Status.FINISHED);
        // After the update the package and manifest sit in the database folder while the local
        // Speakers table is still empty.
        assertTrue(database("ConferenceDB-secure.db.gz").exists() && database("manifest.json").exists());
        assertTrue(speakers().isEmpty());

        logOnAnn();
        // This instance only answers shouldStart after the log-on; the attempts below each use
        // their own Runner.
        QuickEventSetupDatabasesStartupEvent<Object> step = new QuickEventSetupDatabasesStartupEvent<>(app, app.getAppComponent().getMultiEventManager(), new Runner());
        assertTrue(step.shouldStart());

        // the server's data changed since: the packaged identifier is unknown to it
        long vintage = served("tables/Speakers.json").lastModified();
        // Moves the served Speakers file's modification time one minute (60000 ms) later; it is
        // restored below before the successful attempt.
        assertTrue(served("tables/Speakers.json").setLastModified(vintage + 60000));
        Runner failed = new Runner();
        // accept(null) runs the step; it completes asynchronously, so the test waits until the
        // Runner records a call.
        new QuickEventSetupDatabasesStartupEvent<>(app, app.getAppComponent().getMultiEventManager(), failed).accept(null);
        await("the failed lookup", () -> !failed.called.isEmpty());
        // On a failed lookup the step hands over to exactly QuickEventContainerStartup, logs the
        // user out, shows a toast and installs nothing.
        assertEquals(List.of(AppStartupEvents.QuickEventContainerStartup), failed.called);
        assertFalse(event.getQMUserManager().getUserLoggedIn());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertTrue(speakers().isEmpty());

        assertTrue(served("tables/Speakers.json").setLastModified(vintage));
        // The failed attempt logged the user out, so the user has to log on again before the
        // retry.
        logOnAnn();
        Runner runner = new Runner();
        new QuickEventSetupDatabasesStartupEvent<>(app, app.getAppComponent().getMultiEventManager(), runner).accept(null);
        await("the secure database", () -> !runner.called.isEmpty());
        // On success the step goes on to QuickEventBeaconPermission, after the decrypted speakers
        // have been installed.
        assertEquals(List.of(AppStartupEvents.QuickEventBeaconPermission), runner.called);
        assertEquals(List.of("Hopper", "Lovelace"), speakers());
        // The package, the manifest and ConferenceDB.rdb.gz are all removed after installation.
        assertFalse(database("ConferenceDB-secure.db.gz").exists() || database("manifest.json").exists() || database("ConferenceDB.rdb.gz").exists());
        String received = AppHost.received(APP_ID);
        // The server's request log must show the key lookup, with a uniqueIdentifier that starts
        // with APP_ID followed by "-".
        assertTrue(received, received.contains("lookupEncryptionKey") && received.contains("uniqueIdentifier=" + APP_ID + "-"));
    }
}
