/*
 * Robolectric tests that install the evt-alpha event from a local event server, then drive app
 * screens, broadcasts, the event bus and preferences and check what the user or the server would
 * see. Most tests call load(), which starts the server, may patch the served application.xml, and
 * installs the event; the @After hook stops that server after every test. Events on the shared
 * QMEventBus are caught by anonymous listeners whose @Subscribe methods append to a list, and each
 * listener is registered only around the steps it watches. After each step that posts work to the
 * main thread, the tests idle the main looper, or await a condition that idles it, so that work
 * has run before the asserts.
 */
package com.dralatix.utility;

import static com.dralatix.start.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.conference.networkstatus.OnNetworkDisconnectedEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyNotesRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyScheduleRefreshEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.dralatix.ui.UiBlockerFragment;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Cross-cutting behaviour on evt-alpha: post-login refresh chain, runtime permission and camera,
 * time-zone preferences, foreground and online flags, UI blocker, agenda day strip, SSO web page cookie.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    /**
     * Serves as the folder name under AppHost.data, as the id passed to installEvent, and as the
     * key for the server's received log, so all three must agree.
     */
    private static final String APP_ID = "evt-alpha";
    /**
     * The cast holds because the Robolectric application is a QMApplication subclass, as the
     * comment in the connectivity test notes.
     */
    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        // Runs after every test, failed ones included, so a server started by load() never
        // outlives its test.
        EventServer.stop();
    }

    /**
     * Every occurrence of from in application.xml is replaced before installEvent runs, so the
     * install reads the patched file. For example, from "</components>" and a to that ends in
     * "</components>" adds one component just before the list closes.
     */
    private QMQuickEvent load(String from, String to) throws Exception {
        int port = AppHost.startServer();
        Path xml = AppHost.data.toPath().resolve("apps/" + APP_ID + "/application.xml");
        Files.writeString(xml, Files.readString(xml).replace(from, to));
        return AppHost.installEvent(APP_ID, port);
    }

    private QMQuickEvent load() throws Exception {
        // Replacing the empty string with itself leaves every character as it was, so the event
        // installs with application.xml unchanged.
        return load("", "");
    }

    /** After the data update, the chain posts the refresh of the first configured component after logon (My Notes; no My Schedule). */
    @Test
    public void postLoginRefreshGoesToTheFirstConfiguredComponent() throws Exception {
        // The added component with key my-notes is what makes a notes refresh the expected first
        // post-login event.
        QMQuickEvent event = load("</components>", "<component id=\"30\" name=\"My Notes\" key=\"my-notes\" version=\"1.0\" "
                + "title=\"Notes\" visible=\"true\"/></components>");
        List<Object> posted = new ArrayList<>();
        // Otto finds the @Subscribe methods on this object's class, so both refresh event types
        // land in posted in the order they arrive.
        Object listener = new Object() {
            @Subscribe public void notes(QMPostLoginMyNotesRefreshEvent e) { posted.add(e); }
            @Subscribe public void schedule(QMPostLoginMyScheduleRefreshEvent e) { posted.add(e); }
        };
        // Registered only for this test and removed in the finally block, so a failed assertion
        // leaves no listener on the bus for later tests.
        QMEventBus.getInstance().register(listener);
        try {
            QMDataRefreshEventDispatcher.getInstance().triggerUpdates(event);
            // The condition idles the main looper each time it is checked, so refresh events
            // posted to the main thread get delivered while await waits.
            await("refresh posted", () -> { shadowOf(Looper.getMainLooper()).idle(); return !posted.isEmpty(); });
            // posted.toString() is the failure message, showing what arrived when the first event
            // is of the wrong type.
            assertTrue(posted.toString(), posted.get(0) instanceof QMPostLoginMyNotesRefreshEvent);
            // The server's log for this app must hold a getStatus call, which shows that
            // triggerUpdates reached the server before the refresh was posted.
            assertTrue(AppHost.received(APP_ID), AppHost.received(APP_ID).contains("getStatus"));
        } finally {
            QMEventBus.getInstance().unregister(listener);
        }
    }

    /** The camera asks for the permission; a denial shows the localised toast, a grant hands back the capture intent. */
    @Test
    public void cameraAsksPermissionThenGivesCaptureIntent() throws Exception {
        QMQuickEvent event = load();
        // Gives the localer a known text for the denial key, so the toast can be compared word for
        // word.
        AppHost.insert(event, "ConferenceDB", "UiStrings", "uiStringId", "u-pd", "key", "ALERT_PERMISSION_DENIED",
                "value", "Camera access was refused");
        List<Intent> photos = new ArrayList<>();
        Uri file = Uri.parse("content://com.dralatix.conference13.files/photo.jpg");

        // No permission is granted yet, so the call starts RuntimePermissionActivity instead of
        // calling back; answer() below picks up that started intent.
        CameraUtility.getChoosePhotoFromCamera(app, event.getLocaler(), file, (intent, e) -> photos.add(intent));
        // Denial path: the permission screen finishes and shows the localised toast, and the
        // callback never runs, so photos stays empty.
        RuntimePermissionActivity ask = answer(PackageManager.PERMISSION_DENIED);
        assertTrue(ask.isFinishing());
        assertEquals("Camera access was refused", ShadowToast.getTextOfLatestToast());
        assertTrue(photos.isEmpty());

        CameraUtility.getChoosePhotoFromCamera(app, event.getLocaler(), file, (intent, e) -> photos.add(intent));
        // Granted on the application before the answer, so later permission checks also pass; the
        // third call below depends on this.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(PackageManager.PERMISSION_GRANTED);
        // The granted answer handed one intent to the callback, and it must be the image-capture
        // action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photos.get(0).getAction());

        // once granted, no more asking
        CameraUtility.getChoosePhotoFromCamera(app, event.getLocaler(), file, (intent, e) -> photos.add(intent));
        // Two intents: one from the granted answer and one from this call, which went straight to
        // the callback.
        assertEquals(2, photos.size());
        // answer() cleared the earlier started intents, so any intent here would mean this call
        // opened the permission screen again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A request that the system interrupts answers with empty arrays; the permission screen closes as on a cancel. */
    @Test
    public void interruptedPermissionRequestClosesAsACancel() {
        List<Intent> photos = new ArrayList<>();
        // No event is loaded and the localer is null, so this path runs without the server.
        CameraUtility.getChoosePhotoFromCamera(app, null, Uri.parse("content://com.dralatix.conference13.files/photo.jpg"),
                (intent, e) -> photos.add(intent));
        RuntimePermissionActivity ask = Robolectric.buildActivity(RuntimePermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The request code is taken from the recorded request so the activity takes it as the
        // answer to its own request, while the empty arrays carry no result.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(ask.isFinishing());
        assertTrue(photos.isEmpty());
    }

    /** The started permission screen asks for the camera; the user's answer comes back as the platform delivers it. */
    private RuntimePermissionActivity answer(int result) {
        // Consumes the next started intent, which must be the permission screen opened by
        // getChoosePhotoFromCamera.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RuntimePermissionActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the screen through create, start and resume, during which it asks for the
        // permission that Robolectric records.
        RuntimePermissionActivity ask = Robolectric.buildActivity(RuntimePermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // One result for the one requested permission, in the same order as the request.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        // Runs the finish, toast and callback work that the screen posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops anything started while answering, so the caller's next getNextStartedActivity sees
        // only later starts.
        shadowOf(app).clearNextStartedActivities();
        return ask;
    }

    /** The candidate zone wins over the chosen global zone, which wins over the open event's zone (UTC). */
    @Test
    public void timeZonePreferencesOverrideTheEventsZone() throws Exception {
        // The returned event is not needed; the install supplies the open event whose zone, UTC,
        // is the fallback.
        load();
        long noonUtc = 1893499200L; // 2030-01-01 12:00 UTC
        // Values written here are read by DateTimeExtensions on its next call, so each assert sees
        // the preference set just before it.
        QMSPManagerImpl prefs = new QMSPManagerImpl(app);
        assertEquals("12:00", DateTimeExtensions.formatTime(app, noonUtc, "HH:mm"));
        prefs.putStringSharedPreferences("globalTimeZone", "America/New_York");
        // New York is five hours behind UTC in January, so 12:00 UTC formats as 07:00.
        assertEquals("07:00", DateTimeExtensions.formatTime(app, noonUtc, "HH:mm"));
        prefs.putStringSharedPreferences("globalTimeZoneCandidate", "Asia/Tokyo");
        // Tokyo is nine hours ahead of UTC, so 12:00 UTC formats as 21:00; the candidate wins
        // although the global zone is still set.
        assertEquals("21:00", DateTimeExtensions.formatTime(app, noonUtc, "HH:mm"));
        assertEquals("Asia/Tokyo", DateTimeExtensions.getCurrentTimeZone(app).getID());
    }

    /** An app screen in front clears the background flag, pausing it sets it; connectivity broadcasts post online/offline. */
    @Test
    public void foregroundAndOnlineFlagsFollowTheApp() throws Exception {
        QMQuickEvent event = load();
        // The events component's main view intent names the agenda screen's class, which is loaded
        // by name below.
        Intent agenda = event.getQMComponentsByKey().get("events").getMainViewIntent(app);
        @SuppressWarnings("unchecked")
        ActivityController<Activity> screen = (ActivityController<Activity>) Robolectric.buildActivity(
                Class.forName(agenda.getComponent().getClassName()).asSubclass(Activity.class), agenda).setup();
        assertFalse(QMApplication.isApplicationBroughtToBackground());
        // Only pause is called, with no stop, so the flag has to be set on pause itself.
        screen.pause();
        assertTrue(QMApplication.isApplicationBroughtToBackground());

        // connectivity changes are posted as online/offline events (QMApplication's own flag is set by its otto handlers, which the test host subclass hides from otto)
        List<Object> posted = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe public void on(OnNetworkConnectedEvent e) { posted.add(true); }
            @Subscribe public void off(OnNetworkDisconnectedEvent e) { posted.add(false); }
        };
        QMEventBus.getInstance().register(listener);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the broadcast below must post a disconnected event.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The receiver runs only once the main looper is idled.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // A connected Wi-Fi network, so the second broadcast must post a connected event.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        QMEventBus.getInstance().unregister(listener);
        // Exactly one event per broadcast, in order: offline, then online; an extra post would
        // make the list longer and fail.
        assertEquals(List.of(false, true), posted);
    }

    /** The blocker covers the screen with its message and progress, swallows touches, and unblock removes it. */
    @Test
    public void uiBlockerCoversAndUncoversTheScreen() throws Exception {
        QMQuickEvent event = load();
        // Cast to AppCompatActivity for its support fragment manager, which the blocker needs.
        AppCompatActivity screen = (AppCompatActivity) AppHost.start(event.getQMComponentsByKey().get("events").getMainViewIntent(app));
        FragmentManager fm = screen.getSupportFragmentManager();
        // android.R.id.content is the window's content container, so the blocker lies over the
        // whole screen.
        UiBlockerFragment blocker = UiBlockerFragment.block(fm, android.R.id.content, false, "Installing Alpha Summit");
        // Runs the fragment transaction so the blocker's view exists before the progress update.
        shadowOf(Looper.getMainLooper()).idle();
        blocker.updateProgress(40);
        View cover = blocker.getView();
        assertNotNull(cover);
        assertTrue(AppHost.texts(cover), AppHost.texts(cover).contains("Installing Alpha Summit"));
        assertEquals(40, AppHost.find(cover, ProgressBar.class).getProgress());
        // true means the cover used the tap at (5, 5) itself, so it never reaches the screen
        // underneath.
        assertTrue(cover.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0)));

        UiBlockerFragment.unblock(fm);
        shadowOf(Looper.getMainLooper()).idle();
        // After unblock and an idle, no fragment is left under the blocker's tag.
        assertNull(fm.findFragmentByTag(UiBlockerFragment.TAG));
    }

    /** The SSO web page reads the authData cookie the login page set, returns name and token, and clears the cookies. */
    @Test
    public void ssoWebPageReturnsTheCookiesNameAndToken() throws Exception {
        QMQuickEvent event = load("</components>", "<component id=\"22\" name=\"WebView\" key=\"webview\" version=\"1.0\" "
                + "title=\"Site\" visible=\"true\"/></components>");
        Intent intent = event.getQMComponentsByKey().get("webview").getMainViewIntent(app);
        Bundle options = new QMWebViewOptions().url("https://sso.alpha.test/login").enableJavaScript(true).build();
        // Turns on the cookie parsing that the rest of this test checks.
        options.putBoolean(QMBundleKeys.SSO_LOGON_PARSE_COOKIE, true);
        intent.putExtras(options);
        Activity page = AppHost.start(intent);
        WebView[] web = new WebView[1];
        // The web view appears later than the activity; the one-element array lets the lambda
        // store the view it finds, which a local variable cannot do.
        await("web view", () -> (web[0] = AppHost.find(page.getWindow().getDecorView(), WebView.class)) != null);
        // With the client from the shadow, the test calls onPageFinished directly instead of
        // loading pages.
        QMWebViewClient client = (QMWebViewClient) shadowOf(web[0]).getWebViewClient();

        String url = "https://sso.alpha.test/done";
        client.onPageFinished(web[0], "https://sso.alpha.test/login"); // the login form: no cookie yet
        // RESULT_CANCELED is an activity's default result, so no result has been set yet.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The cookie holds URL-encoded JSON with nameId and token fields, which the client must
        // decode to set the result extras.
        CookieManager.getInstance().setCookie(url, "authData=" + URLEncoder.encode("{\"nameId\":\"ann@alpha.test\",\"token\":\"tk-42\"}", "UTF-8"));
        client.onPageFinished(web[0], url);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("ann@alpha.test", shadowOf(page).getResultIntent().getStringExtra(QMBundleKeys.SSO_QM_NAME));
        assertEquals("tk-42", shadowOf(page).getResultIntent().getStringExtra(QMBundleKeys.SSO_QM_TOKEN));
        // Reading the cookie back gives null because the client cleared it after using it.
        assertNull(CookieManager.getInstance().getCookie(url));
    }

    /** The agenda's day strip shows one day per session date; tapping a day makes it the active one (and scrolls the list there). */
    @Test
    public void dayStripJumpsThroughTheAgenda() throws Exception {
        QMQuickEvent event = load();
        // Two sessions share the first date and one falls on the next, so the strip must show two
        // days, not three.
        AppHost.insert(event, "ConferenceDB", "Events", "eventId", "s-1", "title", "Opening Keynote", "eventDate", "2030-05-10",
                "startTime", "09:00", "endTime", "10:00", "sortOrder", "1");
        AppHost.insert(event, "ConferenceDB", "Events", "eventId", "s-2", "title", "Data at Scale", "eventDate", "2030-05-10",
                "startTime", "10:30", "endTime", "11:30", "sortOrder", "2");
        AppHost.insert(event, "ConferenceDB", "Events", "eventId", "s-3", "title", "Closing Panel", "eventDate", "2030-05-11",
                "startTime", "16:00", "endTime", "17:00", "sortOrder", "3");
        Activity screen = AppHost.start(event.getQMComponentsByKey().get("events").getMainViewIntent(app));
        // The last session appearing in the list shows that the agenda has loaded before the strip
        // is searched.
        AppHost.awaitList(screen, android.widget.ListView.class, "Closing Panel");
        View root = screen.getWindow().getDecorView();
        List<View> days = new ArrayList<>();
        // Day views are found by a content-description prefix that matches both session dates, in
        // view order.
        for (View v : AppHost.all(root, View.class)) {
            if (v.getContentDescription() != null && v.getContentDescription().toString().startsWith("2030-05-1")) days.add(v);
        }
        assertEquals(2, days.size());
        assertEquals("2030-05-10", days.get(0).getContentDescription().toString());
        assertEquals("2030-05-11", days.get(1).getContentDescription().toString());

        assertEquals("F\n", AppHost.texts(days.get(0)));
        assertEquals("S\n", AppHost.texts(days.get(1)));
        // Before any tap the first day is the active one.
        assertEquals(List.of(true, false), List.of(active(days.get(0)), active(days.get(1))));
        View second = days.get(1);
        while (!second.hasOnClickListeners() && second.getParent() instanceof View) second = (View) second.getParent();
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap moves the active state to the second day and takes it from the first.
        assertEquals(List.of(false, true), List.of(active(days.get(0)), active(days.get(1))));
    }

    /** Whether the day's date drawable is shown as the active day. */
    private static boolean active(View day) throws Exception {
        Object d = AppHost.find(day, android.widget.ImageView.class).getDrawable();
        // Reflection, because the drawable's class isn't imported here; a drawable without
        // getActive throws NoSuchMethodException, and a null result throws on unboxing.
        return (Boolean) d.getClass().getMethod("getActive").invoke(d);
    }
}
