package com.dralatix.conference.logon;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Logon, user-session (U1-U3) jobs against the stand-in server's evt-alpha (attendees Ann and Bob). */
@RunWith(RobolectricTestRunner.class)
public class LogonTest {
    private static final String APP_ID = "evt-alpha";

    /** Every rule the server knows, as the change-password screen shows them (0 = off). */
    private static final String RULES = "{\"minLength\":8,\"oneDigit\":1,\"oneUpperCase\":0,\"oneLowerCase\":0,"
            + "\"oneSpecialCharacter\":0,\"cannotContainUserName\":0}";

    private QMQuickEvent event;
    private QMUserManager user;

    /** Starts the server, adds these attributes to the event's logon component and these data files, installs the event. */
    private void load(String logonAttributes, String... files) throws Exception {
        int port = AppHost.startServer();
        File xml = new File(AppHost.data, "apps/" + APP_ID + "/application.xml");
        Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("allowSelfSignUp=\"false\"", logonAttributes));
        for (int i = 0; i < files.length; i += 2) Files.writeString(file(files[i]).toPath(), files[i + 1]);
        event = AppHost.installEvent(APP_ID, port);
        user = event.getQMUserManager();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private static File file(String name) {
        return new File(AppHost.data, "apps/" + APP_ID + "/" + name);
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the shown view (or the clickable parent of the text) whose text is this one. */
    private static void click(View screen, String text) {
        await(text + " shown", () -> texts(screen).contains(text));
        for (TextView v : all(screen, TextView.class)) {
            if (v.getText().toString().equals(text)) {
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                assertTrue(text + " enabled", target.isEnabled());
                target.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(screen));
    }

    /** Types these texts into the last shown text fields of the screen, once there are at least that many. */
    private static void type(View screen, String... values) {
        await(values.length + " fields", () -> all(screen, EditText.class).size() >= values.length);
        List<EditText> fields = all(screen, EditText.class);
        for (int i = 0; i < values.length; i++) fields.get(fields.size() - values.length + i).setText(values[i]);
    }

    /** The shown dialog once it holds this text; its positive button is then pressed. */
    private static void confirm(String wanted) {
        Dialog[] d = new Dialog[1];
        await("dialog with " + wanted, () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && texts(d[0].getWindow().getDecorView()).contains(wanted));
        Button ok = d[0] instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d[0]).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d[0]).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
    }

    /** Opens the logon screen as the app does (U2: the logon component, no SSO configured), types and logs in. */
    private Activity logOn(String username, String password) {
        Intent intent = user.getLogOnView();
        assertEquals(LogonFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity logon = start(intent);
        type(screen(logon), username, password);
        click(screen(logon), event.getLocaler().getString(L.BUTTON_LOGIN));
        return logon;
    }

    /** Jobs 1, 11, U1-U3: the right password logs Ann in and the screen returns; logging out ends the session. */
    @Test
    public void logInWithEmailAndPasswordThenLogOut() throws Exception {
        load("allowSelfSignUp=\"false\"");
        Activity logon = logOn("ann@alpha.test", "ann-pass");
        await("logon screen finished", logon::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
        assertTrue(user.getUserLoggedIn());
        assertEquals("a-ann", user.getUserAttendeeId());
        String token = user.getUserAuthenticationToken();
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"method\":\"login\",\"params\":[\"ann@alpha.test\",\"***\""));

        Boolean[] done = new Boolean[1];
        user.getLogOnComponent().logOutRPC(logon, (ok, e) -> done[0] = ok);
        await("logout answered", () -> done[0] != null);
        assertTrue(done[0]);
        assertFalse(user.getUserLoggedIn());
        assertEquals("", user.getUserAuthenticationToken() == null ? "" : user.getUserAuthenticationToken());
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"method\":\"logout\",\"params\":[\"" + token + "\"]"));
    }

    /** Job 1: a wrong password is refused; the screen stays, tells why, and nobody is logged in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        load("allowSelfSignUp=\"false\"");
        Activity logon = logOn("bob@alpha.test", "wrong");
        await("refusal shown", () -> ShadowToast.getLatestToast() != null);
        assertEquals(event.getLocaler().getString(L.ALERT_AUTHENTICATION_FAILURE), ShadowToast.getTextOfLatestToast());
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"method\":\"login\",\"params\":[\"bob@alpha.test\",\"***\""));
        assertFalse(logon.isFinishing());
        assertFalse(user.getUserLoggedIn());
    }

    /**
     * Jobs 4 and 5: "update password" on the logon screen mails Ann a temporary password; logging in with it makes
     * the server demand a new one, which the change-password screen (rules from the server) sets.
     */
    @Test
    public void requestTemporaryPasswordThenChangeIt() throws Exception {
        load("allowSelfSignUp=\"false\" allowPasswordReset=\"true\"", "passwordRules.json", RULES);
        Activity logon = start(user.getLogOnView());
        click(screen(logon), event.getLocaler().getString(L.BUTTON_UPDATE_PASSWORD));
        Intent request = nextStarted(logon);
        assertEquals(PasswordRequestFragmentActivity.class.getName(), request.getComponent().getClassName());
        Activity requestScreen = start(request);
        type(screen(requestScreen), "ann@alpha.test");
        click(screen(requestScreen), event.getLocaler().getString(L.BUTTON_SEND));
        confirm(event.getLocaler().getString(L.ALERT_UPDATE_PASSWORD_EMAIL_SENT_MESSAGE));
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"method\":\"generateTempPassword\",\"params\":[\"ann@alpha.test\",\"en_US\",true]"));
        String temporary = com.google.gson.JsonParser.parseString(read("tempPasswords.json")).getAsJsonObject().get("a-ann").getAsString();

        logon = logOn("ann@alpha.test", temporary);
        Intent change = nextStarted(logon);
        assertEquals(PasswordChangeFragmentActivity.class.getName(), change.getComponent().getClassName());
        Activity changeScreen = start(change);
        await("password rules asked", () -> received(APP_ID).contains("\"method\":\"getPasswordRules\""));
        type(screen(changeScreen), "newpass12", "newpass12");
        click(screen(changeScreen), event.getLocaler().getString(L.BUTTON_SAVE));
        confirm(event.getLocaler().getString(L.ALERT_PASSWORD_UPDATED_MESSAGE));
        Activity logonScreen = logon;
        await("logon finished", logonScreen::isFinishing);
        assertTrue(user.getUserLoggedIn());
        assertEquals("a-ann", user.getUserAttendeeId());
        assertTrue(read("passwords.json"), read("passwords.json").contains("\"a-ann\":\"newpass12\""));
        assertTrue(received(APP_ID), received(APP_ID).contains("\"method\":\"resetPassword\""));
    }

    /** Job 2: with self sign-up on, the server knows Bob's email (login form, prefilled) but not Carl's (sign-up). */
    @Test
    public void checkEmailLeadsToLoginOrSignUp() throws Exception {
        load("allowSelfSignUp=\"true\"", "passwordRules.json", RULES);
        Activity known = start(user.getLogOnView());
        type(screen(known), "bob@alpha.test");
        click(screen(known), event.getLocaler().getString(L.BUTTON_NEXT));
        await("login form for bob", () -> all(screen(known), EditText.class).size() == 2
                && all(screen(known), EditText.class).get(0).getText().toString().equals("bob@alpha.test"));

        Activity unknown = start(user.getLogOnView());
        type(screen(unknown), "carl@alpha.test");
        click(screen(unknown), event.getLocaler().getString(L.BUTTON_NEXT));
        Intent signup = nextStarted(unknown);
        assertEquals(SignupFragmentActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("carl@alpha.test", signup.getStringExtra("loginUsername"));
    }
}
