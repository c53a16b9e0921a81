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
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Logon, the user session, the idle logout and the attendees' privacy prompt at first login against the stand-in
 * server's evt-alpha (attendees Ann and Bob).
 */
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
        load(xml -> xml.replace("allowSelfSignUp=\"false\"", logonAttributes), files);
    }

    /** Starts the server, edits the event's application.xml so, adds these data files, installs the event. */
    private void load(java.util.function.UnaryOperator<String> edit, String... files) throws Exception {
        int port = AppHost.startServer();
        File xml = new File(AppHost.data, "apps/" + APP_ID + "/application.xml");
        Files.writeString(xml.toPath(), edit.apply(Files.readString(xml.toPath())));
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

    /** Opens the logon screen as the app does (the logon component, no SSO configured), types and logs in. */
    private Activity logOn(String username, String password) {
        Intent intent = user.getLogOnView();
        assertEquals(LogonFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity logon = start(intent);
        type(screen(logon), username, password);
        click(screen(logon), event.getLocaler().getString(L.BUTTON_LOGIN));
        return logon;
    }

    /** The right password logs Ann in and the screen returns; logging out ends the session. */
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

    /** A wrong password is refused; the screen stays, tells why, and nobody is logged in. */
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
     * "update password" on the logon screen mails Ann a temporary password; logging in with it makes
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

    /** Leaving the password-request screen before the server answers; the mail is still asked for and the answer is dropped quietly. */
    @Test
    public void leaveRequestScreenBeforeAnswer() throws Exception {
        load("allowSelfSignUp=\"false\" allowPasswordReset=\"true\"");
        Activity logon = start(user.getLogOnView());
        click(screen(logon), event.getLocaler().getString(L.BUTTON_UPDATE_PASSWORD));
        ActivityController<PasswordRequestFragmentActivity> request =
                Robolectric.buildActivity(PasswordRequestFragmentActivity.class, nextStarted(logon)).setup();
        type(screen(request.get()), "ann@alpha.test");
        click(screen(request.get()), event.getLocaler().getString(L.BUTTON_SEND));
        request.pause().stop().destroy();
        await("temporary password made", () -> file("tempPasswords.json").exists());
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"method\":\"generateTempPassword\",\"params\":[\"ann@alpha.test\""));
    }

    /** With self sign-up on, the server knows Bob's email (login form, prefilled) but not Carl's (sign-up). */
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

    /** With self sign-up on, Carl's email check leads to the sign-up form, filled in and scrolled to its submit button. */
    private Activity carlsSignUpForm() throws Exception {
        load("allowSelfSignUp=\"true\"", "passwordRules.json", RULES);
        Activity check = start(user.getLogOnView());
        type(screen(check), "carl@alpha.test");
        click(screen(check), event.getLocaler().getString(L.BUTTON_NEXT));
        Activity form = start(nextStarted(check));
        type(screen(form), "Carl", "Moss", "carl@alpha.test", "carlpass9");
        android.widget.ListView rows = AppHost.find(screen(form), android.widget.ListView.class);
        rows.setSelection(rows.getAdapter().getCount() - 1); // the submit button is below the fold
        return form;
    }

    /** Carl signs up (names and password on the form, username from the email check) and is logged in. */
    @Test
    public void signUpThenLoggedIn() throws Exception {
        Activity form = carlsSignUpForm();
        click(screen(form), event.getLocaler().getString(L.BUTTON_SUBMIT));
        await("logged in", () -> user.getUserLoggedIn());
        String got = received(APP_ID);
        assertTrue(got, got.contains("\"http\":\"POST\",\"path\":\"attendees\",\"email\":\"carl@alpha.test\""));
        assertTrue(got, got.contains("{\"method\":\"login\",\"params\":[\"carl@alpha.test\",\"***\""));
        assertTrue(read("tables/Attendees.json"), read("tables/Attendees.json").contains("\"firstName\":\"Carl\",\"lastName\":\"Moss\""));
        assertEquals(com.google.gson.JsonParser.parseString(read("passwords.json")).getAsJsonObject().entrySet().stream()
                .filter(e -> e.getValue().getAsString().equals("carlpass9")).findFirst().get().getKey(), user.getUserAttendeeId());
    }

    /** A password typed on the sign-up form is checked against the rules (a cross on each failed one) on the main thread, which owns the field. */
    @Test
    public void signUpChecksThePasswordOnTheMainThread() throws Exception {
        Activity form = carlsSignUpForm();
        List<EditText> fields = all(screen(form), EditText.class);
        boolean[] readElsewhere = new boolean[1];
        fields.get(fields.size() - 1).setEditableFactory(new Editable.Factory() {
            @Override
            public Editable newEditable(CharSequence source) {
                return new SpannableStringBuilder(source) {
                    @Override
                    public String toString() {
                        readElsewhere[0] |= Looper.myLooper() != Looper.getMainLooper();
                        return super.toString();
                    }
                };
            }
        });
        fields.get(fields.size() - 1).setText("short");
        await("the failed rules marked", () -> texts(screen(form)).contains("\u2717"));
        assertFalse(readElsewhere[0]);
    }

    /** While the server cannot be reached, Carl's sign-up shows the error dialog and logs no one in, and an email check answers that the address is unknown. */
    @Test
    public void signUpWithTheServerDownShowsAnError() throws Exception {
        Activity form = carlsSignUpForm();
        EventServer.stop();
        click(screen(form), event.getLocaler().getString(L.BUTTON_SUBMIT));
        confirm(event.getLocaler().getString(L.ALERT_ERROR_MESSAGE));
        assertFalse(user.getUserLoggedIn());
        Activity again = start(user.getLogOnView());
        type(screen(again), "carl@alpha.test");
        click(screen(again), event.getLocaler().getString(L.BUTTON_NEXT));
        confirm(event.getLocaler().getString(L.ALERT_INVALID_USER_NAME_MESSAGE));
    }

    /**
     * With the session-management component, a screen resumed after the idle period that the server
     * set has passed shows the "session expired" dialog, which cannot be cancelled; OK logs Ann out on the server.
     */
    @Test
    public void idleSessionIsLoggedOut() throws Exception {
        // the logon component's tag is closed by the added component's own end
        load("allowSelfSignUp=\"false\"/>\n<component id=\"11\" name=\"Logout Management\" key=\"session-management\" version=\"1.0\" visible=\"false\"");
        Activity logon = logOn("ann@alpha.test", "ann-pass");
        await("logged in", logon::isFinishing);
        user.setQPSessionIdlePeriod(60);
        user.setUserLastSeenMillis(System.currentTimeMillis() - 61000);
        start(user.getLogOnComponent().getPasswordRequestIntent(logon));
        Dialog[] d = new Dialog[1];
        await("session dialog", () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing());
        assertTrue(texts(d[0].getWindow().getDecorView()),
                texts(d[0].getWindow().getDecorView()).contains(event.getLocaler().getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_TITLE)));
        assertFalse(shadowOf(d[0]).isCancelable());
        confirm(event.getLocaler().getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_TITLE));
        await("logged out", () -> !user.getUserLoggedIn());
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"method\":\"logout\""));
    }

    /**
     * With an event-level logon and the attendees' privacy prompt on, Ann's first login leads to the
     * privacy settings (her flags as the login stored them); switching "allow email" on and continuing saves it on the
     * server (updateAttendeeProfile) and on her local row.
     */
    @Test
    public void privacySettingsAtFirstLogin() throws Exception {
        load(xml -> xml.replace("Feature Level", "Event Level").replace("requireLogin=\"true\"/>", "requireLogin=\"true\" promptPrivacy=\"true\">"
                + "<listItem name=\"publish\" titleStringKey=\"LABEL_PUBLISH\" isVisible=\"true\" isEditable=\"true\"/>"
                + "<listItem name=\"allowEmail\" titleStringKey=\"LABEL_ALLOW_EMAIL\" isVisible=\"true\" isEditable=\"true\"/></component>")
                .replace("</components>", "<component id=\"41\" name=\"Settings\" key=\"settings\" version=\"1.0\" title=\"My Profile\" visible=\"true\"/></components>"));
        Activity logon = logOn("ann@alpha.test", "ann-pass");
        Intent privacy = nextStarted(logon);
        assertEquals("com.dralatix.conference.attendees.view.privacysettings.PrivacySettingsFragmentActivity", privacy.getComponent().getClassName());
        Activity settings = start(privacy);
        await("two toggles", () -> all(screen(settings), android.widget.CompoundButton.class).size() == 2);
        List<android.widget.CompoundButton> toggles = all(screen(settings), android.widget.CompoundButton.class);
        assertFalse(toggles.get(1).isChecked());
        toggles.get(1).performClick();
        android.widget.ListView rows = AppHost.find(screen(settings), android.widget.ListView.class);
        rows.setSelection(rows.getAdapter().getCount() - 1);
        click(screen(settings), event.getLocaler().getString(L.BUTTON_CONTINUE));
        await("saved on the server", () -> received(APP_ID).contains("\"method\":\"updateAttendeeProfile\""));
        assertTrue(received(APP_ID), received(APP_ID).contains("allowEmail"));
        com.dralatix.conference.attendees.QMAttendeesComponent attendees =
                (com.dralatix.conference.attendees.QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        await("saved locally", () -> attendees.getQPAttendeeDAO().init("a-ann").getAllowEmail());
        assertTrue(user.getUserHasSubmittedPrivacySettings());
    }

    /** The side-panel screen asked for the attendees (login required) tells so; its Log in button opens the logon screen for them. */
    @Test
    public void featureNeedsLogin() throws Exception {
        load("allowSelfSignUp=\"false\"");
        Intent drawer = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dralatix.conference.start.MainDrawerActivity.class);
        drawer.putExtra("snapEventAppId", APP_ID);
        drawer.putExtra("mainEventCurrentComponentShowingName", "Attendees");
        Activity host = start(drawer);
        View button = screen(host).findViewById(com.dralatix.conference13.R.id.loginPromptButton);
        await("warning", () -> button != null && texts(screen(host)).contains(event.getLocaler().getString(L.BUTTON_LOGIN)));
        button.performClick();
        Intent login = nextStarted(host);
        assertEquals(LogonFragmentActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13", login.getStringExtra("loginComponentIdToLoginFor"));
    }

    /** When the server names the event's "do not sell my personal info" page, the logon screen links to it. */
    @Test
    public void linksToDoNotSellPage() throws Exception {
        load("allowSelfSignUp=\"false\"");
        Files.writeString(file("event.json").toPath(), read("event.json").replaceFirst("\\{", "{\"ccpaUrl\": \"http://127.0.0.1/alpha/privacy\", "));
        Activity logon = start(user.getLogOnView());
        click(screen(logon), event.getLocaler().getString(L.LABEL_DO_NOT_SELL_MY_PERSONAL_INFO));
        Intent page = nextStarted(logon);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1/alpha/privacy", String.valueOf(page.getData()));
    }
}
