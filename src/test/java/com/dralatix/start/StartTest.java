package com.dralatix.start;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.returnResult;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.ForceUpgradeCheckActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.QuickEventDownloadStatus;
import com.dralatix.snap.dialogfragment.ContainerDeleteDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerEventInfoDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerLockedDialogFragment;
import com.dralatix.standin.server.EventServer;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The start chain on two events that the test writes into the stand-in server's data:
 * launcher to the home screen of a downloaded event; cold-start loader, purge of half-finished downloads;
 * archived build; badges and progress, delete a ready event, cancel a download, in My Events; locked event;
 * QR code scan.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The start-up flow and the container intent it started, set by openLockedEvent. */
    private Activity flow;
    /**
     * Kept beside flow so that a lock test can hand the container's result back to that flow with
     * returnResult once the event is unlocked.
     */
    private Intent containerIntent;

    /**
     * Runs after each test, whether it passed or failed, so that no server started by that test
     * keeps running into the next one.
     */
    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Starts the server with the sample's container and, instead of its events, these two, each with two sessions. */
    private static int startServerWithTwoEvents() throws Exception {
        // Copies the sample data to AppHost.data, starts the server on that copy and points the
        // container's first application.xml at the returned port.
        int port = AppHost.startServer();
        // The sample's own events are removed so that the container lists only the two written
        // below.
        for (String sample : new String[] {"evt-alpha", "evt-beta"}) {
            try (Stream<Path> files = Files.walk(new File(AppHost.data, "apps/" + sample).toPath())) {
                // Reverse order puts each path before the folder that holds it (for example
                // apps/evt-alpha/tables/Events.json before apps/evt-alpha/tables), so every folder
                // is already empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        // The names and places are the texts the tests wait for on screen, for example "Harbour
        // Days\nPorto\n" in the container's list.
        writeEvent("evt-one", "Harbour Days", "Porto", "2032-03-02");
        writeEvent("evt-two", "Lake Talks", "Geneva", "2032-06-10");
        // Returned so that callers can install an event whose ${server} placeholder is replaced
        // with this port.
        return port;
    }

    /**
     * Waits until the container has its language: on a first start without the flow's language step it fetches the one
     * language's data behind a "Setting language…" blocker that takes the touches, and when that lifts it pops the back
     * stack down to the blocker, with any dialog opened above it.
     */
    private static void awaitLanguageSet(ContainerMainFragmentActivity container) {
        // The blocker's fragment leaves the manager once the language data is in, so a null lookup
        // means touches and dialogs are no longer taken by it.
        await("the language set", () -> container.getSupportFragmentManager().findFragmentByTag(UiBlockerFragment.TAG) == null);
    }

    /** The shown dialog fragment of this type, once shown. */
    private static <T extends androidx.fragment.app.DialogFragment> T dialog(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        // A one-element array, because the lambda below may only capture effectively final locals;
        // it carries the found fragment out of await.
        Object[] found = new Object[1];
        // The fragment shows up in the manager before its view is made, and callers read getView()
        // right away, so the wait also asks for a view.
        await(type.getSimpleName(), () -> (found[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null && ((T) found[0]).getView() != null);
        return type.cast(found[0]);
    }

    /**
     * Writes one event into the server's data under apps/<key>: its event.json, a
     * tables/Events.json with two sessions, and its application.xml.
     */
    private static void writeEvent(String key, String name, String place, String day) throws Exception {
        File dir = new File(AppHost.data, "apps/" + key);
        // Creates the event's folder and its tables folder in one call, before any of the three
        // files is written.
        new File(dir, "tables").mkdirs();
        // Written with single quotes to keep the Java string readable; write turns them into
        // double quotes because the file name ends in .json.
        write(dir, "event.json", "{'name': '" + name + "', 'description': '" + name + " in " + place + "', 'location': '" + place
                + "', 'startDate': '" + day + "', 'endDate': '" + day + "', 'timeZone': 'UTC', 'locales': ['en_US'],"
                + " 'defaultLocale': 'en_US', 'languages': ['English']}");
        // Two sessions on the event's day, keyed <key>-1 and <key>-2, at 09:00 and 11:00; their
        // titles "Keynote of …" and "Panel of …" are what the agenda test looks for.
        write(dir, "tables/Events.json", "[{'eventId': '" + key + "-1', 'title': 'Keynote of " + name + "', 'eventDate': '" + day
                + "', 'startTime': '09:00', 'endTime': '10:00', 'sortOrder': 1}, {'eventId': '" + key + "-2', 'title': 'Panel of "
                + name + "', 'eventDate': '" + day + "', 'startTime': '11:00', 'endTime': '12:00', 'sortOrder': 2}]");
        // The XML keeps its single quotes, which are valid attribute delimiters, and its ${server}
        // placeholder, which AppHost.installEvent swaps for the server address. Components 11 and
        // 13 are the layout's icons. Logon (id 10) is visible='false', so no Log In icon shows.
        // Attendees has requireLogin='true', which is why tapping it starts a login for component
        // "13".
        write(dir, "application.xml", "<?xml version='1.0' encoding='UTF-8'?>\n<application appKey='" + key + "' appType='multi'"
                + " shortname='" + name + "' uuid='" + key + "' version='1.0' timezone='UTC' location='" + place + "' eventDate='" + day
                + "' baseURL='${server}/rpc' baseRestUrl='${server}/rest/' analyticsURL='${server}/analytics'>"
                + "<services><service id='1' name='Analytics' key='analytics' version='1.0'/></services>"
                + "<trustedDomains><domain>127.0.0.1</domain></trustedDomains>"
                + "<languages><language language='English' locale='en_US' isDefault='true'/></languages>"
                + "<database pollInterval='300' updateThreshold='0'/>"
                + "<layouts><layout type='small'><component id='11' icon='icon_events.png' order='1'/>"
                + "<component id='13' icon='icon_attendees.png' order='2'/></layout></layouts>"
                + "<homeScreen><containers platform='mobile'><container key='main' type='nineIcon'/></containers></homeScreen>"
                + "<components><component id='10' name='Logon' key='logon' version='1.0' title='Log In' visible='false'"
                + " logonType='Feature Level' allowSelfSignUp='false'/>"
                + "<component id='11' name='Events' key='events' version='1.0' title='Agenda' visible='true'/>"
                + "<component id='13' name='Attendees' key='attendees' version='1.0' title='Attendees' visible='true'"
                + " requireLogin='true'/></components></application>");
    }

    private static void write(File dir, String name, String text) throws Exception {
        // Only JSON files get the quote swap, so "{'name': 'X'}" is written as {"name": "X"} while
        // XML is written unchanged.
        String json = name.endsWith(".json") ? text.replace('\'', '"') : text;
        Files.write(new File(dir, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void assertStarts(Class<?> expected, Intent intent) {
        // Compares class names, since a started intent names its activity through its component.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** The icon button of the home screen icon with this name, or null. */
    public static View icon(View view, String name) {
        // findViewById looks at this view and all views under it, so at an outer view this finds
        // the first label of the whole subtree.
        TextView label = view.findViewById(R.id.main_icon_name);
        // Returns at the outermost view whose first label carries the name, with the first image
        // found under that same view; unlike AppHost.find, visibility is not checked.
        if (label != null && name.contentEquals(label.getText())) return view.findViewById(R.id.main_icon_image);
        // Otherwise every child is searched in turn, so an icon whose label is not the first one
        // in an outer view is still found deeper down.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = icon(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void launcherLeadsToTheHomeScreenOfADownloadedEvent() throws Exception {
        // The returned port is not needed here, because startServer has already pointed the
        // container's application.xml at it.
        startServerWithTwoEvents();
        // The start-up steps; on a fresh install the container's one language is taken and its data fetched
        Activity splash = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        Intent flowIntent = nextStarted(splash);
        assertStarts(AppStartupFlowActivity.class, flowIntent);
        Activity flow = start(flowIntent);
        Intent languageIntent = nextStarted(flow);
        assertStarts(ContainerLanguagesFragmentActivity.class, languageIntent);
        // The language screen must finish and its result reach the flow before the flow starts its
        // next step, the container.
        returnResult(flow, languageIntent, start(languageIntent));
        // The server logs each call in the container's received.jsonl; the whole log is the
        // failure message, so a miss shows what did arrive.
        assertTrue(AppHost.received("standin-container"), AppHost.received("standin-container").contains("\"method\":\"getStatus\""));
        Intent containerIntent = nextStarted(flow);
        assertStarts(ContainerMainFragmentActivity.class, containerIntent);

        // The container lists both events of the server, under its own downloaded UI strings
        Activity container = start(containerIntent);
        View screen = container.getWindow().getDecorView();
        // texts ends each text with a newline, so "Lake Talks\nGeneva\n" means the name shown
        // directly before its place.
        await("both events listed", () -> texts(screen).contains("Harbour Days\nPorto\n") && texts(screen).contains("Lake Talks\nGeneva\n"));
        // Tab labels in their order, taken from the container's downloaded UI strings.
        assertTrue(texts(screen), texts(screen).contains("My Events\nSearch\nNotifications\nSettings\n"));
        // a search word finds the one event that has it
        EditText search = container.findViewById(R.id.search_editText);
        // Lower-case "geneva" against the place "Geneva": the test expects the search to find an
        // event by its place and to ignore case.
        search.setText("geneva");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("only Lake Talks listed", () -> !texts(screen).contains("Harbour Days"));
        assertTrue(texts(screen), texts(screen).contains("Lake Talks\nGeneva\n"));

        // Its add button downloads it; being the only download, it is opened and the container returns OK
        find(screen, R.id.snap_event_action).performClick();
        // Waits for the container to finish on its own after the download starts, then hands its
        // result to the flow.
        returnResult(flow, containerIntent, container);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // The event's splash opens the event's databases, then its home screen shows
        Intent eventSplashIntent = nextStarted(flow);
        assertStarts(SplashSnapEventLoadingActivity.class, eventSplashIntent);
        Activity eventSplash = start(eventSplashIntent);
        // Steps of 100 ms bring the splash's delayed messages due.
        await("the splash ads ending", eventSplash::isFinishing, Duration.ofMillis(100));
        File events = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "events/evt-two");
        // Lists every file name under the downloaded event's folder, joined with spaces, so a
        // failure prints them all.
        try (Stream<Path> files = Files.walk(events.toPath())) {
            String names = files.map(p -> p.getFileName().toString()).reduce("", (a, b) -> a + " " + b);
            assertTrue(names, names.contains("ConferenceDB_en_US.db") && names.contains("UserInfoDB.db"));
        }
        returnResult(flow, eventSplashIntent, eventSplash);
        Intent homeIntent = nextStarted(flow);
        assertStarts(MainEventActivity.class, homeIntent);

        // An icon for each configured visible component; a tap opens it, or its login first when it needs one
        Activity home = start(homeIntent);
        View homeView = home.getWindow().getDecorView();
        // Waits for the last icon in the layout order, so both icons exist for the checks that
        // follow.
        await("home icons", () -> icon(homeView, "Attendees") != null);
        // A background on the Agenda icon's image view.
        assertNotNull(icon(homeView, "Agenda").getBackground());
        // Logon is configured as not visible, so no Log In icon may show.
        assertTrue(texts(homeView), !texts(homeView).contains("Log In"));
        icon(homeView, "Attendees").performClick();
        // Attendees needs a login, so the tap starts the login screen for a result instead of the
        // component, naming component 13 in its extras.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("13", login.getStringExtra("loginComponentIdToLoginFor"));
        icon(homeView, "Agenda").performClick();
        // Agenda needs no login, so the tap starts the agenda directly and it is started here.
        Activity agenda = start(nextStarted(home));
        // awaitList waits until the rows as drawn by the adapter contain the second session, then
        // rows reads them all again for the check below.
        String sessions = AppHost.rows(AppHost.awaitList(agenda, ListView.class, "Panel of Lake Talks"));
        assertTrue(sessions, sessions.contains("Keynote of Lake Talks"));
    }

    /** The loader prepares the container and hands on the redirect intent; the flow resets half-finished downloads. */
    @Test
    public void loaderPreparesTheContainerAndTheFlowPurgesHalfFinishedDownloads() throws Exception {
        startServerWithTwoEvents();
        // The redirect intent the loader is launched with; the test expects it to be carried on
        // unchanged in the flow's intent.
        Intent redirect = new Intent("open-link").putExtra("uuid", "evt-one");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), ApplicationInitialLoadActivity.class)
                .putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT, redirect);
        Activity loader = Robolectric.buildActivity(ApplicationInitialLoadActivity.class, launch).setup().get();
        Intent flowIntent = nextStarted(loader);
        assertStarts(AppStartupFlowActivity.class, flowIntent);
        // The loader finishes itself as it hands on to the flow.
        assertTrue(loader.isFinishing());
        Intent carried = flowIntent.getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
        assertEquals("evt-one", carried.getStringExtra("uuid"));
        File root = RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
        // Besides the events/Default copy that startServer wrote, the loader lays out the
        // container under its own app key.
        assertTrue(new File(root, "events/standin-container/application.xml").isFile());
        QMMultiEventManager manager = ((QMApplication) RuntimeEnvironment.getApplication()).getAppComponent().getMultiEventManager();
        assertEquals("standin-container", manager.getContainerAppId());

        // two events in My Events: one whose download stopped half-way, one ready
        QMDatabase snap = manager.getContainerQuickEvent().getDatabaseManager().getQMDatabase(
                new QMDBContext("standin-container", manager.getQMLocaleManager("standin-container").getSelectedLocale()), "SnapAppDB");
        // A separate instance on the application; the wait below only passes if the flow sees the
        // statuses this one writes.
        QuickEventDownloadStateManager states = new QuickEventDownloadStateManager(RuntimeEnvironment.getApplication());
        for (String appId : new String[] {"evt-one", "evt-two"}) {
            ContentValues row = new ContentValues();
            row.put("appID", appId);
            row.put("uuid", appId);
            row.put("name", appId);
            row.put("startDate", "2032-03-02");
            row.put("endDate", "2032-03-02");
            snap.insert("MySnapEvents", row);
        }
        // evt-one is left as if its download stopped half-way, evt-two as ready.
        states.markInProgress(new QMContext("evt-one"));
        states.markReady(new QMContext("evt-two"));
        // The flow is started only after the rows and statuses are in place, so it meets the
        // half-finished download when it begins.
        start(flowIntent);
        // Only the in-progress event is reset to downloadable; the ready one must stay ready.
        await("the half-finished download reset", () -> states.getDownloadStatus(new QMContext("evt-one")) == QuickEventDownloadStatus.downloadable);
        assertTrue(states.isReady(new QMContext("evt-two")));
    }

    /** Loading done, the loader holds the splash for the rest of its five seconds without blocking the main thread, then hands on. */
    @Test
    public void loaderHoldsTheSplashWithoutBlockingTheMainThread() throws Exception {
        startServerWithTwoEvents();
        Activity loader = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        // The loader hides its progress bar once loading is done, while the splash is still held.
        await("the loading done", () -> loader.findViewById(R.id.splashLoadingProgressBar).getVisibility() == View.GONE);
        // Nothing has been started yet: the splash is still held although loading has finished.
        assertNull(shadowOf(loader).getNextStartedActivity());
        // Moves the main looper's clock on five seconds, which brings the loader's delayed
        // hand-off due without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertStarts(AppStartupFlowActivity.class, shadowOf(loader).getNextStartedActivity());
    }

    /** A build that the server reports archived is stopped at the mandatory update screen, whose button opens the update. */
    @Test
    public void archivedBuildIsStoppedAtTheMandatoryUpdateScreen() throws Exception {
        startServerWithTwoEvents();
        // Replaces the container's event.json with one whose version is archived and names an
        // update address.
        write(new File(AppHost.data, "apps/standin-container"), "event.json",
                "{'version': {'status': 'archived', 'updateUrl': 'https://store.test/app'}}");
        // Only the flow's intent is taken here; the flow itself is started after the preference
        // below is set.
        Intent flowIntent = nextStarted(Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get());
        // an earlier run was told that this build is archived
        new QMSPManagerImpl(RuntimeEnvironment.getApplication()).putBooleanSharedPreferences(null, "archivedApp", true);
        Activity flow = start(flowIntent);
        Intent check = nextStarted(flow);
        // With that preference set, the flow's first step is the upgrade check.
        assertStarts(ForceUpgradeCheckActivity.class, check);
        returnResult(flow, check, start(check));
        // The check asked the server for the status.
        assertTrue(AppHost.received("standin-container"), AppHost.received("standin-container").contains("\"method\":\"getStatus\""));
        Intent update = nextStarted(flow);
        assertStarts(MandatoryUpdateActivity.class, update);
        Activity blocked = start(update);
        blocked.findViewById(R.id.mandatoryUpdateButton).performClick();
        Intent open = nextStarted(blocked);
        // The button may start a chooser that wraps the view intent in EXTRA_INTENT, or the view
        // intent itself; either way its data must be the update address.
        Intent target = open.hasExtra(Intent.EXTRA_INTENT) ? open.getParcelableExtra(Intent.EXTRA_INTENT) : open;
        assertEquals("https://store.test/app", target.getDataString());
    }

    /** My Events shows badges and progress; long-pressing a ready event in My Events deletes it; long-pressing one still downloading cancels that. */
    @Test
    public void myEventsDeletesAReadyEventAndCancelsADownload() throws Exception {
        // The port is needed here to install the events directly with AppHost.installEvent.
        int port = startServerWithTwoEvents();
        // The loader runs only to prepare the container; the flow it starts is never run.
        nextStarted(Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get());
        QMMultiEventManager manager = ((QMApplication) RuntimeEnvironment.getApplication()).getAppComponent().getMultiEventManager();
        QMDatabase snap = manager.getContainerQuickEvent().getDatabaseManager().getQMDatabase(
                new QMDBContext("standin-container", manager.getQMLocaleManager("standin-container").getSelectedLocale()), "SnapAppDB");
        QuickEventDownloadStateManager states = new QuickEventDownloadStateManager(RuntimeEnvironment.getApplication());
        String[][] events = {{"evt-one", "Harbour Days", "2032-03-02"}, {"evt-two", "Lake Talks", "2032-06-10"}};
        for (String[] event : events) {
            // installEvent also loads the event and makes it current; the matching My Events row
            // is inserted right after it.
            AppHost.installEvent(event[0], port);
            ContentValues row = new ContentValues();
            row.put("appID", event[0]);
            row.put("uuid", event[0]);
            row.put("name", event[1]);
            row.put("startDate", event[2]);
            row.put("endDate", event[2]);
            snap.insert("MySnapEvents", row);
        }
        // Clears the current event set by the installs, so that no event stays current while the
        // container is shown.
        manager.setCurrentQuickEventId("");
        // Three unread notifications for evt-one, which the row is expected to show as a badge
        // before the name.
        manager.getContainerQuickEvent().getNotificationProvider().setNotificationForQuickEvent("evt-one", 3);
        states.markReady(new QMContext("evt-one"));
        states.markInProgress(new QMContext("evt-two"));
        // The installed event's application.xml is kept as a File so the test can check that
        // deleting the event removes it.
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "events/evt-one/application.xml");
        assertTrue(installed.isFile());

        // The container component's own main-view intent opens the container straight away,
        // skipping the start-up flow.
        QMContainerComponent home = (QMContainerComponent) manager.getContainerQuickEvent().getQMComponentsByName()
                .get(QMContainerComponent.getComponentName());
        ContainerMainFragmentActivity container = (ContainerMainFragmentActivity) start(home.getMainViewIntent(RuntimeEnvironment.getApplication()));
        View screen = container.getWindow().getDecorView();
        await("both my events", () -> texts(screen).contains("Harbour Days") && texts(screen).contains("Lake Talks"));
        // The language blocker takes touches and, once it lifts, closes any dialog opened above
        // it, so the long-presses wait for it.
        awaitLanguageSet(container);
        // The ready event shows its unread badge, the one still downloading its progress
        assertTrue(texts(screen), texts(rowOf(screen, "Harbour Days")).contains("\n3\nHarbour Days"));
        // The progress text is the container's localized "connecting" string, read through its
        // localer rather than written out here.
        String connecting = manager.getContainerQuickEvent().getLocaler().getString(L.ALERT_CONNECTING);
        assertTrue(texts(screen), texts(rowOf(screen, "Lake Talks")).contains(connecting)
                && rowOf(screen, "Lake Talks").findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE);
        // A long-press on a ready event opens the delete dialog, which names the event.
        rowOf(screen, "Harbour Days").performLongClick();
        ContainerDeleteDialogFragment delete = dialog(container, ContainerDeleteDialogFragment.class);
        assertTrue(texts(delete.getView()), texts(delete.getView()).contains("Harbour Days"));
        delete.getView().findViewById(R.id.okButton).performClick();
        // Deleting removes the event's files, checked through the installed application.xml, and
        // makes it downloadable again.
        await("the event's files removed", () -> !installed.exists());
        assertEquals(QuickEventDownloadStatus.downloadable, states.getDownloadStatus(new QMContext("evt-one")));

        // A long-press on an event still downloading opens an error dialog instead; its OK cancels
        // the download.
        rowOf(screen, "Lake Talks").performLongClick();
        dialog(container, ContainerErrorDialogFragment.class).getView().findViewById(R.id.okButton).performClick();
        assertEquals(QuickEventDownloadStatus.downloadable, states.getDownloadStatus(new QMContext("evt-two")));
    }

    /** The long-clickable description view of the list row that shows this text. */
    private static View rowOf(View screen, String name) {
        // AppHost.all yields every shown view in tree order, so this picks the first row
        // description that contains the name.
        for (View row : AppHost.all(screen, View.class)) {
            if (row.getId() == R.id.snap_event_desc && texts(row).contains(name)) return row;
        }
        // The failure message carries the whole screen's text, so a missing row shows what was
        // listed.
        throw new AssertionError("no row " + name + " in " + texts(screen));
    }

    /** Starts the app to the container's list with evt-one locked by this password, taps its download and opens the lock. */
    private ContainerLockedDialogFragment openLockedEvent(String password) throws Exception {
        startServerWithTwoEvents();
        // Rewrites evt-one's event.json with the locked status and this password, which the server
        // checks against.
        write(new File(AppHost.data, "apps/evt-one"), "event.json", "{'name': 'Harbour Days', 'location': 'Porto', 'startDate':"
                + " '2032-03-02', 'endDate': '2032-03-02', 'status': 'Locked', 'password': '" + password + "', 'locales': ['en_US'],"
                + " 'defaultLocale': 'en_US', 'languages': ['English']}");
        // Stored in the field so that the test can return the container's result to this flow
        // after unlocking.
        flow = start(nextStarted(Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get()));
        Intent languageIntent = nextStarted(flow);
        returnResult(flow, languageIntent, start(languageIntent));
        containerIntent = nextStarted(flow);
        ContainerMainFragmentActivity container = (ContainerMainFragmentActivity) start(containerIntent);
        View screen = container.getWindow().getDecorView();
        await("both events listed", () -> texts(screen).contains("Harbour Days") && texts(screen).contains("Lake Talks"));
        // Taps the download button under that row's description view; the locked event answers
        // with its password dialog.
        rowOf(screen, "Harbour Days").findViewById(R.id.snap_event_action).performClick();
        return dialog(container, ContainerLockedDialogFragment.class);
    }

    /** A locked event asks for its password; a wrong one is refused, the right one unlocks and downloads it. */
    @Test
    public void lockedEventIsUnlockedWithItsPassword() throws Exception {
        ContainerLockedDialogFragment lock = openLockedEvent("quay");
        Activity container = lock.getActivity();
        EditText password = lock.getView().findViewById(R.id.passwordEditText);
        // A wrong password first: the refusal is a toast, and the dialog must stay added.
        password.setText("pier");
        lock.getView().findViewById(R.id.unlockButton).performClick();
        await("the refusal", () -> ShadowToast.shownToastCount() > 0);
        assertTrue(lock.isAdded());
        password.setText("quay");
        // With the right password the event downloads, so the container finishes with OK and
        // returns to the flow.
        lock.getView().findViewById(R.id.unlockButton).performClick();
        returnResult(flow, containerIntent, container);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());
        String received = AppHost.received("standin-container");
        // Both checks reached the server, each with the event key and the typed password in that
        // order.
        assertTrue(received, received.contains("\"method\":\"verifySnapEventPwd\",\"params\":[\"evt-one\",\"pier\"")
                && received.contains("\"method\":\"verifySnapEventPwd\",\"params\":[\"evt-one\",\"quay\""));
        // After the unlock the flow goes on to start its next activity.
        assertNotNull(nextStarted(flow));
    }

    /** A password with a space and an ampersand reaches the server whole, so the unlocked event downloads. */
    @Test
    public void lockedEventDownloadsWithAPasswordOfSeveralWords() throws Exception {
        // The password holds a space and an ampersand; the event only downloads if the server
        // receives it whole and it matches.
        ContainerLockedDialogFragment lock = openLockedEvent("quay & pier");
        Activity container = lock.getActivity();
        ((EditText) lock.getView().findViewById(R.id.passwordEditText)).setText("quay & pier");
        lock.getView().findViewById(R.id.unlockButton).performClick();
        returnResult(flow, containerIntent, container);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());
    }

    /** A lock closed while its password is checked takes its progress dialog along, and the late reply unlocks nothing. */
    @Test
    public void lockClosedDuringTheCheckLeavesNothingBehind() throws Exception {
        ContainerLockedDialogFragment lock = openLockedEvent("quay");
        Activity container = lock.getActivity();
        androidx.fragment.app.FragmentManager fragments = lock.getParentFragmentManager();
        ((EditText) lock.getView().findViewById(R.id.passwordEditText)).setText("quay");
        lock.getView().findViewById(R.id.unlockButton).performClick();
        // Taken right after the unlock tap, the latest dialog is the progress dialog shown while
        // the check runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        lock.getView().findViewById(R.id.cancelButton).performClick();
        // Runs the pending removal of the lock now, so its progress dialog is already dismissed
        // when it is checked.
        fragments.executePendingTransactions();
        assertFalse(progress.isShowing());
        // The check still reaches the server although the lock was closed.
        await("the check sent", () -> AppHost.received("standin-container").contains("verifySnapEventPwd"));
        // Lets two seconds of real time pass while await keeps turning the looper, so the late
        // reply is handled.
        long answered = System.currentTimeMillis() + 2000;
        await("the reply handled", () -> System.currentTimeMillis() > answered);
        // The container did not finish, so the late reply unlocked and downloaded nothing.
        assertFalse(container.isFinishing());
    }

    /** A scanned event QR code, handed back as the scanner's result, looks the event up and shows its info card. */
    @Test
    public void scannedQrCodeShowsTheEventsInfoCard() throws Exception {
        int port = startServerWithTwoEvents();
        nextStarted(Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get());
        QMMultiEventManager manager = ((QMApplication) RuntimeEnvironment.getApplication()).getAppComponent().getMultiEventManager();
        QMContainerComponent home = (QMContainerComponent) manager.getContainerQuickEvent().getQMComponentsByName()
                .get(QMContainerComponent.getComponentName());
        ActivityController<ContainerMainFragmentActivity> controller =
                Robolectric.buildActivity(ContainerMainFragmentActivity.class, home.getMainViewIntent(RuntimeEnvironment.getApplication())).setup();
        ContainerMainFragmentActivity container = controller.get();
        // The language must be set first, as its blocker would otherwise close the info dialog.
        awaitLanguageSet(container);
        // Pausing and resuming around the result mirrors Android, which delivers an activity's
        // result while it is paused behind the scanner.
        controller.pause();
        shadowOf(container).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1:" + port + "/rpc/evt-two"));
        controller.resume();
        ContainerEventInfoDialogFragment info = dialog(container, ContainerEventInfoDialogFragment.class);
        await("the event's card", () -> texts(info.getView()).contains("Lake Talks"));
        assertTrue(texts(info.getView()), texts(info.getView()).contains("Geneva"));
        // The lookup was logged under evt-two's own key on the server.
        assertTrue(AppHost.received("evt-two"), AppHost.received("evt-two").contains("\"method\":\"getSnapEventSynopsis\""));
    }
}
