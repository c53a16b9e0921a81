/*
 * Hands push payloads to QMFirebaseMessagingService directly and checks what follows. That covers
 * system notifications, the event's notification center list and its delete action, the analytics
 * upload when the screen turns off, and push token registration across logout and logon. setUp
 * installs evt-alpha with a hidden Push Messaging component, copies the bundled ConferenceDB asset
 * into the container app's events directory and adds an evt-alpha row to the container's
 * MySnapEvents table. The push helpers build the Bundle a RemoteMessage is made from. contextMenu
 * adapts a RoboMenu so that a fragment's context-menu code can be called without a real
 * long-press.
 */
package com.dralatix.conference.pushmessaging;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.messaging.MessagingTest;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.push.QMFirebaseMessagingService;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;

/**
 * Push messages: two pushes for evt-alpha handed to the app's Firebase service as
 * Firebase would hand them; their notifications,
 * the notification center listing them, deleting one there; then the screen turning off sends the analytics session.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Replaced in the tests by manager.getQuickEvent("evt-alpha") once evt-alpha has been made the
     * current event.
     */
    private QMQuickEvent quick;
    private QMMultiEventManager manager;

    @Before
    public void setUp() throws Exception {
        quick = MessagingTest.install("<component id=\"41\" name=\"Push Messaging\" key=\"push-messaging\" version=\"1.0\" title=\"Notifications\" visible=\"false\"/>");
        manager = ((QMApplication) RuntimeEnvironment.getApplication()).getAppComponent().getMultiEventManager();
        // The container is its own quick event with its own app id, separate from evt-alpha; its
        // id names the directory and database context used below.
        String container = manager.loadContainerQuickEvent(RuntimeEnvironment.getApplication()).getAppId();
        // the container's content database, as its first data load leaves it
        java.io.File db = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "events/" + container + "/db/ConferenceDB_en_US.db");
        db.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the copy overwrite a database file that is already there instead
        // of failing.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ConferenceDB.db")) {
            java.nio.file.Files.copy(in, db.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        ContentValues row = new ContentValues();
        // appID and uuid are both "evt-alpha", the same values push() sends as the appId and the
        // uuid prefix of each message's source id.
        row.put("appID", "evt-alpha");
        row.put("uuid", "evt-alpha");
        row.put("name", "Alpha Summit");
        // The row goes into the container's SnapAppDB, opened under the container id and its
        // selected locale.
        manager.getContainerQuickEvent().getDatabaseManager().getQMDatabase(
                new QMDBContext(container, manager.getQMLocaleManager(container).getSelectedLocale()), "SnapAppDB").insert("MySnapEvents", row);
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private static void push(QMFirebaseMessagingService service, String id, String text, long sent) {
        // Fixes both the app id and the uuid to evt-alpha for the tests in this class.
        push(service, "evt-alpha", "evt-alpha", id, text, sent);
    }

    /** Hands the app's service a push of this event (app id, uuid) as Firebase would. */
    public static void push(QMFirebaseMessagingService service, String appId, String uuid, String id, String text, long sent) {
        Bundle data = new Bundle();
        data.putString("appId", appId);
        data.putString("message", text);
        // The source id joins uuid and push id with a slash; for example, uuid "evt-alpha" and id
        // "p-1" give "evt-alpha/p-1".
        data.putString("custom", "{\"pushMessageSourceId\":\"" + uuid + "/" + id + "\"}");
        // The sent time is in milliseconds. The first test sends p-1 at now minus 60000, so p-2 is
        // 60 seconds newer, and the newest-first order check rests on that.
        data.putLong("google.sent_time", sent);
        data.putString("google.message_id", id);
        // onMessageReceived is called directly on the test thread, so the notifications are
        // asserted right after the two calls without waiting.
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushesNotifyAndFillTheNotificationCenter() throws Exception {
        // setupService creates the service and runs its onCreate before any push is handed to it.
        QMFirebaseMessagingService service = Robolectric.setupService(QMFirebaseMessagingService.class);
        long now = System.currentTimeMillis();
        push(service, "p-1", "Keynote moved to Hall B", now - 60000);
        push(service, "p-2", "Lunch is served", now);
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notes).getAllNotifications().size());
        String texts = "";
        // Each text is followed by "|", so the checks below match a whole notification text and
        // not just part of one.
        for (android.app.Notification n : shadowOf(notes).getAllNotifications()) texts += shadowOf(n).getContentText() + "|";
        assertTrue(texts, texts.contains("Keynote moved to Hall B|") && texts.contains("Lunch is served|"));

        // the notification center of the event lists both, newest first
        manager.setCurrentQuickEventId("evt-alpha");
        // The event is fetched again after evt-alpha has been made current, and its start
        // component builds the home screen.
        quick = manager.getQuickEvent("evt-alpha");
        Activity home = start(quick.getQMStartComponent().getMain9IconIntent(RuntimeEnvironment.getApplication()));
        // The notification menu item opens the center as a DialogFragment tagged
        // "NotificationCenterFragment".
        shadowOf(home).clickMenuItem(R.id.notification);
        DialogFragment[] shownCenter = new DialogFragment[1];
        RecyclerView[] list = new RecyclerView[1];
        // The condition stores the dialog and its RecyclerView as it finds them. It then waits
        // until the rows include the older push.
        await("both listed", () -> (shownCenter[0] = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("NotificationCenterFragment")) != null && shownCenter[0].getView() != null
                && (list[0] = find(shownCenter[0].getView(), RecyclerView.class)) != null && rows(list[0]).contains("Keynote moved"));
        DialogFragment center = shownCenter[0];
        String shown = rows(list[0]);
        // Lunch is served (sent now) must come before Keynote moved (sent 60 seconds earlier).
        assertTrue(shown, shown.indexOf("Lunch is served") < shown.indexOf("Keynote moved"));

        // long-press Delete on the newest removes it
        shadowOf(home.getMainLooper()).idle();
        // findViewByPosition returns null until the RecyclerView has laid out its children.
        // Measuring and laying it out at a fixed 1000 by 2000 forces the first row to exist.
        // Position 0 is the newest push.
        View row = list[0].getLayoutManager().findViewByPosition(0);
        if (row == null) {
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1000, 2000);
            row = list[0].getLayoutManager().findViewByPosition(0);
        }
        // The context menu is built for the row's ll_root view, which is either the row itself or
        // a child of it.
        View root = row.getId() == R.id.ll_root ? row : row.findViewById(R.id.ll_root);
        RoboMenu menu = new RoboMenu(home);
        // Calls the fragment's context-menu code directly through the proxy with no menu info,
        // filling the RoboMenu.
        center.onCreateContextMenu(contextMenu(menu), root, null);
        // The first item is the delete entry; clicking it below runs the fragment's handler.
        MenuItem delete = menu.getItem(0);
        ((org.robolectric.fakes.RoboMenuItem) delete).click();
        // The rows are read right after the click with no wait, so the deletion must update the
        // list synchronously.
        shown = rows(list[0]);
        assertFalse(shown, shown.contains("Lunch is served"));
        assertTrue(shown, shown.contains("Keynote moved"));

        // the screen turning off sends the analytics session (markBulk) the event's screens recorded
        for (int i = 0; i < 12; i++) {
            // Twelve rows of one session, sess-h9, with timestamps in seconds one second apart
            // (now/1000 + 0 through now/1000 + 11) and page ids p0 to p11.
            insert(quick, "UserInfoDB", "Analytics", "methodName", "mark", "appID", "evt-alpha", "timestamp", String.valueOf(now / 1000 + i),
                    "sessionID", "sess-h9", "UDID", "dev-1", "eventName", "view:primary", "pID", "p" + i, "sID", "notifications", "isLoginSession", "0");
        }
        // Broadcasting ACTION_SCREEN_OFF through the application delivers it to registered
        // receivers, which then upload the recorded session as markBulk.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        await("analytics session sent", () -> received("evt-alpha").contains("\"method\":\"markBulk\""));
    }

    /** The device's Google Play services, which Robolectric's device lacks: present and up to date. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Returning ConnectionResult.SUCCESS reports Play services as present and current. The
            // shadow applies only to the test that names it in @Config.
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * A new FCM token is registered with the server for the logged-on attendee; an event
     * screen's start doesn't register it again; logging out unregisters it. Logged on again, the next event screen's
     * start registers it for her.
     */
    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void newTokenIsRegisteredAndLogOutUnregistersIt() throws Exception {
        manager.setCurrentQuickEventId("evt-alpha");
        quick = manager.getQuickEvent("evt-alpha");
        // the service is injected once it has kept a push; a token that comes to it then is registered
        QMFirebaseMessagingService service = Robolectric.setupService(QMFirebaseMessagingService.class);
        push(service, "p-1", "Welcome to Alpha Summit", System.currentTimeMillis());
        // onNewToken is called directly, the way Firebase would deliver a new token.
        service.onNewToken("fcm-token-1");
        await("token registered", () -> received("evt-alpha").contains("\"method\":\"pushRegister\"")
                && received("evt-alpha").contains("fcm-token-1"));
        // The component is looked up by the key the component class itself reports.
        QMPushMessagingComponent pushes = (QMPushMessagingComponent) quick.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
        // Registration is recorded per user authentication token, so the check uses the logged-on
        // user's token.
        await("registration kept", () -> pushes.isRegisteredForPush(quick.getQMUserManager().getUserAuthenticationToken()));
        // Starting the home screen here must not register again; the count check below shows that
        // it did not.
        start(quick.getQMStartComponent().getMain9IconIntent(RuntimeEnvironment.getApplication()));
        Boolean[] out = new Boolean[1];
        // The logout callback's result is not checked; the test waits for the pushUnregister
        // request instead.
        quick.getQMUserManager().getLogOnComponent().logOutRPC(RuntimeEnvironment.getApplication(), (ok, e) -> out[0] = ok);
        await("token unregistered", () -> received("evt-alpha").contains("\"method\":\"pushUnregister\""));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count is always the
        // number of markers plus one. A log of "a M b" splits into 2 pieces, so 2 means exactly
        // one pushRegister so far.
        assertEquals(received("evt-alpha"), 2, received("evt-alpha").split("\"method\":\"pushRegister\"", -1).length);

        // logged on again, she is registered by the next event screen's start (not by the logon itself)
        Boolean[] in = new Boolean[1];
        quick.getQMUserManager().getLogOnComponent().logOn(RuntimeEnvironment.getApplication(), (ok, e) -> in[0] = ok,
                "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on again", () -> in[0] != null);
        // The logon itself still leaves exactly one pushRegister in the log.
        assertEquals(received("evt-alpha"), 2, received("evt-alpha").split("\"method\":\"pushRegister\"", -1).length);
        start(quick.getQMStartComponent().getMain9IconIntent(RuntimeEnvironment.getApplication()));
        // Three pieces means a second pushRegister was sent when the home screen started.
        await("registered on the screen's start", () -> received("evt-alpha").split("\"method\":\"pushRegister\"", -1).length == 3);
        String sent = received("evt-alpha");
        // Takes the text from the last pushRegister marker to the end of that line, so the token
        // check applies only to the newest registration.
        assertTrue(sent, sent.substring(sent.lastIndexOf("\"method\":\"pushRegister\"")).split("\n")[0].contains("fcm-token-1"));
        await("kept as registered", () -> pushes.isRegisteredForPush(quick.getQMUserManager().getUserAuthenticationToken()));
    }

    /** A context menu over a plain menu, as the list's long-press hands it to the fragment. */
    public static ContextMenu contextMenu(RoboMenu menu) {
        // Every ContextMenu call is forwarded to RoboMenu's public method of the same name and
        // parameter types. A method RoboMenu lacks returns the proxy itself when its return type
        // is ContextMenu, which keeps chained calls working, and null otherwise.
        return (ContextMenu) java.lang.reflect.Proxy.newProxyInstance(ContextMenu.class.getClassLoader(), new Class<?>[] {ContextMenu.class},
                (proxy, method, args) -> {
                    try {
                        return RoboMenu.class.getMethod(method.getName(), method.getParameterTypes()).invoke(menu, args);
                    } catch (NoSuchMethodException e) {
                        return method.getReturnType() == ContextMenu.class ? proxy : null;
                    }
                });
    }
}
