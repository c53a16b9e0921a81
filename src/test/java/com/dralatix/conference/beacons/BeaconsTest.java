/*
 * Robolectric tests that drive the beacon component through its startup steps and feed simulated
 * AltBeacon sightings straight into the component's QMBeaconManager. setUp logs on with
 * PinCodeTest.logOnWith and seeds five beacons that share one UUID and major 7 and differ by
 * minor. It links b-2 to a document and b-3 and b-5 to sessions, adds the ui strings the
 * notifications format, and grants location and Bluetooth permissions with BLE enabled. Helpers
 * build Beacon objects that match the rows, toggle the location providers, find a beacon's
 * notification, render its content view to text and press its buttons. The long test runs in
 * stages, each relying on the notifications, database rows and server traffic left by the one
 * before.
 */
package com.dralatix.conference.beacons;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.FrameLayout;

import android.app.AlertDialog;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.engine.QMQPConnector;
import com.dralatix.conference.beacons.startupevents.QuickEventBeaconPermissionEvent;
import com.dralatix.conference.beacons.startupevents.QuickEventBeaconStartEvent;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Beacons seen near the event, as the AltBeacon library reports them to the app's RangeNotifier/MonitorNotifier:
 * permission and availability prompts at start, scanning once location is on; the nearby document notification (Yes
 * opens it and is reported as analytics submitEvent); the session check-in prompt near a session's beacon ("check in"
 * sends sessionCheckIn); the beacon message dialog; Don't show again.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {
    /**
     * Every seeded row and every simulated Beacon carries this UUID. Analytics ids are built from
     * it, as UUID:7:minor:beaconId in the asserts.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private QMApplication app;
    private QMQuickEvent event;
    /**
     * Startup events received by the runners' call, in order. JUnit makes a new test instance for
     * each test, so the list starts empty each time.
     */
    private final List<AppStartupEvents> steps = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        // Session check-in and documents are visible, and beacons has promptCheckIn and
        // promptMessaging on. In the logon payload, s-open runs 09:00–10:00 and s-over
        // 09:30–10:30, so the two sessions overlap.
        event = PinCodeTest.logOnWith(
                "<component id=\"30\" name=\"Session Check-In\" key=\"session-check-in\" version=\"1.0\" title=\"Check In\" visible=\"true\" isSync=\"yes\"/>"
                + "<component id=\"40\" name=\"Beacons\" key=\"beacons\" version=\"1.0\" title=\"Beacons\" visible=\"false\" promptCheckIn=\"true\" promptMessaging=\"true\"/>"
                + "<component id=\"41\" name=\"Beacon Message\" key=\"beacon-message\" version=\"1.0\" title=\"Messages\" visible=\"false\"/>"
                + "<component id=\"42\" name=\"Documents\" key=\"documents\" version=\"1.0\" title=\"Documents\" visible=\"true\"/>",
                "EventCheckIns", "[{\"eventId\":\"s-open\",\"checkInCode\":\"OPEN\",\"eventCheckInId\":\"c1\"},"
                + "{\"eventId\":\"s-over\",\"checkInCode\":\"OVER\",\"eventCheckInId\":\"c2\"}]",
                "Events", "[{\"eventId\":\"s-open\",\"title\":\"Opening Keynote\",\"eventDate\":\"2030-05-10\",\"startTime\":\"09:00\",\"endTime\":\"10:00\"},"
                + "{\"eventId\":\"s-over\",\"title\":\"Coffee Talk\",\"eventDate\":\"2030-05-10\",\"startTime\":\"09:30\",\"endTime\":\"10:30\"}]");
        // s-over is also written to ConferenceDB with a location. Its title "Coffee Talk" is what
        // the checked-in toast shows.
        insert(event, "ConferenceDB", "Events", "eventId", "s-over", "title", "Coffee Talk", "eventDate", "2030-05-10",
                "startTime", "09:30", "endTime", "10:30", "location", "Hall B", "sortOrder", "3");
        // b-1 and b-4 have a title and message and act as message beacons. b-2, b-3 and b-5 are
        // blank and take their meaning only from their entity links.
        beacon("b-1", 1, "Welcome", "Coffee is served in the lobby");
        beacon("b-2", 2, "", "");
        beacon("b-3", 3, "", "");
        beacon("b-4", 4, "Lunch", "Lunch opens at noon");
        beacon("b-5", 5, "", "");
        // b-5 links to s-over, the session that overlaps s-open.
        insert(event, "ConferenceDB", "BeaconEntityLinks", "beaconEntityLinkId", "l-5", "beaconId", "b-5", "entityName", "Events", "entityId", "s-over");
        insert(event, "ConferenceDB", "EventCheckIns", "eventId", "s-over", "checkInCode", "OVER", "eventCheckInId", "c2");
        insert(event, "ConferenceDB", "Documents", "documentId", "d-1", "title", "Floor Plan", "securityType", "0", "publish", "1");
        // b-2 links to document d-1 and b-3 to session s-open.
        insert(event, "ConferenceDB", "BeaconEntityLinks", "beaconEntityLinkId", "l-2", "beaconId", "b-2", "entityName", "Documents", "entityId", "d-1");
        insert(event, "ConferenceDB", "BeaconEntityLinks", "beaconEntityLinkId", "l-3", "beaconId", "b-3", "entityName", "Events", "entityId", "s-open");
        insert(event, "ConferenceDB", "EventCheckIns", "eventId", "s-open", "checkInCode", "OPEN", "eventCheckInId", "c1");
        // Ui strings with {0} and {1} placeholders. With d-1 titled "Floor Plan", the prompt reads
        // "Read Floor Plan now?". The follow-up fills {1} with the Documents component's title,
        // giving "Find Floor Plan later in Documents".
        String[][] strings = {{"ALERT_DOCUMENT_MESSAGE", "Read {0} now?"}, {"LABEL_DOCUMENT_FOLLOW_UP_MESSAGE", "Find {0} later in {1}"},
                {"LABEL_SESSION_CHECK_IN_FOLLOW_UP_MESSAGE", "Check in to {0} later in {1}"}};
        for (String[] s : strings) insert(event, "ConferenceDB", "UiStrings", "uiStringId", s[0], "key", s[0], "value", s[1]);
        // what a screen of the event sets up before any analytics goes out (the default connector)
        event.setAnalyticsConnector(new QMQPConnector(app, event));
        // Permissions, the BLE feature and an enabled adapter are all set up front, so location is
        // the only thing the tests switch.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        QMBeaconsComponent beacons = beacons();
        // beacons() returns null when event was never set. stopService ends scanning so it does
        // not carry into the next test.
        if (beacons != null) beacons.stopService();
        EventServer.stop();
    }

    private void beacon(String id, int minor, String title, String message) throws Exception {
        // Each row's name equals its beaconId, which is also the region id asserted among the
        // monitored regions.
        insert(event, "ConferenceDB", "Beacons", "beaconId", id, "uuid", UUID, "name", id, "detectionRange", "IMMEDIATE",
                "majorNumber", "7", "minorNumber", String.valueOf(minor), "title", title, "message", message);
    }

    private QMBeaconsComponent beacons() {
        return event == null ? null : (QMBeaconsComponent) event.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
    }

    /**
     * Builds a sighting whose ids match a seeded row: id1 is the UUID, id2 the major "7" and id3
     * the minor. The Bluetooth address ends in the minor, so minor 2 gives 00:11:22:33:44:02.
     */
    private static Beacon seen(int minor) {
        return new Beacon.Builder().setId1(UUID).setId2("7").setId3(String.valueOf(minor)).setTxPower(-59).setRssi(-35)
                .setBluetoothAddress("00:11:22:33:44:0" + minor).build();
    }

    private void location(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS and network providers are always switched together.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private Notification posted(String beaconId) {
        // The notification id is beaconId.hashCode(), so "b-2" finds the notification posted for
        // that beacon, or null when none is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(beaconId.hashCode());
    }

    private String shown(Notification n) {
        // Applies the notification's custom content view into a throwaway FrameLayout and collects
        // its texts.
        return texts(n.contentView.apply(app, new FrameLayout(app)));
    }

    /** The broadcast that a notification button of this notification sends (same extras as its Yes, another action). */
    private void press(Notification n, String button) throws Exception {
        // The Yes intent is read from the content PendingIntent. For "yes" that PendingIntent
        // itself is sent.
        Intent yes = shadowOf(n.contentIntent).getSavedIntent();
        if (button.equals("yes")) {
            n.contentIntent.send();
        } else {
            // Any other button copies the Yes intent, swaps ".yes" in its action for "." plus the
            // button name (so "ignore" gives ".ignore"), drops the beaconIntent extra and
            // broadcasts the result.
            Intent other = new Intent(yes).setAction(yes.getAction().replace(".yes", "." + button));
            other.removeExtra("beaconIntent");
            app.sendBroadcast(other);
        }
        // Idling the main looper runs the receivers and any posted work before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private StartupRunner runner() {
        // Records each called step. Activity starts are ignored, and the empty intent gives the
        // steps no deep link to handle.
        return new StartupRunner() {
            @Override public void call(AppStartupEvents step) { steps.add(step); }
            @Override public void startActivityForResult(Intent intent, int requestCode) { }
            @Override public Intent getIntent() { return new Intent(); }
            @Override public void removeDeeplinkIntent() { }
            @Override public void showEventMismatchDialog(AppContainerStartupEvent.EventMismatchDialogCallback callback) { }
        };
    }

    /** The availability notification, tapped while location is off, opens the location settings. */
    @Test
    public void availabilityPromptOpensLocationSettings() throws Exception {
        QMMultiEventManager events = app.getAppComponent().getMultiEventManager();
        location(false);
        // Runs the permission step and then the start step, each with null input, while location
        // is off.
        new QuickEventBeaconPermissionEvent<Object>(app, events, runner()).accept(null);
        new QuickEventBeaconStartEvent<Object>(app, events, runner()).accept(null);
        // The start step is expected to have posted the availability notification. Sending its
        // content intent should open the location settings.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(QMBeaconsComponent.AVAILABLITY_NOTIFICATION_ID).contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null when nothing was started, hence the null check
        // before the action is compared.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("location settings opened", opened);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened.getAction());
    }

    @Test
    public void beaconsPromptNotifyAndAnswer() throws Exception {
        QMMultiEventManager events = app.getAppComponent().getMultiEventManager();
        // location off at start: the availability notification, then the start steps go on
        location(false);
        new QuickEventBeaconPermissionEvent<Object>(app, events, runner()).accept(null);
        new QuickEventBeaconStartEvent<Object>(app, events, runner()).accept(null);
        // With location off, the steps still hand on: the runner gets QuickEventBeaconStart and
        // then QuickEventWelcomeVideo, in exactly that order.
        assertEquals(List.of(AppStartupEvents.QuickEventBeaconStart, AppStartupEvents.QuickEventWelcomeVideo), steps);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(QMBeaconsComponent.AVAILABLITY_NOTIFICATION_ID));
        // the user turns location on: scanning starts and every beacon of the event is a monitored region
        location(true);
        // The providers-changed broadcast tells the component that location is back on. Idling the
        // looper delivers it.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> regions = new ArrayList<>();
        for (Region r : BeaconManager.getInstanceForApplication(app).getMonitoredRegions()) regions.add(r.getUniqueId());
        // containsAll tolerates extra regions such as b-5. The region list is the failure message.
        assertTrue(regions.toString(), regions.containsAll(List.of("b-1", "b-2", "b-3", "b-4")));
        // The component's beaconManager field is expected to be non-null once scanning has
        // started.
        com.dralatix.conference.beacons.service.QMBeaconManager manager = beacons().beaconManager;
        assertNotNull("scanning", manager);

        // the radio sees the four beacons near the user
        manager.didDetermineStateForRegion(1, new Region("b-1", null, null, null));
        // Region b-1 is first reported with state 1, MonitorNotifier.INSIDE, and then four
        // sightings are ranged in it. Notifications are checked per beacon, not per region.
        List<Beacon> near = List.of(seen(1), seen(2), seen(3), seen(4));
        manager.didRangeBeaconsInRegion(near, new Region("b-1", null, null, null));

        // the document notification; Yes reports it (analytics submitEvent) and opens the document's link
        Notification doc = posted("b-2");
        // b-2 has no message of its own, so its text comes from ALERT_DOCUMENT_MESSAGE with the
        // document's title filled in.
        assertNotNull("document notification", doc);
        assertTrue(shown(doc), shown(doc).contains("Read Floor Plan now?"));
        // the message beacons' notifications
        assertTrue(shown(posted("b-1")), shown(posted("b-1")).contains("Coffee is served in the lobby"));
        assertTrue(shown(posted("b-4")), shown(posted("b-4")).contains("Lunch opens at noon"));
        // Yes should open an activity whose data string names documents and d-1. It should also
        // send submitEvent with UUID:7:2:b-2 and YesButton to evt-alpha's server.
        press(doc, "yes");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("document opened", opened);
        assertTrue(opened.getDataString(), opened.getDataString().contains("documents") && opened.getDataString().contains("d-1"));
        // received returns what the EventServer got for evt-alpha, and await retries until all
        // three parts are present.
        await("beacon answer reported", () -> received("evt-alpha").contains("submitEvent")
                && received("evt-alpha").contains(UUID + ":7:2:b-2") && received("evt-alpha").contains("YesButton"));

        // tapping the first message beacon's notification (b-1, seen before b-4) opens its qmlink, which the
        // app's deep-link screen takes to the beacon's message dialog, and reports that beacon
        press(posted("b-1"), "yes");
        // The tap starts a qmlink intent. The test resolves which activity handles it and starts
        // that activity explicitly.
        Intent link = shadowOf(app).getNextStartedActivity();
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity for " + link, handler);
        Activity deepLink = start(new Intent(link).setClassName(app, handler.activityInfo.name));
        // The deep-link screen starts one screen, which in turn starts the screen that shows the
        // message dialog.
        Activity dialogScreen = start(nextStarted(start(nextStarted(deepLink))));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = texts(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("Welcome") && text.contains("Coffee is served in the lobby"));
        // The positive button finishes the dialog screen and reports OKButton with b-1's id.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialogScreen.isFinishing());
        await("message beacon reported", () -> received("evt-alpha").contains("OKButton") && received("evt-alpha").contains(UUID + ":7:1:b-1"));

        // near the session's beacon the app checks in to it
        await("check-in sent", () -> received("evt-alpha").contains("sessionCheckIn") && received("evt-alpha").contains("OPEN"));
        // near a session overlapping it, a check-in prompt; "check in" sends the check-in forced
        manager.didRangeBeaconsInRegion(List.of(seen(5)), new Region("b-5", null, null, null));
        // Before this wait, the earlier ranging of b-3, linked to s-open, must already have sent
        // sessionCheckIn with OPEN. b-5's session overlaps s-open, so a notification prompt is
        // expected instead.
        await("check-in prompt", () -> posted("b-5") != null);
        press(posted("b-5"), "yes");
        // The forced flag is accepted whether it is serialized as a boolean or as a string.
        await("forced check-in sent", () -> received("evt-alpha").contains("\"OVER\",true")
                || received("evt-alpha").contains("\"OVER\",\"true\""));
        // The toast names s-over by its title.
        await("checked in", () -> "Checked in to Coffee Talk".equals(ShadowToast.getTextOfLatestToast()));

        // "Don't show again" on the document beacon: follow-up toast, a stored choice, no more prompts
        manager.clearCache();
        // clearCache comes before each re-ranging, and b-2 must then be prompted again.
        manager.didRangeBeaconsInRegion(List.of(seen(2)), new Region("b-2", null, null, null));
        doc = posted("b-2");
        assertNotNull("document prompted again", doc);
        // "ignore" turns the Yes action into ".ignore", the Don't show again answer.
        press(doc, "ignore");
        await("follow-up toast", () -> "Find Floor Plan later in Documents".equals(ShadowToast.getTextOfLatestToast()));
        // The choice is expected as an active MyBeaconEntityLinks row in UserInfoDB, holding link
        // l-2 and attendee a-ann.
        Cursor mine = app.getAppComponent().getDBManager().getQMDatabase(new QMDBContext("evt-alpha", "en_US"), "UserInfoDB")
                .runQuery("SELECT myBeaconEntityLinkId, attendeeId FROM MyBeaconEntityLinks WHERE qmActive = 1");
        assertTrue(mine.moveToFirst());
        assertEquals("l-2", mine.getString(0));
        assertEquals("a-ann", mine.getString(1));
        mine.close();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With the notifications cancelled and the cache cleared, b-1 and b-2 are ranged together.
        // b-1 is notified again, while b-2 stays silent.
        manager.clearCache();
        manager.didRangeBeaconsInRegion(List.of(seen(1), seen(2)), new Region("b-2", null, null, null));
        assertNotNull(posted("b-1"));
        assertNull("no more document prompts", posted("b-2"));
        // The Don't show again answer must also reach the server.
        await("don't show again reported", () -> received("evt-alpha").contains("DontShowAgainButton"));
    }
}
