/*
 * Drives the base screens of one installed event under Robolectric, with a local event server
 * behind them. Each test first calls load, either directly or through webScreen. load starts the
 * server, edits the event's application.xml, optionally writes password rules, and installs the
 * event into the shared field. The test then opens screens through AppHost and polls with await
 * until the expected view, dialog or server request appears. The server is stopped after every
 * test, so each test must call load before it reads event or port.
 */
package com.dralatix.qmactivity;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Base screens and the sign-up form's password rules widget, on evt-alpha. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    /**
     * The event id serves two purposes: it finds the event's folder under AppHost.data, and it
     * selects that event's requests in the server's received log.
     */
    private static final String APP_ID = "evt-alpha";
    /**
     * Used to replace the closing components tag. It adds a visible component keyed webview just
     * before the close, so a plain string replace injects it.
     */
    private static final String WEB_COMPONENT = "<component id=\"22\" name=\"WebView\" key=\"webview\" version=\"1.0\" title=\"Site\" "
            + "visible=\"true\" url=\"https://alpha.test/site\"/></components>";
    /**
     * Set by load. Any test that reads event or port before calling load sees null or 0.
     */
    private QMQuickEvent event;
    private int port;

    /** Starts the server with these replacements in the event's application.xml and this password-rule file, installs the event. */
    private void load(String from, String to, String rules) throws Exception {
        // The server must be running before the event is installed, because installEvent is given
        // its port.
        port = AppHost.startServer();
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        // String.replace rewrites every occurrence. When from and to are both empty, the file is
        // written back unchanged. The edit lands before installEvent, so the installed event reads
        // the edited file.
        Files.writeString(dir.resolve("application.xml"), Files.readString(dir.resolve("application.xml")).replace(from, to));
        // Null rules leaves whatever passwordRules.json the data folder already holds.
        if (rules != null) Files.writeString(dir.resolve("passwordRules.json"), rules);
        event = AppHost.installEvent(APP_ID, port);
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, whether it passed or failed.
        EventServer.stop();
    }

    private static View screen(Activity activity) {
        // The decor view is the window's root, so text and view searches from it cover the whole
        // screen.
        return activity.getWindow().getDecorView();
    }

    /** The shown dialog once it holds this text. */
    private static Dialog dialog(String wanted) {
        // A one-element array lets the lambda passed to await store the dialog it found, since a
        // captured local variable must be effectively final.
        Dialog[] d = new Dialog[1];
        // Keeps polling until the latest dialog exists, is showing, and its window text contains
        // wanted. An earlier dialog with other text keeps the wait going.
        await("dialog with " + wanted, () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && texts(d[0].getWindow().getDecorView()).contains(wanted));
        return d[0];
    }

    /** How many logins the server received for Ann. */
    private static int logins() {
        // Splits the log on the login call with the user's address as its first parameter. With
        // limit -1 trailing empty pieces are kept, so n matches always give n+1 pieces. For
        // example, two logins ending the log give 3 pieces and a count of 2.
        return received(APP_ID).split("\"method\":\"login\",\"params\":\\[\"ann@alpha.test\"", -1).length - 1;
    }

    /** The agenda screen, a plain event screen built on the base activity. */
    private Activity eventScreen() {
        // Looks up the events component by key and starts its main view with the application as
        // context. If the key is absent, get returns null and the call throws.
        return start(event.getQMComponentsByKey().get("events").getMainViewIntent(RuntimeEnvironment.getApplication()));
    }

    /** Known fault: the sign-up form opens (rules arrive before the rules widget's view) and lists the server's rules. */
    @Test
    public void signUpFormShowsThePasswordRules() throws Exception {
        // Turns self sign-up on and serves rules that ask for length 8 and one digit, with every
        // other check set to 0. The form should therefore list those two rules only.
        load("allowSelfSignUp=\"false\"", "allowSelfSignUp=\"true\"", "{\"minLength\":8,\"oneDigit\":1,\"oneUpperCase\":0,"
                + "\"oneLowerCase\":0,\"oneSpecialCharacter\":0,\"cannotContainUserName\":0}");
        Activity logon = start(event.getQMUserManager().getLogOnView());
        await("email field", () -> !all(screen(logon), EditText.class).isEmpty());
        // The first EditText on the log-on screen is used as the email field. Pressing Next with
        // this address must lead to the sign-up screen, which the following lines check.
        all(screen(logon), EditText.class).get(0).setText("carl@alpha.test");
        click(logon, event.getLocaler().getString(L.BUTTON_NEXT));
        Intent intent = nextStarted(logon);
        assertEquals(SignupFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity signup = start(intent);
        // The expected texts come from the event's localer, so the test holds in any language. The
        // minimum-length text takes the rule's value 8 as its argument.
        String minLength = event.getLocaler().getString(PasswordRule.P4SSW0RD_RULES.minLength.getStringKey(), "8");
        String digit = event.getLocaler().getString(PasswordRule.P4SSW0RD_RULES.oneDigit.getStringKey());
        String upper = event.getLocaler().getString(PasswordRule.P4SSW0RD_RULES.oneUpperCase.getStringKey());
        await("rules shown", () -> texts(screen(signup)).contains(minLength) && texts(screen(signup)).contains(digit));
        // oneUpperCase is 0 in the served rules, so its text must not appear on the form.
        assertFalse(texts(screen(signup)).contains(upper));
    }

    /** An invalid-state event for the screen's event shows the error dialog; one for another event does not. */
    @Test
    public void invalidStateEventShowsAnErrorDialog() throws Exception {
        // Makes no edit and writes no rules file; the event as shipped is enough here.
        load("", "", null);
        Activity screen = eventScreen();
        // Waits until the base activity holds its event before posting, so both posts meet a
        // screen that has an event to compare against.
        await("event screen", () -> ((QMBaseActivity) screen).getQMQuickEvent() != null);
        // Posted first, for another event id. The assert after the dialog appears checks that the
        // shown dialog carries only the matching message.
        QMEventBus.getInstance().post(new QMInvalidStateEvent(new QMContext("evt-beta"), "Beta is broken"));
        QMEventBus.getInstance().post(new QMInvalidStateEvent(new QMContext(APP_ID), "Session list is stale"));
        Dialog d = dialog("Session list is stale");
        assertFalse(texts(d.getWindow().getDecorView()).contains("Beta is broken"));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button must close the dialog; await polls until it is no longer
        // showing.
        await("dialog closed", () -> !d.isShowing());
    }

    /** After an idle timeout the password dialog logs the stored user on again and stamps the last-seen time. */
    @Test
    public void idleDialogLogsOnAgain() throws Exception {
        load("", "", null);
        // Logs on through the form first, so that a user and password are stored for the idle
        // dialog to reuse.
        Activity logon = start(event.getQMUserManager().getLogOnView());
        await("login fields", () -> all(screen(logon), EditText.class).size() >= 2);
        all(screen(logon), EditText.class).get(0).setText("ann@alpha.test");
        all(screen(logon), EditText.class).get(1).setText("ann-pass");
        click(logon, event.getLocaler().getString(L.BUTTON_LOGIN));
        await("logged in", () -> event.getQMUserManager().getUserLoggedIn());
        // Waiting for exactly one login means the later count of 2 can only come from the dialog.
        await("first login recorded", () -> logins() == 1);

        Activity screen = eventScreen();
        Bundle args = new Bundle();
        // The idle dialog fragment reads the event app id from this argument key.
        args.putString("snapEventAppId", APP_ID);
        ((QMBaseActivity) screen).launchDialog(QMSessionManagementIdleDialogFragment.newInstance(args), QMSessionManagementIdleDialogFragment.TAG);
        AlertDialog d = (AlertDialog) dialog(event.getLocaler().getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_MESSAGE));
        // A non-cancelable DialogFragment cannot be dismissed with back or an outside touch, so
        // the password prompt cannot be skipped.
        assertFalse(((QMSessionManagementIdleDialogFragment) ((androidx.fragment.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag(QMSessionManagementIdleDialogFragment.TAG)).isCancelable());
        // Taken before the click, so any last-seen time stamped by the new login is at or after
        // this value.
        long before = System.currentTimeMillis();
        ((EditText) d.findViewById(R.id.sessionManagementPasswordEditText)).setText("ann-pass");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two logins in total: the one from the form and the one the dialog sends.
        await("second login sent", () -> logins() == 2);
        await("dialog closed", () -> !d.isShowing());
        assertTrue(event.getQMUserManager().getUserLastSeenMillis() >= before);
    }

    /** The web screen's client sends mailto links to the mail composer, tel links to the dialer, qmlink to the component. */
    @Test
    public void webClientHandsOnMailPhoneAndAppLinks() throws Exception {
        // webScreen injects the web component, opens it, and has already checked that the app's
        // client is installed.
        Activity page = webScreen();
        WebView web = AppHost.find(screen(page), WebView.class);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // Cleared so that each getNextStartedActivity below returns only the intent started by the
        // link call just before it.
        shadowOf(page.getApplication()).clearNextStartedActivities();
        ResolveInfo dialer = new ResolveInfo(); // a phone app that answers dial intents
        // Gives the package manager an activity for ACTION_DIAL, so any code that resolves a dial
        // intent before starting it finds one.
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "DialtactsActivity";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);

        // A true result means the client handled the URL itself instead of letting the web view
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:info@alpha.test?subject=Hi"));
        Intent mail = shadowOf(page.getApplication()).getNextStartedActivity();
        // The address may sit on the started intent itself or on an intent wrapped in
        // EXTRA_INTENT, as a chooser does. Both URIs are joined, so either form passes.
        String mailText = mail.toUri(0) + (mail.getParcelableExtra(Intent.EXTRA_INTENT) == null ? ""
                : ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).toUri(0));
        assertTrue(mailText, mailText.contains("info@alpha.test"));

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+351210000000"));
        Intent dial = shadowOf(page.getApplication()).getNextStartedActivity();
        // The dial intent must carry the tel URI unchanged as its data.
        assertEquals("tel:+351210000000", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "qmlink://component/speakers"));
        Intent speakers = shadowOf(page.getApplication()).getNextStartedActivity();
        // Compared by component only, so extras the client adds do not matter.
        assertEquals(event.getQMComponentsByKey().get("speakers").getMainViewIntent(page).getComponent(), speakers.getComponent());
    }

    /** A page script opening a window where no link was touched opens nothing, and the web screen stays. */
    @Test
    public void webWindowWithoutALinkOpensNothing() throws Exception {
        Activity page = webScreen();
        WebView web = AppHost.find(screen(page), WebView.class);
        // UNKNOWN_TYPE with no extra means no link was under the touch when the page asked for a
        // window.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        shadowOf(page.getApplication()).clearNextStartedActivities();
        // A false return from onCreateWindow tells the web view that no new window was made.
        assertFalse(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, false, null));
        assertEquals(null, shadowOf(page.getApplication()).getNextStartedActivity());
    }

    /** OK on the dialog about a page's certificate error only closes it; the page is not loaded over that connection. */
    @Test
    public void webCertificateErrorDialogDoesNotLoadThePage() throws Exception {
        Activity page = webScreen();
        WebView web = AppHost.find(screen(page), WebView.class);
        List<String> answers = new ArrayList<>();
        // Records which answer the app gives the handler. The asserts at the end require cancel
        // and forbid proceed.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // Both validity dates are now; the test is driven by the SSL_UNTRUSTED error type, not by
        // the dates.
        SslCertificate certificate = new SslCertificate("alpha.test", "Alpha CA", new Date(), new Date());
        // Calls the client's SSL callback directly, as the web view would on an untrusted
        // certificate.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://alpha.test/site"));
        AlertDialog d = (AlertDialog) dialog(event.getLocaler().getString(L.ALERT_WEBVIEW_SSL_ERROR));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("dialog closed", () -> !d.isShowing());
        assertFalse(answers.toString(), answers.contains("proceed"));
        assertTrue(answers.toString(), answers.contains("cancel"));
    }

    /** The web component's screen, its web view shown with the app's client. */
    private Activity webScreen() throws Exception {
        load("</components>", WEB_COMPONENT, null);
        Activity page = start(event.getQMComponentsByKey().get("webview").getMainViewIntent(RuntimeEnvironment.getApplication()));
        // The web view is added after the activity starts, so the test waits for it before reading
        // its client.
        await("web view", () -> AppHost.find(screen(page), WebView.class) != null);
        // The link and SSL tests call this client's methods, so any other client type fails here
        // first.
        assertTrue(shadowOf(AppHost.find(screen(page), WebView.class)).getWebViewClient() instanceof QMWebViewClient);
        return page;
    }

    /** A page opened online is kept as a file beside the event; offline, the web view loads that copy. */
    @Test
    public void webClientLoadsTheKeptCopyOfAPageOffline() throws Exception {
        Activity page = webScreen();
        // The file goes into the event's files folder, which the URL below points at on the local
        // server.
        Path file = AppHost.data.toPath().resolve("apps/" + APP_ID + "/files/agenda.html");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "<html>Agenda at a glance</html>");
        String url = "http://localhost:" + port + "/files/" + APP_ID + "/agenda.html";
        WebView web = AppHost.find(screen(page), WebView.class);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        // Online, the client returns true and still loads the same URL itself. The await then
        // waits until UrlCache holds the page's HTML.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        await("the page kept", () -> !com.dralatix.webservice.UrlCache.getInstance().getLocalHtml(url).isEmpty());

        // With no active network, code that checks ConnectivityManager sees the device as offline.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        String kept = shadowOf(web).getLastLoadedUrl();
        // Offline, the client loads a file URL instead. Stripping the scheme gives a path whose
        // content must match what the server sent.
        assertTrue(kept, kept.startsWith("file:///"));
        assertEquals("<html>Agenda at a glance</html>", Files.readString(Path.of(kept.substring("file:///".length()))));
    }
}
