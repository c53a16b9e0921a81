/*
 * Drives the app's login paths end to end under Robolectric, against a local event server started
 * per test, by editing the events' application.xml and JSON tables before install and then
 * clicking through real activities. The first test runs the start-up flow: container login,
 * container home, then a silent event login that reuses the container's account. The two SSO tests
 * share ssoPage, which rewrites evt-alpha's configuration so its logon view becomes the SSO page.
 * Each test starts with the server stopped and the flow's static state cleared, and both are
 * undone again afterwards.
 */
package com.dralatix.conference.logon;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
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
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.sso.view.QMSSOWebActivity;
import com.dralatix.conference.sso.view.SingleSignOnFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Container-level login and the logins that follow from it, and single sign-on, against the stand-in server:
 * container login at start-up, the event's silent login with the container's account and SSO token, the SSO web page
 * (authData cookie → SAML login) and the in-app login from the SSO page in "SSO and In App" mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerLogonTest {
    private static final String CONTAINER = "standin-container";
    /**
     * Container-level logon component spliced into the default container's empty components list;
     * visible='false' and allowSelfSignUp='false' keep it a login step rather than a listed
     * feature.
     */
    private static final String LOGON = "<component id='10' name='Logon' key='logon' version='1.0' title='Log In' visible='false'"
            + " logonType='Container Level' allowSelfSignUp='false'/>";

    @Before
    @After
    public void asInANewProcess() throws Exception {
        EventServer.stop();
        // AppStartupFlowActivity keeps its flow state in a static field that outlives one test, so
        // it is nulled by reflection both before and after each test; otherwise the next flow
        // would resume where the last one stopped.
        Field states = AppStartupFlowActivity.class.getDeclaredField("states");
        states.setAccessible(true);
        states.set(null, null);
    }

    private static QMMultiEventManager manager() {
        return ((QMApplication) RuntimeEnvironment.getApplication()).getAppComponent().getMultiEventManager();
    }

    private static void write(String appFile, String text) throws Exception {
        // Files written here land under the server's apps folder, one subfolder per app id, so the
        // server serves them as that app's data.
        File f = new File(AppHost.data, "apps/" + appFile);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    private static void type(View screen, String user, String password) {
        // Uses the last two text fields on screen as username and password, so any extra fields
        // above them on the logon form are left alone.
        await("2 fields", () -> all(screen, EditText.class).size() >= 2);
        List<EditText> fields = all(screen, EditText.class);
        fields.get(fields.size() - 2).setText(user);
        fields.get(fields.size() - 1).setText(password);
    }

    /**
     * With container login on, start-up asks for the container login (the container's own
     * attendees and passwords) before the container home; opening one of My Events that also logs in at container
     * level then logs into the event silently with the container user's name and SSO token, without a form.
     */
    @Test
    public void containerLoginAtStartupCarriesIntoTheEvent() throws Exception {
        int port = AppHost.startServer();
        // The default container's configuration sits in events/Default beside the app's files
        // directory; if it has no literal "<components/>" the replace leaves it unchanged and
        // container login stays off.
        File xml = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "events/Default/application.xml");
        Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("<components/>", "<components>" + LOGON + "</components>"));
        // Container attendees c-ann and c-bob are separate from the event's a-ann and a-bob; only
        // the email links them.
        write(CONTAINER + "/tables/Attendees.json", "[{\"attendeeId\": \"c-ann\", \"firstName\": \"Ann\", \"lastName\": \"Lee\","
                + " \"email\": \"ann@alpha.test\"}, {\"attendeeId\": \"c-bob\", \"firstName\": \"Bob\", \"lastName\": \"Diaz\","
                + " \"email\": \"bob@alpha.test\"}]");
        write(CONTAINER + "/passwords.json", "{\"c-ann\": \"ann-home\", \"c-bob\": \"bob-home\"}");
        // Setting up the initial load activity yields the intent it starts next, the start-up
        // flow, which is started by hand below.
        Intent flowIntent = nextStarted(Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get());
        // Marks the enterprise locale as already shown before the flow starts.
        new QMSPManagerImpl(RuntimeEnvironment.getApplication()).putBooleanSharedPreferences(null, "applicationHasShownEnterpriseLocale", true);
        assertTrue(manager().getContainerQuickEvent().isContainerLoginEnable());

        Activity flow = start(flowIntent);
        // runUntil advances the flow until it starts LogonFragmentActivity and returns that
        // intent; its snapEventAppId names the container, not an event.
        Intent login = runUntil(flow, LogonFragmentActivity.class);
        assertEquals(CONTAINER, login.getStringExtra("snapEventAppId"));
        Activity logon = start(login);
        type(logon.getWindow().getDecorView(), "ann@alpha.test", "ann-home");
        click(logon, manager().getContainerQuickEvent().getLocaler().getString(L.BUTTON_LOGIN));
        // The login finishes the logon activity, so isFinishing is the signal that the server
        // round trip and the result are done.
        await("container login finished", logon::isFinishing, Duration.ofMillis(100));
        assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
        QMUserManager containerUser = manager().getContainerQuickEvent().getQMUserManager();
        assertTrue(containerUser.getUserContainerLoggedIn());
        assertEquals("c-ann", containerUser.getUserAttendeeId());
        assertFalse(containerUser.getUserAuthenticationSSOToken().isEmpty());
        // The server log masks the password as "***", so only the method and the email are
        // checked.
        assertTrue(received(CONTAINER), received(CONTAINER).contains("{\"method\":\"login\",\"params\":[\"ann@alpha.test\",\"***\""));
        // Hands the logon activity's result back to the flow, which is what lets the flow move on
        // to the container home.
        returnResult(flow, login, logon);
        assertEquals(ContainerMainFragmentActivity.class.getName(), nextStarted(flow).getComponent().getClassName());

        // the event (one of My Events) logs in at container level
        write("evt-alpha/application.xml", Files.readString(new File(AppHost.data, "apps/evt-alpha/application.xml").toPath())
                .replace("logonType=\"Feature Level\"", "logonType=\"Container Level\""));
        // The write above flipped evt-alpha from Feature Level to Container Level logon before
        // this install; a mismatch in that attribute text would leave it at Feature Level.
        QMQuickEvent alpha = AppHost.installEvent("evt-alpha", port);
        // A row in the container's MySnapEvents table makes evt-alpha one of My Events; appID,
        // uuid and mySnapEventId all carry the same id.
        ContentValues row = new ContentValues();
        row.put("appID", "evt-alpha");
        row.put("uuid", "evt-alpha");
        row.put("mySnapEventId", "evt-alpha");
        row.put("locales", "[\"en_US\"]");
        row.put("name", "Alpha Summit");
        manager().getContainerQuickEvent().getDatabaseManager().getQMDatabase(new QMDBContext(CONTAINER, "en_US"), "SnapAppDB")
                .insert("MySnapEvents", row);
        // Marks evt-alpha's download as ready so the new flow can open the event straight away.
        new QuickEventDownloadStateManager(RuntimeEnvironment.getApplication()).markReady(new QMContext("evt-alpha"));
        Field states = AppStartupFlowActivity.class.getDeclaredField("states"); // a new flow, as after a restart
        states.setAccessible(true);
        states.set(null, null);

        Activity flow2 = start(new Intent(RuntimeEnvironment.getApplication(), AppStartupFlowActivity.class));
        Intent silent = runUntil(flow2, LogonFragmentActivity.class);
        // The flow flags the event's logon as silent and names evt-alpha, not the container.
        assertTrue(silent.getBooleanExtra(QMBundleKeys.SILENT_EVENT_LOGON, false));
        assertEquals("evt-alpha", silent.getStringExtra("snapEventAppId"));
        Activity eventLogon = start(silent);
        // No EditText at all shows the silent login builds no form.
        assertTrue(all(eventLogon.getWindow().getDecorView(), EditText.class).isEmpty());
        await("silent login finished", eventLogon::isFinishing, Duration.ofMillis(100));
        assertEquals(Activity.RESULT_OK, shadowOf(eventLogon).getResultCode());
        assertTrue(alpha.getQMUserManager().getUserLoggedIn());
        // The event's own attendee id, a-ann, comes back, not the container's c-ann: the event's
        // server matches Ann by the email the container login supplied.
        assertEquals("a-ann", alpha.getQMUserManager().getUserAttendeeId());
        // The event login was sent with the container user's email; the SSO token asserted above
        // is what accompanies it.
        assertTrue(received("evt-alpha"), received("evt-alpha").contains("{\"method\":\"login\",\"params\":[\"ann@alpha.test\",\"***\""));
    }

    /** Loads evt-alpha with the SSO component in "SSO and In App" mode and opens its login view (the SSO page). */
    private static Activity ssoPage() throws Exception {
        int port = AppHost.startServer();
        File xml = new File(AppHost.data, "apps/evt-alpha/application.xml");
        // Adds the SSO button label and instructions to the existing logon component, then an SSO
        // component in "SSO and In App" mode and a hidden WebView component after it.
        Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("allowSelfSignUp=\"false\"/>", "allowSelfSignUp=\"false\""
                + " ssoLoginButton=\"Company login\" ssoInstructions=\"Use your company account\"/>"
                + "<component id='40' name='Single Sign-On' key='sso' version='1.0' loginType='SSO and In App'/>"
                + "<component id='22' name='WebView' key='webview' version='1.0' title='Site' visible='false'/>"));
        // the tokens the organisation's SSO page issues for the event's attendees
        write("evt-alpha/samlTokens.json", "{\"saml-ann\": \"a-ann\", \"saml-bob\": \"a-bob\"}");
        // The tokens file is written before install so the server can map saml-ann and saml-bob to
        // a-ann and a-bob.
        QMQuickEvent alpha = AppHost.installEvent("evt-alpha", port);
        // With the SSO component present, the logon view resolves to SingleSignOnFragmentActivity
        // instead of the plain logon screen.
        Intent intent = alpha.getQMUserManager().getLogOnView();
        assertEquals(SingleSignOnFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** The SSO button opens the SSO web page; the authData cookie it leaves logs Bob in by SAML. */
    @Test
    public void ssoWebPageLogsIn() throws Exception {
        Activity sso = ssoPage();
        QMQuickEvent alpha = manager().getQuickEvent("evt-alpha");
        View screen = sso.getWindow().getDecorView();
        // The instructions text confirms the configured SSO attributes reached the page before the
        // button is clicked.
        await("instructions", () -> texts(screen).contains("Use your company account"));
        click(sso, "Company login");
        Intent webIntent = nextStarted(sso);
        assertEquals(QMSSOWebActivity.class.getName(), webIntent.getComponent().getClassName());
        Activity web = start(webIntent);
        WebView view = AppHost.find(web.getWindow().getDecorView(), WebView.class);
        String page = shadowOf(view).getLastLoadedUrl();
        // The web activity loads the event's SAML authenticate path on the event server.
        assertTrue(page, page.endsWith("/evt-alpha/component/sso/saml/authenticate"));
        // what the SSO page leaves once Bob has signed in there
        CookieManager.getInstance().setCookie(page, "authData=" + URLEncoder.encode("{\"nameId\":\"bob@alpha.test\",\"token\":\"saml-bob\"}", "UTF-8"));
        // Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand;
        // it is what makes the activity read the authData cookie.
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        // The web activity's result goes back to the SSO page, which then performs the login and
        // finishes.
        returnResult(sso, webIntent, web);
        await("SSO login finished", sso::isFinishing, Duration.ofMillis(100));
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        assertTrue(alpha.getQMUserManager().getUserLoggedIn());
        assertEquals("a-bob", alpha.getQMUserManager().getUserAttendeeId());
        // The login call carries Bob's email, the masked token, true and the "SAML" type.
        assertTrue(received("evt-alpha"), received("evt-alpha").contains("{\"method\":\"login\",\"params\":[\"bob@alpha.test\",\"***\",true,\"SAML\"]"));
    }

    /** In hybrid mode the sign-in button opens the in-app login; its success is relayed by the SSO page. */
    @Test
    public void hybridModeLogsInInApp() throws Exception {
        Activity sso = ssoPage();
        QMQuickEvent alpha = manager().getQuickEvent("evt-alpha");
        // In hybrid mode the SSO page also shows the localized sign-in button, which leads to the
        // in-app form rather than the web page.
        click(sso, alpha.getLocaler().getString(L.BUTTON_SIGN_IN));
        Intent inApp = nextStarted(sso);
        assertEquals(LogonFragmentActivity.class.getName(), inApp.getComponent().getClassName());
        Activity logon = start(inApp);
        type(logon.getWindow().getDecorView(), "ann@alpha.test", "ann-pass");
        click(logon, alpha.getLocaler().getString(L.BUTTON_LOGIN));
        // The SSO page only finishes once the in-app logon's result is returned to it.
        returnResult(sso, inApp, logon);
        await("SSO page finished", sso::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        assertEquals("a-ann", alpha.getQMUserManager().getUserAttendeeId());
        // The same login method is used, but with type "QP" for the password login made through
        // the SSO page.
        assertTrue(received("evt-alpha"), received("evt-alpha").contains("{\"method\":\"login\",\"params\":[\"ann@alpha.test\",\"***\",true,\"QP\"]"));
    }
}
