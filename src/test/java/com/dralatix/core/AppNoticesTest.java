/*
 * Checks app-wide state and notices. These cover the online and foreground flags, resending of
 * queued requests after a connectivity broadcast, the removed-attendee dialog with its logout, and
 * an install id kept on disk. The network helper drives connectivity through Robolectric's
 * ConnectivityManager shadow and the real broadcast. The reconnect test must go offline, stop the
 * server and queue a submit, in that order, before it restarts the server on the same port and
 * reconnects.
 */
package com.dralatix.core;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralatix.analytics.Installation;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.event.NonExistentAttendeeEvent;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.sessioncheckin.PinCodeTest;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Foreground/online flags (a connectivity broadcast brings the resend of the queued requests), the notices every screen
 * shows (a cached request's result, the removed-attendee dialog and its logout) and a stable install id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNoticesTest {
    /**
     * The Robolectric application cast to the app's own class, used as context and to read its
     * static flags.
     */
    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Sets what the device's connectivity reports and sends the broadcast Android sends on a change. */
    private void network(boolean up) {
        // A null active network stands for no connection; otherwise the network is a connected
        // Wi-Fi network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Idling the main looper delivers the broadcast to the app's receivers before this method
        // returns, so the caller can assert the flag right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game submit made while the server is unreachable is queued; back online it is sent and the screen shows its result; a removed attendee is told and logged out. */
    @Test
    public void noticesOnAScreenAfterReconnectAndAttendeeRemoval() throws Exception {
        QMQuickEvent event = PinCodeTest.logOnWith(
                "<component id=\"33\" name=\"Game Center\" key=\"gamification\" version=\"1.0\" title=\"Game\" visible=\"true\"/>",
                "GameActivity", PinCodeTest.GAME);
        // The port is read before the server is stopped, so it can be restarted on the same port
        // and the event's RPC URLs still reach it.
        int port = URI.create(event.getRPCUrl("gameSubmit")).getPort();
        // The notices are checked on an ordinary screen, the events component's main screen.
        Activity screen = AppHost.start(event.getQMComponentsByKey().get("events").getMainViewIntent(app));
        assertFalse(QMApplication.isApplicationBroughtToBackground());

        // offline: the flag drops and a contact swap's game submit fails and is queued
        network(false);
        assertFalse(QMApplication.isOnline());
        // The connection is dropped first and then the server is stopped, so the submit below
        // cannot get through and has to be cached.
        EventServer.stop();
        QMGamificationComponent game = (QMGamificationComponent) event.getQMComponentsByKey().get("gamification");
        game.submitGameActivity(null, "contactExchange", "a-bob");
        // The failed submit is expected to be the only request cached for this app id.
        await("the submit queued", () -> ((QMQuickEventBase) event).getQuickEventComponent().getWebCacheManager()
                .getCachedRequests(event.getAppId()).size() == 1);
        // received lists what the server got for the app, so the absence of gameSubmit shows that
        // nothing reached it while offline.
        assertFalse(received(event.getAppId()).contains("gameSubmit"));

        // online again: the flag rises, the queue is resent and the screen shows the server's answer for it
        EventServer.start(port, AppHost.data);
        // Resending is triggered only through the connectivity broadcast; the test never calls the
        // cache directly.
        network(true);
        assertTrue(QMApplication.isOnline());
        await("the queued submit sent", () -> received(event.getAppId()).contains("\"method\":\"gameSubmit\""));
        String notice = "Nice! +5 for the swap";
        // The server's answer may appear as a toast or as text in the screen's views, so either
        // one is accepted.
        await("notice " + notice, () -> ShadowToast.showedToast(notice) || AppHost.texts(screen.getWindow().getDecorView()).contains(notice));
        await("the queue emptied", () -> ((QMQuickEventBase) event).getQuickEventComponent().getWebCacheManager()
                .getCachedRequests(event.getAppId()).isEmpty());

        // the attendee was removed on the server: a dialog says so, and its OK logs out and restarts the start-up flow
        QMEventBus.getInstance().post(new NonExistentAttendeeEvent());
        await("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message is compared with the event's localized string, not with fixed text.
        assertEquals(event.getLocaler().getString(L.ALERT_SESSION_MANAGEMENT_ATTENDEE_DELETED_MESSAGE), shown);
        // The positive button sends the logout call and then starts the start-up flow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("logout sent", () -> received(event.getAppId()).contains("\"method\":\"logout\""));
        Intent next = AppHost.nextStarted(screen);
        assertEquals(AppStartupFlowActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The first read writes a random id to filesDir/INSTALLATION; after a restart (memory cleared) the same id is read back. */
    @Test
    public void installIdIsKeptAcrossRestarts() throws Exception {
        // sID is a static in-memory cache of the id. Setting it to null through reflection makes
        // the next read go to the file, as a new process would.
        Field memory = Installation.class.getDeclaredField("sID");
        memory.setAccessible(true);
        memory.set(null, null); // a new process
        File file = new File(app.getFilesDir(), "INSTALLATION");
        // Deleting the file forces the first read to create a new id and write it.
        file.delete();
        String full = new Installation().getFullId(app);
        // The pattern checks the 8-4-4-4-12 lowercase hex form of a random UUID.
        assertTrue(full, full.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(full, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        memory.set(null, null);
        // With memory cleared again, getId must read the same id back from the file, returned
        // without its dashes.
        assertEquals(full.replace("-", ""), new Installation().getId(app));
        memory.set(null, null);
        file.delete(); // a new install
        // After both memory and file are cleared, a new random id is generated, so it differs from
        // the first.
        assertFalse(full.equals(new Installation().getFullId(app)));
    }
}
