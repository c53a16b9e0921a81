/*
 * Drives the app's start-up flow, its container home and an event's home under Robolectric,
 * against a local EventServer whose data directory (AppHost.data) the tests write into. Almost
 * every test begins with startWithTwoEvents, which starts the server, edits the container's local
 * application.xml, serves two extra events copied from evt-alpha, and runs the initial load
 * activity once. The helpers below reach the multi-event manager through the application component
 * for the container component, its SnapAppDB database and its settings. Tests then step activities
 * one at a time through AppHost (start, nextStarted, returnResult, runUntil). They assert on the
 * intents started, on preferences and rows, and on the server's log of received requests.
 */
package com.dralatix.start;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.returnResult;
import static com.dralatix.start.AppHost.runUntil;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.ForceUpgradeCheckActivity;
import com.dralatix.conference.start.RootedDeviceActivity;
import com.dralatix.conference.pushmessaging.PushTest;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.ContainerSearchEventsFragment;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.standin.server.EventServer;
import com.dralatix.utility.QMSPManagerImpl;
import com.stericson.RootShell.RootShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Start-up steps and the container around them, on events the test writes into the stand-in server's data:
 * modified device, forced upgrade, language prompt skipped once shown, container disclaimer (offline stop, refresh,
 * display), container tabs and data freshness, back, developer settings, redirect into an event or to Search,
 * restore after an upgrade, container settings and language switch, single-event
 * build, event disclaimer at start-up, event menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupStepsTest {

    /**
     * Runs before and after every test. It stops any server still running and clears
     * AppStartupFlowActivity's static states field, so each test's flow begins as it would in a
     * fresh process.
     */
    @Before
    @After
    public void asInANewProcess() throws Exception {
        // startWithTwoEvents starts a new server and records its port, so nothing from an earlier
        // test answers requests.
        EventServer.stop();
        // The field is static: Field.set with a null target works only for a static field and
        // would throw on an instance field.
        Field states = AppStartupFlowActivity.class.getDeclaredField("states");
        states.setAccessible(true);
        states.set(null, null);
    }

    /**
     * Set by every startWithTwoEvents call; installEvent needs it to reach the same server.
     */
    private static int port;

    /** The server with two more events of the test's own, then the loader run once (which readies the container). */
    private static Intent startWithTwoEvents() throws Exception {
        // With no components, the edit turns "<components/>" into "<components></components>",
        // which holds no component.
        return startWithTwoEvents("");
    }

    /** As above, with these components in the container's application.xml. */
    private static Intent startWithTwoEvents(String components) throws Exception {
        // For example, passing "<component id='30' .../>" turns "<components/>" into
        // "<components><component id='30' .../></components>". If the file holds no
        // "<components/>", replace changes nothing and the components are silently dropped.
        return startWithTwoEvents(xml -> xml.replace("<components/>", "<components>" + components + "</components>"));
    }

    /** As above, with the container's application.xml edited so. */
    private static Intent startWithTwoEvents(java.util.function.UnaryOperator<String> edit) throws Exception {
        // The server starts first and the file is rewritten before the loader is built, so the
        // loader runs against the edited configuration.
        port = AppHost.startServer();
        // The container's local copy sits under the app's data directory (the parent of filesDir),
        // not under AppHost.data, which holds what the server serves.
        File xml = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "events/Default/application.xml");
        // The file is read as UTF-8, passed through the edit, and written back over itself in
        // UTF-8.
        Files.write(xml.toPath(), edit.apply(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        // Both events get one-day dates and the single en_US locale; event() fills in the rest.
        event("evt-harbour", "Harbour Days", "Porto", "2032-03-02");
        event("evt-lake", "Lake Talks", "Geneva", "2032-06-10");
        // setup() takes the loader through create, start and resume. The intent it starts next is
        // returned, and tests start it as the start-up flow.
        return nextStarted(Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get());
    }

    /**
     * Serves an event under apps/<key>: an event.json with the given name, place and day, and an
     * application.xml copied from evt-alpha. The values go into the JSON unescaped, so they must
     * hold no double quote or backslash.
     */
    private static void event(String key, String name, String place, String day) throws Exception {
        File dir = new File(AppHost.data, "apps/" + key);
        // The result of mkdirs is ignored. If the directory already exists, the files below are
        // simply overwritten.
        dir.mkdirs();
        Files.write(new File(dir, "event.json").toPath(), ("{\"name\": \"" + name + "\", \"location\": \"" + place + "\", \"uuid\": \""
                + uuid(key) + "\", \"startDate\": \"" + day + "\", \"endDate\": \"" + day + "\", \"timeZone\": \"UTC\", \"locales\": [\"en_US\"],"
                + " \"defaultLocale\": \"en_US\", \"languages\": [\"English\"]}").getBytes(StandardCharsets.UTF_8));
        // apps/evt-alpha/application.xml must already exist under AppHost.data; otherwise
        // readAllBytes throws and the test fails here. In the copy, every "evt-alpha" becomes the
        // key and every "Alpha Summit" becomes the name.
        String xml = new String(Files.readAllBytes(new File(AppHost.data, "apps/evt-alpha/application.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "application.xml").toPath(), xml.replace("evt-alpha", key).replace("Alpha Summit", name)
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The uuid the test gives this event (the app takes only well-formed ones). */
    private static String uuid(String key) {
        // nameUUIDFromBytes gives a name-based (type 3) UUID, so the same key always yields the
        // same string. That lets event(), myEvents and the redirect tests compute matching uuids
        // separately.
        return java.util.UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static QMMultiEventManager manager() {
        // This is the same manager instance the app's own screens use, so tests see and change the
        // app's live state.
        return ((QMApplication) RuntimeEnvironment.getApplication()).getAppComponent().getMultiEventManager();
    }

    private static QMContainerComponent container() {
        // The container component is looked up by its registered name in the container quick
        // event's component map. The cast assumes that entry is a QMContainerComponent.
        return (QMContainerComponent) manager().getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName());
    }

    private static QMDatabase snapDB() {
        // The database context is keyed to "standin-container" and carries that container's
        // currently selected locale. The database opened therefore follows the container's
        // language selection at the moment of the call.
        return manager().getContainerQuickEvent().getDatabaseManager().getQMDatabase(
                new QMDBContext("standin-container", manager().getQMLocaleManager("standin-container").getSelectedLocale()), "SnapAppDB");
    }

    /** Adds these events (app id, uuid, name) to My Events, ready to open. */
    private static void myEvents(String[]... events) throws Exception {
        // Each array is {app id, uuid, name}; a shorter array throws
        // ArrayIndexOutOfBoundsException. Start and end dates are fixed, and mySnapEventId repeats
        // the app id.
        for (String[] event : events) {
            ContentValues row = new ContentValues();
            row.put("appID", event[0]);
            row.put("uuid", event[1]);
            row.put("mySnapEventId", event[0]);
            row.put("locales", "[\"en_US\"]");
            row.put("name", event[2]);
            row.put("startDate", "2032-03-02");
            row.put("endDate", "2032-03-02");
            // snapDB() is opened again for each row, always for the locale selected at that
            // moment.
            snapDB().insert("MySnapEvents", row);
            // Records the event's download as ready under its app id, so the container can open it
            // without downloading it first.
            new QuickEventDownloadStateManager(RuntimeEnvironment.getApplication()).markReady(new QMContext(event[0]));
        }
    }

    /**
     * Opens the container home as the start-up flow does after its language step, which marks the language prompt
     * shown; otherwise the home runs its own first-run language switch, whose end pops the tab chosen meanwhile.
     */
    private static ContainerMainFragmentActivity openContainer(Intent intent) {
        new QMSPManagerImpl(RuntimeEnvironment.getApplication()).putBooleanSharedPreferences(null, "applicationHasShownEnterpriseLocale", true);
        // The cast assumes the intent opens ContainerMainFragmentActivity; any other activity
        // throws ClassCastException.
        return (ContainerMainFragmentActivity) start(intent);
    }

    private static Intent home() {
        // The container decides which activity this intent opens. In a single-event build it names
        // SingleEventFragmentActivity.
        return container().getMainViewIntent(RuntimeEnvironment.getApplication());
    }

    /**
     * Counts occurrences of part, including overlapping ones. The next search starts one character
     * after the last match, so count("aaa", "aa") finds index 0 and then index 1, giving 2. Tests
     * use it on the server's request log, counting "getStatus" calls.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }

    /** Clicks the clickable view that holds the shown text. */
    private static void tap(View screen, String text) {
        // Matches the first TextView, in AppHost.all order, whose text equals the given string
        // exactly. contentEquals also compares styled CharSequence text.
        for (TextView view : AppHost.all(screen, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                // The loop above climbs from the label to its nearest clickable ancestor, so a
                // label inside a clickable row clicks the row. If no ancestor is clickable, the
                // topmost View ancestor gets the click.
                target.performClick();
                return;
            }
        }
        // The failure lists every text on the screen, which shows what was there instead.
        throw new AssertionError("no " + text + " in " + texts(screen));
    }

    /** A stored forced-upgrade flag runs the version check once; a language prompt already shown is skipped. */
    @Test
    public void forcedUpgradeIsCheckedAndTheShownLanguagePromptSkipped() throws Exception {
        Intent flowIntent = startWithTwoEvents();
        QMSPManagerImpl prefs = new QMSPManagerImpl(RuntimeEnvironment.getApplication());
        // The stored flag makes the flow start with the version check.
        prefs.putBooleanSharedPreferences(null, "forcedUpgrade", true);
        // Marks the language prompt as already shown, so the flow has no language step to show.
        prefs.putBooleanSharedPreferences(null, "applicationHasShownEnterpriseLocale", true);
        // Taken before the flow starts, so the timestamp check at the end proves a container data
        // update happened during this test.
        long before = System.currentTimeMillis();
        Activity flow = start(flowIntent);
        Intent check = nextStarted(flow);
        assertEquals(ForceUpgradeCheckActivity.class.getName(), check.getComponent().getClassName());
        // The flow clears the flag when it launches the check, so a later start does not check
        // again.
        assertFalse(prefs.getBooleanSharedPreferences("forcedUpgrade", false));
        // The check activity's result is fed back to the flow, which then moves on.
        returnResult(flow, check, start(check));
        // The server's request log is the assertion message, so a failure shows which calls did
        // arrive.
        assertTrue(AppHost.received("standin-container"), AppHost.received("standin-container").contains("\"method\":\"getStatus\""));
        Intent next = nextStarted(flow);
        assertEquals(ContainerMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The update time is written at or after the moment the flow started, whatever the clock
        // reads.
        assertTrue(container().getSnapSettingsDAO().getLongValue("lastContainerDataUpdate", -1L) >= before);
    }

    /** A start-up flow started again in the same process (after the first has ended) leads on to the container again. */
    @Test
    public void aSecondFlowInTheSameProcessLeadsOn() throws Exception {
        Intent flowIntent = startWithTwoEvents();
        // Skips the language step, so both flows go straight to the container.
        new QMSPManagerImpl(RuntimeEnvironment.getApplication()).putBooleanSharedPreferences(null, "applicationHasShownEnterpriseLocale", true);
        Activity first = start(flowIntent);
        // runUntil keeps starting and answering the flow's activities until it starts the
        // container home.
        runUntil(first, ContainerMainFragmentActivity.class);
        // The first flow ends before the second starts. The static states are not reset in
        // between, so the second flow runs with whatever the first left behind.
        first.finish();
        Activity second = start(new Intent(RuntimeEnvironment.getApplication(), AppStartupFlowActivity.class));
        runUntil(second, ContainerMainFragmentActivity.class);
    }

    /** The modified-device screen keeps its warning up on a rooted device (su opens a uid-0 shell), else lets the start go on. */
    @Test
    public void modifiedDeviceScreenWarnsOnlyOnARootedDevice() throws Exception {
        startWithTwoEvents();
        // Whether the test host itself grants root access. The expected outcome follows the
        // machine the test runs on rather than a fixed value.
        boolean rooted = RootShell.isAccessGiven();
        Activity check = start(new Intent(RuntimeEnvironment.getApplication(), RootedDeviceActivity.class)
                .putExtra("snapEventAppId", manager().getContainerAppId()));
        View warning = check.findViewById(R.id.alertLayout);
        // Waits for whichever outcome matches the host: the warning layout shown when rooted, the
        // screen finishing when not.
        await("the device check", () -> rooted ? warning.getVisibility() == View.VISIBLE : check.isFinishing());
        assertEquals(rooted, !check.isFinishing());
        // Rooted: the screen stays open with RESULT_CANCELED. Not rooted: it finishes with
        // RESULT_OK.
        assertEquals(rooted ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** Offline before an unseen container disclaimer the flow stops until online; then it refreshes and shows it. */
    @Test
    public void containerDisclaimerWaitsForTheNetworkThenShows() throws Exception {
        Intent flowIntent = startWithTwoEvents("<component id='30' name='Disclaimer' key='disclaimer' version='1.0' title='Terms'/>");
        // The container's Disclaimers table gets one active, required disclaimer for the flow to
        // show.
        Files.write(new File(AppHost.data, "apps/standin-container/tables/Disclaimers.json").toPath(), ("[{\"disclaimerId\": \"d-1\","
                + " \"title\": \"House Rules\", \"body\": \"Be kind at every event\", \"required\": true, \"qmActive\": 1}]")
                .getBytes(StandardCharsets.UTF_8));
        android.net.ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // The current network is kept so it can be restored once the flow is waiting.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // No active network makes the device look offline to the app.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity flow = start(flowIntent);
        // Offline, the flow's first step is the wait-for-network screen.
        Intent offline = nextStarted(flow);
        assertEquals(com.dralatix.conference.networkstatus.CheckOnlineActivity.class.getName(), offline.getComponent().getClassName());
        Activity wait = start(offline);
        View screen = wait.getWindow().getDecorView();
        // Taps the screen's first button by its label. While still offline, the tap leaves the
        // screen open.
        tap(screen, AppHost.all(screen, android.widget.Button.class).get(0).getText().toString());
        assertFalse(wait.isFinishing());
        shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, the same button lets the screen finish.
        tap(screen, AppHost.all(screen, android.widget.Button.class).get(0).getText().toString());
        returnResult(flow, offline, wait);

        // The language prompt flag is not set in this test, so the flow's next step is the
        // language screen.
        Intent language = nextStarted(flow);
        returnResult(flow, language, start(language));
        Intent update = nextStarted(flow);
        assertEquals(com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity.class.getName(), update.getComponent().getClassName());
        // The refresh screen must run before the disclaimer: only after it does the flow start the
        // disclaimer with the title from the table.
        returnResult(flow, update, start(update));
        Intent shown = nextStarted(flow);
        assertEquals("House Rules", shown.getStringExtra("activity_title"));
        Activity disclaimer = start(shown);
        android.webkit.WebView body = AppHost.find(disclaimer.getWindow().getDecorView(), android.webkit.WebView.class);
        // The disclaimer body reaches the WebView through loadDataWithBaseURL, so the HTML loaded
        // there must carry the table's body text.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Be kind at every event"));
    }

    /** Each tab switch updates the container data once its poll interval has passed; back twice; developer settings. */
    @Test
    public void containerTabsKeepItsDataFresh() throws Exception {
        startWithTwoEvents();
        // Two My Events, so the home screen has rows to show.
        myEvents(new String[] {"evt-harbour", uuid("evt-harbour"), "Harbour Days"}, new String[] {"evt-lake", uuid("evt-lake"), "Lake Talks"});
        ContainerMainFragmentActivity activity = openContainer(home());
        View screen = activity.getWindow().getDecorView();
        await("my events", () -> texts(screen).contains("Harbour Days") && texts(screen).contains("Lake Talks"));
        // Zero makes the poll interval look long elapsed, so the next tab switch must fetch.
        container().getSnapSettingsDAO().setLongValue("lastContainerDataUpdate", 0L);
        // Baseline number of container getStatus calls before the tab switch.
        int calls = count(AppHost.received("standin-container"), "getStatus");
        tap(screen, "BUTTON_SEARCH"); // the labels come with the container's data, which this test has not fetched
        await("the search list", () -> activity.getSupportFragmentManager().findFragmentByTag(ContainerSearchEventsFragment.TAG) != null);
        // The switch wrote a new, non-zero update time.
        assertTrue(container().getSnapSettingsDAO().getLongValue("lastContainerDataUpdate", -1L) > 0);
        // The request itself may arrive after the timestamp is written, so the test waits for the
        // count to grow.
        await("the container update", () -> count(AppHost.received("standin-container"), "getStatus") > calls);
        // within the poll interval another tab does not fetch again
        int after = count(AppHost.received("standin-container"), "getStatus");
        tap(screen, "LABEL_SETTINGS");
        // One second of main-looper time lets any fetch the tab switch posted run before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The timestamp just written is recent, so the Settings tab sends no further getStatus
        // call.
        assertEquals(after, count(AppHost.received("standin-container"), "getStatus"));

        // A first Back on the container home shows a toast and does not finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertFalse(activity.isFinishing());

        View header = activity.findViewById(R.id.snap_header);
        // Presses the header at (1, 1) with down time 0, and releases it after a hold of just over
        // three seconds.
        header.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The looper's clock does not advance during this sleep; only the wall-clock time the app
        // reads does.
        Thread.sleep(3100); // the app times the hold with the wall clock
        header.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The long hold on the header opens developer settings.
        assertEquals(QMDeveloperSettingsFragmentActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /** With QR codes on, the search tab's scan button asks for a scanner app; with none installed it offers one. */
    @Test
    public void scanButtonOffersAScannerApp() throws Exception {
        // Switches the container's QR code setting on, so the search tab shows its scan button.
        startWithTwoEvents(xml -> xml.replace("<qrcode enabled=\"false\"/>", "<qrcode enabled=\"true\"/>"));
        ContainerMainFragmentActivity activity = openContainer(home());
        View screen = activity.getWindow().getDecorView();
        tap(screen, "BUTTON_SEARCH");
        // The scan button must be both present and shown before it is clicked.
        await("the scan button", () -> activity.findViewById(R.id.button_scan) != null && activity.findViewById(R.id.button_scan).isShown());
        activity.findViewById(R.id.button_scan).performClick();
        // Robolectric has no scanner app installed, so the click is expected to show a dialog
        // offering one.
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer != null && offer.isShowing());
    }

    /** A redirect naming one of My Events by uuid opens that event. */
    @Test
    public void redirectOpensTheNamedEvent() throws Exception {
        startWithTwoEvents();
        myEvents(new String[] {"evt-harbour", uuid("evt-harbour"), "Harbour Days"}, new String[] {"evt-lake", uuid("evt-lake"), "Lake Talks"});
        // Only evt-lake is installed, so the redirect has a downloaded event to open.
        AppHost.installEvent("evt-lake", port);
        // Clears the current event, so the final assertion can pass only if the redirect set it.
        manager().setCurrentQuickEventId("");
        Intent home = container().getMainViewIntent(RuntimeEnvironment.getApplication());
        // The redirect travels as a nested ACTION_VIEW intent whose qmlink URI carries the event's
        // uuid.
        Intent known = new Intent(home).putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qmlink://event?uuid=" + uuid("evt-lake"))));
        Activity opened = start(known);
        // The home opens the event by finishing with RESULT_OK and setting the current event id.
        await("the event opened", opened::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(opened).getResultCode());
        assertEquals("evt-lake", manager().getCurrentQuickEventId());
    }

    /** A redirect with a uuid that none of My Events has opens the Search tab. */
    @Test
    public void redirectToAnUnknownEventOpensSearch() throws Exception {
        startWithTwoEvents();
        myEvents(new String[] {"evt-harbour", uuid("evt-harbour"), "Harbour Days"}, new String[] {"evt-lake", uuid("evt-lake"), "Lake Talks"});
        // No event was ever written under evt-nowhere, so its uuid matches none of My Events.
        ContainerMainFragmentActivity activity = openContainer(new Intent(home()).putExtra(
                ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qmlink://event?uuid=" + uuid("evt-nowhere")))));
        // Search must be the fragment in event_fragment, and the activity must stay open.
        await("the search list", () -> activity.getSupportFragmentManager().findFragmentById(R.id.event_fragment) instanceof ContainerSearchEventsFragment);
        assertFalse(activity.isFinishing());
    }

    /** A search the server does not answer keeps the events already stored for the search list. */
    @Test
    public void failedSearchKeepsTheStoredEvents() throws Exception {
        startWithTwoEvents();
        ContentValues row = new ContentValues();
        row.put("appID", "evt-lake");
        row.put("snapEventId", "evt-lake");
        row.put("uuid", uuid("evt-lake"));
        row.put("name", "Lake Talks");
        // Puts one event straight into the SnapEvents table that feeds the search list.
        snapDB().insert("SnapEvents", row);
        // With the server stopped, the search request fails.
        EventServer.stop();
        Exception[] failed = new Exception[1];
        // The callback keeps only the error; the events argument is ignored.
        container().getEventsByString((events, e) -> failed[0] = e, "Lake");
        await("the search failed", () -> failed[0] != null);
        android.database.Cursor stored = container().getSnapEventDAO().getQuickEventsList();
        // The failed search leaves the one stored row in place.
        assertEquals(1, stored.getCount());
        stored.close();
    }

    /** After an upgrade the search list's load puts the user's saved events (by uuid) back into My Events, once. */
    @Test
    public void upgradeRestoresTheSavedEvents() throws Exception {
        startWithTwoEvents();
        com.dralatix.utility.QMPersistenceSharedPreferenceManager saved =
                manager().getContainerQuickEvent().getPersistenceSharedPreferences(RuntimeEnvironment.getApplication());
        // Flags a pending restore in the container's persistent preferences.
        saved.putBooleanSharedPreferences("applicationUpgradeRestore", true);
        // The key is used as the app reads it, trailing underscore included. The set holds the
        // uuids of both served events.
        saved.putStringSetSharedPreferences("applicationUpgradeRestoreUuids_",
                new java.util.HashSet<>(java.util.Arrays.asList(uuid("evt-harbour"), uuid("evt-lake"))));
        ContainerMainFragmentActivity activity = openContainer(home());
        // The default of true means the wait ends only once the app has stored false, marking the
        // restore done.
        await("the restore", () -> !saved.getBooleanSharedPreferences("applicationUpgradeRestore", true));
        android.database.Cursor rows = snapDB().runQuery( // (runQuery hands it back on its first row)
                "SELECT appID FROM MySnapEvents ORDER BY appID", null);
        StringBuilder ids = new StringBuilder();
        // Rewinds to before the first row so that moveToNext reads it. Without that, the row
        // runQuery already points at would be skipped.
        for (rows.moveToPosition(-1); rows.moveToNext(); ) ids.append(rows.getString(0)).append(' ');
        rows.close();
        // ORDER BY appID puts harbour before lake. Exactly two ids means each saved uuid was
        // restored once.
        assertEquals("evt-harbour evt-lake ", ids.toString());
        // The restore also shows a dialog telling the user the app was updated.
        await("the app-updated dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(
                com.dralatix.qmactivity.QMAlertDialogFragment.TAG) != null);
    }

    /**
     * The Settings tab lists the container's language and its disclaimer; the
     * disclaimer row opens the container disclaimer, the language row the language list, where another language is
     * fetched in full and then selected.
     */
    @Test
    public void settingsTabSwitchesTheContainerLanguage() throws Exception {
        // Adds the disclaimer component, and a French language after the default one. For example,
        // `isDefault="true"/>` becomes `isDefault="true"/><language language="French"
        // locale="fr_FR" isDefault="false"/>`.
        startWithTwoEvents(xml -> xml.replace("<components/>", "<components><component id='30' name='Disclaimer' key='disclaimer'"
                + " version='1.0' title='Terms'/></components>").replace("isDefault=\"true\"/>",
                "isDefault=\"true\"/><language language=\"French\" locale=\"fr_FR\" isDefault=\"false\"/>"));
        // One active disclaimer and one with qmActive 0; only the active one should reach the
        // Settings tab.
        Files.write(new File(AppHost.data, "apps/standin-container/tables/Disclaimers.json").toPath(), ("[{\"disclaimerId\": \"d-1\","
                + " \"title\": \"House Rules\", \"body\": \"Be kind\", \"required\": true, \"qmActive\": 1}, {\"disclaimerId\": \"d-0\","
                + " \"title\": \"Old Rules\", \"body\": \"Gone\", \"required\": true, \"qmActive\": 0}]").getBytes(StandardCharsets.UTF_8));
        com.dralatix.conference.disclaimer.QMDisclaimerComponent terms = (com.dralatix.conference.disclaimer.QMDisclaimerComponent)
                manager().getContainerQuickEvent().getQMComponentsByKey().get("disclaimer");
        Object[] fetched = new Object[1];
        // The callback stores the error if there is one, otherwise the result, so a failure is not
        // mistaken for an empty answer.
        terms.refresh((result, e) -> fetched[0] = e != null ? e : result);
        await("the disclaimer", () -> fetched[0] != null);
        // A failed refresh would leave the exception here instead, and the assertion would show
        // it.
        assertEquals(Boolean.TRUE, fetched[0]);
        // Starts from English, so a switch to fr_FR can be observed.
        manager().getQMLocaleManager("standin-container").setSelectedLocale("en_US");
        ContainerMainFragmentActivity activity = openContainer(home());
        View screen = activity.getWindow().getDecorView();
        tap(screen, "LABEL_SETTINGS");
        await("the settings", () -> texts(screen).contains("LABEL_LANGUAGE"));
        // The disclaimer row shows the active disclaimer's title.
        assertTrue(texts(screen), texts(screen).contains("House Rules"));
        // The inactive disclaimer is not listed.
        assertFalse(texts(screen), texts(screen).contains("Old Rules"));
        tap(screen, "House Rules");
        Intent disclaimer = nextStarted(activity);
        // The disclaimer is opened in its container form, under its title from the table.
        assertTrue(disclaimer.getBooleanExtra("containerDisclaimer", false));
        assertEquals("House Rules", disclaimer.getStringExtra("activity_title"));

        tap(screen, "LABEL_LANGUAGE");
        Intent languages = nextStarted(activity);
        // The language list is opened in its container-settings form.
        assertTrue(languages.getBooleanExtra("containerSettingLanguage", false));
        Activity picker = start(languages);
        View list = picker.getWindow().getDecorView();
        await("both languages", () -> texts(list).contains("French") && texts(list).contains("English"));
        android.widget.ListView rows = AppHost.awaitList(picker, android.widget.ListView.class, "French");
        // getView builds fresh row views from the adapter rather than reading the on-screen ones.
        // The row showing French is clicked at its own position and item id.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (texts(row).contains("French")) rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
        }
        await("the language switch", picker::isFinishing, Duration.ofMillis(100));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The selection switched to fr_FR only after the language was fetched in full, which the
        // server log below confirms.
        assertEquals("fr_FR", manager().getQMLocaleManager("standin-container").getSelectedLocale());
        // At least one container request carried fr_FR.
        assertTrue(AppHost.received("standin-container"), AppHost.received("standin-container").contains("fr_FR"));
    }

    /**
     * A single-event build's start screen checks the build's status, fetches its one event, downloads it in the
     * device's language, and on OK hands the event back to the start-up flow; Back does not leave it.
     */
    @Test
    public void singleEventBuildDownloadsItsEvent() throws Exception {
        // Switches the container to a single-event build whose one event is evt-lake.
        startWithTwoEvents(xml -> xml.replace("type=\"multi\"", "type=\"single\" singleEventAppId=\"evt-lake\""));
        Intent home = home();
        assertEquals(com.dralatix.snap.SingleEventFragmentActivity.class.getName(), home.getComponent().getClassName());
        Activity single = start(home);
        TextView title = single.findViewById(R.id.msgTitle);
        android.widget.Button ok = single.findViewById(R.id.confirmBtn);
        // The initial prompt is kept so the wait below can tell when the title has changed.
        String prompt = title.getText().toString();
        // onKeyDown returns true: Back is consumed and does not leave the screen.
        assertTrue(single.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ok.performClick();
        // && binds tighter than ||, so the wait ends either on success (OK enabled again and the
        // title changed to LABEL_SUCCESS) or as soon as the title contains "rror". In the error
        // case the assertion below fails and shows the message.
        await("the download", () -> ok.isEnabled() && !prompt.contentEquals(title.getText()) && single.getString(R.string.LABEL_SUCCESS)
                .contentEquals(title.getText()) || title.getText().toString().contains("rror"), Duration.ofMillis(100));
        assertEquals(single.getString(R.string.LABEL_SUCCESS), title.getText().toString());
        String calls = AppHost.received("standin-container");
        // The build's status was checked and its event was fetched from the server.
        assertTrue(calls, calls.contains("\"method\":\"getStatus\"") && calls.contains("\"method\":\"getSnapEvents\""));
        // The event's download is marked ready under evt-lake.
        assertTrue(new QuickEventDownloadStateManager(RuntimeEnvironment.getApplication()).isReady(new QMContext("evt-lake")));
        // The second tap on OK hands the event to the start-up flow.
        ok.performClick();
        await("the event handed on", single::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // The result tells the flow that an event was chosen.
        assertTrue(shadowOf(single).getResultIntent().getBooleanExtra(com.dralatix.common.QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false));
    }

    /** At start-up, the current event (one of My Events) shows its unseen disclaimer before its login. */
    @Test
    public void eventDisclaimerShowsAtStartup() throws Exception {
        startWithTwoEvents();
        java.nio.file.Path xml = new File(AppHost.data, "apps/evt-lake/application.xml").toPath();
        // Adds a disclaimer component to evt-lake's served configuration before it is installed.
        Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("<components>", "<components><component"
                + " id='30' name='Disclaimer' key='disclaimer' version='1.0' title='Terms'/>").getBytes(StandardCharsets.UTF_8));
        myEvents(new String[] {"evt-harbour", uuid("evt-harbour"), "Harbour Days"}, new String[] {"evt-lake", uuid("evt-lake"), "Lake Talks"});
        com.dralatix.quickstart.configuration.QMQuickEvent lake = AppHost.installEvent("evt-lake", port);
        // An inactive disclaimer that must not be the one shown.
        AppHost.insert(lake, "ConferenceDB", "Disclaimers", "disclaimerId", "d-0", "title", "Old Rules", "body", "Gone", "qmActive", "0");
        AppHost.insert(lake, "ConferenceDB", "Disclaimers", "disclaimerId", "d-1", "title", "Lake Rules", "body", "Bring a towel", "qmActive", "1");
        // Skips the language step, so the flow goes on to the event.
        new QMSPManagerImpl(RuntimeEnvironment.getApplication()).putBooleanSharedPreferences(null, "applicationHasShownEnterpriseLocale", true);
        Activity flow = start(new Intent(RuntimeEnvironment.getApplication(), AppStartupFlowActivity.class));
        // runUntil steps the flow until it starts the disclaimer details and returns that intent.
        Intent shown = runUntil(flow, com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity.class);
        assertEquals("Lake Rules", shown.getStringExtra("activity_title"));
        // The disclaimer belongs to evt-lake, the current event.
        assertEquals("evt-lake", shown.getStringExtra("snapEventAppId"));
        Activity disclaimer = start(shown);
        android.webkit.WebView body = AppHost.find(disclaimer.getWindow().getDecorView(), android.webkit.WebView.class);
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        // The body reaches the WebView through loadDataWithBaseURL.
        assertTrue(html, html.contains("Bring a towel"));
    }

    /**
     * The event home's menu: About (the event's info literal and version), Refresh (a data update, here with a
     * newer configuration, which asks to reload the event), Home (the container's start-up step).
     */
    @Test
    public void eventMenuShowsAboutRefreshesAndGoesHome() throws Exception {
        startWithTwoEvents();
        myEvents(new String[] {"evt-harbour", uuid("evt-harbour"), "Harbour Days"}, new String[] {"evt-lake", uuid("evt-lake"), "Lake Talks"});
        com.dralatix.quickstart.configuration.QMQuickEvent lake = AppHost.installEvent("evt-lake", port);
        // Only the infoHtml literal should feed the About page. The second literal checks that no
        // other one is picked up.
        AppHost.insert(lake, "ConferenceDB", "Literals", "literalId", "l-1", "literalKey", "infoHtml", "DefaultStr", "<p>About Lake Talks</p>");
        AppHost.insert(lake, "ConferenceDB", "Literals", "literalId", "l-2", "literalKey", "otherHtml", "DefaultStr", "<p>Not this</p>");
        // The event home comes from its start component's main view intent, the same intent used
        // again after the reload.
        Intent homeIntent = ((com.dralatix.conference.start.QMStartComponent) lake.getQMComponentsByName()
                .get(com.dralatix.conference.start.QMStartComponent.getComponentName())).getMainViewIntent(RuntimeEnvironment.getApplication());
        Activity home = start(homeIntent);
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(home).clickMenuItem(R.id.main_about));
        Intent about = nextStarted(home);
        assertEquals(com.dralatix.qmactivity.QMAboutActivity.class.getName(), about.getComponent().getClassName());
        String content = ((com.dralatix.utility.QMWebViewOptions) about.getParcelableExtra(com.dralatix.common.QMBundleKeys.QM_WEBVIEW_OPTIONS)).content();
        // The page is the info literal followed directly by a version paragraph; the version
        // itself is not checked.
        assertTrue(content, content.startsWith("<p>About Lake Talks</p><p>Version: "));

        // A refresh that brings a newer configuration asks to reload the event; Yes closes it for the reload
        java.nio.file.Path served = new File(AppHost.data, "apps/evt-lake/application.xml").toPath();
        // The served configuration now differs from the installed one, so the refresh brings a
        // newer configuration.
        Files.write(served, new String(Files.readAllBytes(served), StandardCharsets.UTF_8).replace("title=\"Agenda\"", "title=\"Programme\"")
                .getBytes(StandardCharsets.UTF_8));
        // the manager drops a refresh while an update of the event runs (the home screen's own one, slower under load)
        java.lang.reflect.Field updaters = com.dralatix.core.conference.update.QMDataUpdateManagerImpl.class.getDeclaredField("mMapOfRunningUpdaters");
        updaters.setAccessible(true);
        // Reads the live map of running updaters from the event's data update manager; the await
        // below re-reads it each time.
        java.util.Map<?, ?> running = (java.util.Map<?, ?>) updaters.get(((com.dralatix.quickstart.configuration.QMQuickEventBase) lake).getDataUpdateManager());
        await("no update running", running::isEmpty, Duration.ofMillis(50));
        // Baseline number of getStatus calls for evt-lake before the refresh.
        int calls = count(AppHost.received("evt-lake"), "getStatus");
        assertTrue(shadowOf(home).clickMenuItem(R.id.main_update));
        await("the refresh", () -> count(AppHost.received("evt-lake"), "getStatus") > calls);
        await("the reload question", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing(), Duration.ofMillis(100));
        // Yes on the reload question.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "events/evt-lake/application.xml");
        // The event's local copy now holds the newer title.
        assertTrue(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).contains("title=\"Programme\""));

        // A new home is needed, because the previous one finished for the reload.
        home = start(homeIntent);
        assertTrue(shadowOf(home).clickMenuItem(R.id.snap_home));
        Intent flow = nextStarted(home);
        assertEquals(AppStartupFlowActivity.class.getName(), flow.getComponent().getClassName());
        // Home restarts the start-up flow at the container's step.
        assertEquals("QuickEventContainerStartup", flow.getStringExtra(com.dralatix.common.QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME));
        assertTrue(home.isFinishing());
    }

    /**
     * The container's Notifications tab lists the pushes that came for My Events (newest first); a long-press Delete
     * removes one; a tap on the other opens its event.
     */
    @Test
    public void notificationCenterListsDeletesAndOpensPushes() throws Exception {
        // The push component is hidden (visible='false') and goes into the container and into both
        // events.
        String push = "<component id='41' name='Push Messaging' key='push-messaging' version='1.0' title='Notifications' visible='false'/>";
        startWithTwoEvents(push);
        myEvents(new String[] {"evt-harbour", uuid("evt-harbour"), "Harbour Days"}, new String[] {"evt-lake", uuid("evt-lake"), "Lake Talks"});
        for (String key : new String[] {"evt-harbour", "evt-lake"}) {
            // Each event gets the push component before it is installed.
            AppHost.addComponents(key, push);
            AppHost.installEvent(key, port);
        }
        // Clears the current event, so opening a push must set it.
        manager().setCurrentQuickEventId("");
        com.dralatix.push.QMFirebaseMessagingService service = Robolectric.setupService(com.dralatix.push.QMFirebaseMessagingService.class);
        long now = System.currentTimeMillis();
        // Harbour's push is one minute older than lake's.
        PushTest.push(service, "evt-harbour", uuid("evt-harbour"), "p-1", "Ferry leaves at noon", now - 60000);
        PushTest.push(service, "evt-lake", uuid("evt-lake"), "p-2", "Boat tour moved", now);

        ContainerMainFragmentActivity activity = openContainer(home());
        View screen = activity.getWindow().getDecorView();
        // The tab is found by its localized label, read from the container's localizer.
        tap(screen, manager().getContainerQuickEvent().getLocaler().getString(com.dralatix.quickstart.localization.L.LABEL_NOTIFICATIONS));
        // A one-slot array lets the lambda keep the list it finds.
        androidx.recyclerview.widget.RecyclerView[] list = new androidx.recyclerview.widget.RecyclerView[1];
        await("both pushes", () -> activity.getSupportFragmentManager().findFragmentByTag(com.dralatix.snap.ContainerNotificationCenterFragment.TAG) != null
                && (list[0] = AppHost.find(screen, androidx.recyclerview.widget.RecyclerView.class)) != null
                && AppHost.rows(list[0]).contains("Ferry leaves") && AppHost.rows(list[0]).contains("Boat tour"));
        String shown = AppHost.rows(list[0]);
        // Newest first: the lake push appears before the harbour push.
        assertTrue(shown, shown.indexOf("Boat tour") < shown.indexOf("Ferry leaves"));

        // Measuring and laying out gives the RecyclerView attached children; findViewByPosition
        // returns only attached views.
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1000, 2000);
        View newest = list[0].getLayoutManager().findViewByPosition(0);
        // Uses the row's ll_root view, whether it is the row itself or a view inside it.
        newest = newest.getId() == R.id.ll_root ? newest : newest.findViewById(R.id.ll_root);
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.getSupportFragmentManager().findFragmentByTag(com.dralatix.snap.ContainerNotificationCenterFragment.TAG)
                .onCreateContextMenu(PushTest.contextMenu(menu), newest, null);
        ((org.robolectric.fakes.RoboMenuItem) menu.getItem(0)).click();
        await("one deleted", () -> !AppHost.rows(list[0]).contains("Boat tour"));
        // Only the clicked push was removed.
        assertTrue(AppHost.rows(list[0]).contains("Ferry leaves"));

        // Laid out again after the deletion, so position 0 is now the harbour push.
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1000, 2000);
        View left = list[0].getLayoutManager().findViewByPosition(0);
        (left.getId() == R.id.ll_root ? left : left.findViewById(R.id.ll_root)).performClick();
        await("the event opened", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Tapping the remaining push opened its event: the home finished with RESULT_OK and
        // evt-harbour became current.
        assertEquals("evt-harbour", manager().getCurrentQuickEventId());
    }
}
