/*
 * Tests the my-profile screen of the settings component. setUp rewrites application.xml so every
 * component tag ending in requireLogin="true" gains a twitterBaseUrl and the FIELDS list, and it
 * adds settings, a hidden opt-in and a QR contact-exchange component. It writes the server's
 * opt-in and attendee tables, mirrors attendees, a UI string and an opt-in row into the local
 * ConferenceDB, and logs on as a-ann. Each test opens the profile through profile() and finds rows
 * by their visible text through clickable(). The tests then check the updateAttendeeProfile
 * request, the screens that rows start, and the opt-in updates sent on leaving.
 */
package com.dralatix.conference.settings;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * My profile: evt-alpha with the settings, opt-in, contact-exchange (QR)
 * components and attendee fields Ann may edit; Ann logged on against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProfileTest {
    /**
     * Package-visible, as are screen() and clickable(), so code in this package can reach them.
     */
    static final String APP_ID = "evt-alpha";
    /**
     * Each listItem names an attendee column, its localized title key and visible and editable
     * flags; the tests edit company, twitterUrl and allowEmail from this list.
     */
    private static final String FIELDS = "<listItem name=\"firstName\" titleStringKey=\"LABEL_FIRST_NAME\" isVisible=\"true\" isEditable=\"true\"/>"
            + "<listItem name=\"lastName\" titleStringKey=\"LABEL_LAST_NAME\" isVisible=\"true\" isEditable=\"true\"/>"
            + "<listItem name=\"company\" titleStringKey=\"LABEL_COMPANY\" isVisible=\"true\" isEditable=\"true\"/>"
            + "<listItem name=\"twitterUrl\" titleStringKey=\"LABEL_TWITTER\" isVisible=\"true\" isEditable=\"true\"/>"
            + "<listItem name=\"publish\" titleStringKey=\"LABEL_PUBLISH\" isVisible=\"true\" isEditable=\"true\"/>"
            + "<listItem name=\"allowEmail\" titleStringKey=\"LABEL_ALLOW_EMAIL\" isVisible=\"true\" isEditable=\"true\"/>";

    private QMApplication app;
    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        int port = AppHost.startServer();
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        String xml = new String(Files.readAllBytes(dir.resolve("application.xml")), StandardCharsets.UTF_8);
        // String.replace changes every occurrence, so any component tag ending in
        // requireLogin="true"/> becomes an open tag holding FIELDS; the second replace appends
        // three components before the closing components tag.
        xml = xml.replace("requireLogin=\"true\"/>", "requireLogin=\"true\" twitterBaseUrl=\"https://twitter.com/\">" + FIELDS + "</component>").replace("</components>",
                "<component id=\"41\" name=\"Settings\" key=\"settings\" version=\"1.0\" title=\"My Profile\" visible=\"true\"/>"
                + "<component id=\"40\" name=\"OptIn\" key=\"optin\" version=\"1.0\" title=\"Privacy\" visible=\"false\"/>"
                + "<component id=\"31\" name=\"Contact Exchange\" key=\"contact-exchange\" version=\"1.0\" title=\"Swap\" visible=\"true\" codeType=\"QR\"/>"
                + "</components>");
        Files.write(dir.resolve("application.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // The server's opt-in tables hold one opt-in, "o1", and two statements: st-mail not opted
        // in (0) and st-share opted in (1).
        Files.write(dir.resolve("tables/OptIns.json"), "[{\"optInId\":\"o1\",\"title\":\"Your data\",\"description\":\"How we use your data\"}]"
                .getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("tables/OptInStatements.json"), ("[{\"statementId\":\"st-mail\",\"statement\":\"Email me offers\",\"opted\":\"0\"},"
                + "{\"statementId\":\"st-share\",\"statement\":\"Share my badge scans\",\"opted\":\"1\"}]").getBytes(StandardCharsets.UTF_8));
        // a-ann starts with pinId ANN1, publish 1 and allowEmail 0; the edit test expects
        // allowEmail to go out as "1" after one toggle.
        Files.write(dir.resolve("tables/Attendees.json"), ("[{\"attendeeId\":\"a-ann\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"ann@alpha.test\","
                + "\"company\":\"Acme\",\"pinId\":\"ANN1\",\"publish\":1,\"allowEmail\":0,\"sortOrder\":1},"
                + "{\"attendeeId\":\"a-bob\",\"firstName\":\"Bob\",\"lastName\":\"Diaz\",\"email\":\"bob@alpha.test\",\"company\":\"Globex\",\"pinId\":\"BOB2\",\"publish\":1,\"sortOrder\":2}]")
                .getBytes(StandardCharsets.UTF_8));
        event = AppHost.installEvent(APP_ID, port);
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-ann", "firstName", "Ann", "lastName", "Lee", "company", "Acme",
                "pinId", "ANN1", "publish", "1", "allowEmail", "0", "sortOrder", "1");
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-bob", "firstName", "Bob", "lastName", "Diaz", "company", "Globex",
                "pinId", "BOB2", "publish", "1", "sortOrder", "2");
        // The value's {0} is filled with the attendee's pin, so the QR screen is expected to read
        // "Your PIN: ANN1".
        insert(event, "ConferenceDB", "UiStrings", "uiStringId", "u1", "key", "LABEL_YOUR_PINCODE", "value", "Your PIN: {0}");
        // The opt-in's title "Your data" is the row text the opt-in test clicks.
        insert(event, "ConferenceDB", "OptIns", "optInId", "o1", "title", "Your data", "description", "How we use your data");
        // A one-slot array takes the callback's ok flag; null means no answer yet, and the assert
        // then requires success.
        Boolean[] done = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOn(app, (ok, e) -> done[0] = ok, "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> done[0] != null);
        assertTrue("logged on", done[0]);
    }

    /**
     * Stops the EventServer after every test so the next setUp starts a fresh one.
     */
    @After
    public void stopServer() {
        EventServer.stop();
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Waits until a-ann's company value is on screen, so the fields are filled before any test
     * edits them.
     */
    private Activity profile() {
        Activity profile = start(event.getQMComponentsByKey().get("settings").getMainViewIntent(app));
        await("profile", () -> texts(screen(profile)).contains("Acme"));
        return profile;
    }

    /** The clickable view holding this text (a row or a button). */
    static View clickable(Activity a, String text) {
        await(text + " shown", () -> texts(screen(a)).contains(text));
        for (TextView v : all(screen(a), TextView.class)) {
            if (v.getText().toString().equals(text)) {
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                return target;
            }
        }
        throw new AssertionError(text);
    }

    /** Ann edits her company, her Twitter link and a privacy toggle; Save sends the changed profile and says so. */
    @Test
    public void editsAndSavesTheProfile() {
        Activity profile = profile();
        EditText company = null;
        // Takes the EditText holding the company value; if several match, the last one wins, and
        // if none does, the next line throws.
        for (EditText e : all(screen(profile), EditText.class)) if (e.getText().toString().equals("Acme")) company = e;
        company.setText("Acme Labs");
        // the Twitter row takes a handle as free text (no Twitter app configured), made a link on "next"
        EditText twitter = null;
        // The Twitter field is found by its localized placeholder hint, since it starts empty.
        for (EditText e : all(screen(profile), EditText.class)) {
            if (String.valueOf(e.getHint()).equals(event.getLocaler().getString(L.LABEL_TWITTER_PLACEHOLDER))) twitter = e;
        }
        twitter.setText("annlee");
        // IME_ACTION_NEXT makes the field turn the handle into a link: the configured
        // twitterBaseUrl followed by "annlee", as the assert spells out.
        twitter.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        String link = twitter.getText().toString();
        assertEquals("https://twitter.com/annlee", link);
        // This key is passed as a plain string; one click flips allowEmail from 0 to 1.
        View allowEmail = clickable(profile, event.getLocaler().getString("LABEL_ALLOW_EMAIL"));
        allowEmail.performClick();
        shadowOf(profile).clickMenuItem(com.dralatix.conference13.R.id.save);
        await("profile sent", () -> received(APP_ID).contains("\"method\":\"updateAttendeeProfile\""));
        // Keeps only the text from the first updateAttendeeProfile onward, so the checks do not
        // match earlier requests.
        String sent = received(APP_ID).substring(received(APP_ID).indexOf("updateAttendeeProfile"));
        assertTrue(sent, sent.contains("Acme Labs"));
        // lastName was not edited yet is sent, so the request carries the whole profile rather
        // than only the changed fields.
        assertTrue(sent, sent.contains("\"allowEmail\":\"1\"") && sent.contains("\"lastName\":\"Lee\""));
        assertTrue(sent, sent.contains("\"twitterUrl\":\"" + link + "\""));
    }

    /** The language row opens the language list; the QR row my code; the opt-in row my statements, changes sent on leaving (up). */
    @Test
    public void opensLinkedScreensAndChangesOptIns() {
        Activity profile = profile();
        clickable(profile, event.getLocaler().getString(L.LABEL_LANGUAGE)).performClick();
        // Only the started intent is checked; the language screen itself is not run.
        assertEquals("com.dralatix.conference.languages.AvailableLanguagesFragmentActivity", nextStarted(profile).getComponent().getClassName());

        clickable(profile, event.getLocaler().getString(L.BUTTON_SHOW_QR)).performClick();
        Activity qr = start(nextStarted(profile));
        // Shows the filled UI string from setUp, so the pin came from a-ann's record.
        assertTrue(texts(screen(qr)), texts(screen(qr)).contains("Your PIN: ANN1"));

        clickable(profile, "Your data").performClick();
        Intent optIn = nextStarted(profile);
        Activity page = start(optIn);
        await("statements", () -> texts(screen(page)).contains("Email me offers"));
        // One click flips st-mail; pressing up below is what sends the changes.
        com.dralatix.conference.optin.OptInTest.toggle(page, "Email me offers").performClick();
        shadowOf(page).clickMenuItem(android.R.id.home);
        await("opt-ins sent", () -> com.dralatix.conference.optin.OptInTest.puts().contains("st-mail"));
        // st-share was not touched yet must also be sent, so leaving sends every statement, not
        // only the changed one.
        assertTrue(com.dralatix.conference.optin.OptInTest.puts(), com.dralatix.conference.optin.OptInTest.puts().contains("st-share"));
    }

    /** On a phone with an enrolled finger, switching fingerprint logon on asks the fingerprint screen, then saves. */
    @Test
    public void switchesFingerprintLogonOn() {
        // Hardware, one enrolled fingerprint and the system feature are all set before the profile
        // opens, since clickable() needs the fingerprint row on screen.
        android.hardware.fingerprint.FingerprintManager fingerprints = app.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        org.robolectric.shadows.ShadowFingerprintManager shadow = org.robolectric.shadow.api.Shadow.extract(fingerprints);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        Activity profile = profile();
        clickable(profile, event.getLocaler().getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN)).performClick();
        // With fingerprint logon switched on, Save first starts the fingerprint screen rather than
        // sending the profile.
        shadowOf(profile).clickMenuItem(com.dralatix.conference13.R.id.save);
        Intent fingerprint = nextStarted(profile);
        assertEquals("com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragmentActivity", fingerprint.getComponent().getClassName());
        // the fingerprint screen reports the finger accepted
        ((android.os.ResultReceiver) fingerprint.getParcelableExtra("activityIsCalledForReturn")).send(Activity.RESULT_OK, null);
        // The profile goes out only after the ResultReceiver reported RESULT_OK.
        await("profile sent", () -> received(APP_ID).contains("\"method\":\"updateAttendeeProfile\""));
    }
}
