package com.dralatix.conference.logon;

import static com.dralatix.start.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Logon jobs 1 (log in with email and password) and 11 (log out), against the stand-in server's evt-alpha. */
@RunWith(RobolectricTestRunner.class)
public class LogonTest {
    private static final String APP_ID = "evt-alpha";

    private Context context;
    private QMQuickEvent event;
    private QMUserManager user;

    @Before
    public void loadEvent() throws Exception {
        context = RuntimeEnvironment.getApplication();
        int port = AppHost.startServer();
        File sample = new File(AppHost.data, "apps/" + APP_ID + "/application.xml");
        String xml = new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8)
                .replace("${server}", "http://127.0.0.1:" + port);
        File target = new File(context.getFilesDir().getParentFile(), "events/" + APP_ID + "/application.xml");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        QMMultiEventManager manager = ((QMApplication) context).getAppComponent().getMultiEventManager();
        assertTrue(manager.loadQuickEvents(context, APP_ID));
        manager.setCurrentQuickEventId(APP_ID);
        event = manager.getQuickEvent(APP_ID);
        QMFileManager files = ((QMQuickEventBase) event).getQuickEventComponent().getFileManager();
        install(files, "ConferenceDB_en_US.db", "ConferenceDB.db");
        install(files, "UserInfoDB.db", "UserInfoDB.db");
        user = event.getQMUserManager();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private void install(QMFileManager files, String name, String stock) throws Exception {
        File db = files.getFile(new QMContext(APP_ID), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, name);
        if (!db.exists()) {
            db.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(stock)) {
                Files.copy(in, db.toPath());
            }
        }
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** Opens the logon screen as the app does, types the credentials and presses its login button. */
    private Activity logOn(String username, String password) {
        Intent intent = user.getLogOnView();
        assertEquals(LogonFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity logon = Robolectric.buildActivity(LogonFragmentActivity.class, intent).setup().get();
        View screen = logon.getWindow().getDecorView();
        await("username and password fields", () -> all(screen, EditText.class, new ArrayList<>()).size() == 2);
        List<EditText> fields = all(screen, EditText.class, new ArrayList<>());
        fields.get(0).setText(username);
        fields.get(1).setText(password);
        Button login = null;
        for (Button b : all(screen, Button.class, new ArrayList<>())) {
            if (b.getText().toString().equals(event.getLocaler().getString(L.BUTTON_LOGIN))) login = b;
        }
        assertTrue("login enabled once both fields are filled", login.isEnabled());
        login.performClick();
        return logon;
    }

    private static String received() {
        File f = new File(AppHost.data, "apps/" + APP_ID + "/received.jsonl");
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Job 1 and 11: the right password logs Ann in and the screen returns; logging out ends the server session. */
    @Test
    public void logInWithEmailAndPasswordThenLogOut() throws Exception {
        Activity logon = logOn("ann@alpha.test", "ann-pass");
        await("logon screen finished", logon::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
        assertTrue(user.getUserLoggedIn());
        assertEquals("a-ann", user.getUserAttendeeId());
        String token = user.getUserAuthenticationToken();
        assertTrue(received(), received().contains("{\"method\":\"login\",\"params\":[\"ann@alpha.test\",\"***\""));

        Boolean[] done = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOutRPC(logon, (ok, e) -> done[0] = ok);
        await("logout answered", () -> done[0] != null);
        assertTrue(done[0]);
        assertFalse(user.getUserLoggedIn());
        assertTrue(received(), received().contains("{\"method\":\"logout\",\"params\":[\"" + token + "\"]"));
    }

    /** Job 1: a wrong password is refused; the screen stays, tells why, and nobody is logged in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity logon = logOn("ann@alpha.test", "wrong");
        await("refusal shown", () -> ShadowToast.getLatestToast() != null);
        assertEquals(event.getLocaler().getString(L.ALERT_AUTHENTICATION_FAILURE), ShadowToast.getTextOfLatestToast());
        assertTrue(received(), received().contains("{\"method\":\"login\",\"params\":[\"ann@alpha.test\",\"***\""));
        assertFalse(logon.isFinishing());
        assertFalse(user.getUserLoggedIn());
    }
}
