/*
 * Drives the session check-in, contact-exchange and lead-generation screens end to end under
 * Robolectric against the local event server, then checks what the screens show and what the
 * server received. setUp calls logOnWith, which rewrites the event's application.xml and server
 * tables on disk, installs the event, seeds its ConferenceDB rows and logs the attendee a-ann on;
 * only then does it register a fake scanner activity. Tests feed codes in through type, which
 * appends characters to the PIN field, or through scan, which presses the scan button and fakes
 * the scanner's activity result. awaitMessage then polls for the snack bar or toast, and the
 * server started in setUp is stopped after each test.
 */
package com.dralatix.conference.sessioncheckin;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Code entry:
 * evt-alpha with the check-in, contact-exchange and lead-generation components, Ann logged on against the stand-in
 * server, codes typed into the PIN boxes or returned by the scanner as its activity result.
 */
@RunWith(RobolectricTestRunner.class)
public class PinCodeTest {
    /**
     * Names both the event folder under AppHost.data that logOnWith rewrites and the key that
     * received() is queried with, so the files written and the requests checked belong to the same
     * installed event.
     */
    public static final String APP_ID = "evt-alpha";
    /**
     * The action the scan button's intent has to carry: setUp registers a resolver for it, and
     * scan asserts it on the intent the click started.
     */
    static final String SCAN = "com.google.zxing.client.android.SCAN";
    /** Game activities (server table and app rows): points for a contact swap, a check-in and a QR-zone code. */
    public static final String GAME = "[{\"gameActivityId\":\"g1\",\"type\":\"contactExchange\",\"points\":\"5\",\"successHead\":\"Nice!\",\"successBody\":\"+{points} for the swap\",\"status\":\"1\"},"
            + "{\"gameActivityId\":\"g2\",\"type\":\"sessionAttendance\",\"points\":\"3\",\"successHead\":\"Welcome!\",\"successBody\":\"+{points} for attending\",\"status\":\"1\"},"
            + "{\"gameActivityId\":\"g3\",\"type\":\"checkCode\",\"points\":\"10\",\"successHead\":\"Found it!\",\"successBody\":\"+{points} for the booth code\",\"referenceValue\":\"BOOTH7\",\"status\":\"1\"}]";

    /**
     * The Robolectric application, cast so tests can hand it to the components' intent builders
     * and reach its database manager.
     */
    private QMApplication app;
    /**
     * The installed and logged-on event returned by logOnWith; every test looks its components up
     * by key through it.
     */
    private QMQuickEvent event;

    /**
     * Takes four component elements with keys session-check-in, contact-exchange, lead-generation
     * and gamification, then name/content pairs for server tables: GameActivity gets GAME, and
     * EventCheckIns maps code OPEN to session s-open and code DATA to s-data.
     */
    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        event = PinCodeTest.logOnWith(
                "<component id=\"30\" name=\"Session Check-In\" key=\"session-check-in\" version=\"1.0\" title=\"Check In\" visible=\"true\" isSync=\"yes\"/>"
                + "<component id=\"31\" name=\"Contact Exchange\" key=\"contact-exchange\" version=\"1.0\" title=\"Swap\" visible=\"true\" isSync=\"yes\"/>"
                + "<component id=\"32\" name=\"Lead Generation\" key=\"lead-generation\" version=\"1.0\" title=\"Leads\" visible=\"true\" isSync=\"yes\"/>"
                + "<component id=\"33\" name=\"Game Center\" key=\"gamification\" version=\"1.0\" title=\"Game\" visible=\"true\"/>",
                "GameActivity", GAME, "EventCheckIns", "[{\"eventId\":\"s-open\",\"checkInCode\":\"OPEN\",\"eventCheckInId\":\"c1\"},"
                + "{\"eventId\":\"s-data\",\"checkInCode\":\"DATA\",\"eventCheckInId\":\"c2\"}]");
        // the scanner app: an activity that answers the ZXing scan intent
        ResolveInfo scanner = new ResolveInfo();
        // Gives the resolve entry a package and a class name, so the scan intent resolves to a
        // named scanner activity.
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        // The intent is registered with CATEGORY_DEFAULT because implicit activity intents are
        // resolved with that category; the button's SCAN intent then finds this entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT), scanner);
    }

    /**
     * Starts the server with these components added to evt-alpha (each with its home icon) and this server table, installs the event with its
     * sessions and attendees (Ann is allowed lead generation; Bob and Cy have PINs) and logs Ann on.
     */
    public static QMQuickEvent logOnWith(String components, String... tables) throws Exception {
        // The server is started first, and its port is only handed to installEvent further down,
        // after the XML and table files have been rewritten.
        int port = AppHost.startServer();
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        String xml = new String(Files.readAllBytes(dir.resolve("application.xml")), StandardCharsets.UTF_8);
        // Rewrites each component element into a layout entry that keeps only its id, adding
        // icon_events.png and an order equal to the id; for example, a component element with
        // id="30" becomes <component id="30" icon="icon_events.png" order="30"/>.
        String icons = components.replaceAll("<component id=\"(\\d+)\"[^>]*/>", "<component id=\"$1\" icon=\"icon_events.png\" order=\"$1\"/>");
        // The full elements go before </components> and the icon entries before </layout>;
        // String.replace changes every occurrence of each closing tag.
        Files.write(dir.resolve("application.xml"), xml.replace("</components>", components + "</components>").replace("</layout>", icons + "</layout>")
                .getBytes(StandardCharsets.UTF_8));
        // Server attendee table: a-ann alone has allowLeadGeneration 1, and the pinId values are
        // the codes the tests type or scan.
        String attendees = "[{\"attendeeId\":\"a-ann\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"ann@alpha.test\",\"pinId\":\"ANN1\",\"allowLeadGeneration\":1,\"publish\":1},"
                + "{\"attendeeId\":\"a-bob\",\"firstName\":\"Bob\",\"lastName\":\"Diaz\",\"email\":\"bob@alpha.test\",\"pinId\":\"BOB2\",\"publish\":1},"
                + "{\"attendeeId\":\"a-cy\",\"firstName\":\"Cy\",\"lastName\":\"Young\",\"email\":\"cy@alpha.test\",\"pinId\":\"CY33\",\"publish\":1}]";
        // Overwrites the whole Attendees table file, so these three rows are the only attendees
        // the server holds.
        Files.write(dir.resolve("tables/Attendees.json"), attendees.getBytes(StandardCharsets.UTF_8));
        // Reads tables in steps of two as name then content; for example, ("GameActivity", GAME,
        // ...) writes tables/GameActivity.json with GAME. An odd count makes tables[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tables.length; i += 2) Files.write(dir.resolve("tables/" + tables[i] + ".json"), tables[i + 1].getBytes(StandardCharsets.UTF_8));
        QMQuickEvent event = AppHost.installEvent(APP_ID, port);
        // Local session rows: their titles are what the check-in messages show, such as "Checked
        // in to Opening Keynote" for code OPEN.
        insert(event, "ConferenceDB", "Events", "eventId", "s-open", "title", "Opening Keynote", "eventDate", "2030-05-10",
                "startTime", "09:00", "endTime", "10:00", "location", "Hall A", "sortOrder", "1");
        insert(event, "ConferenceDB", "Events", "eventId", "s-data", "title", "Data at Scale", "eventDate", "2030-05-10",
                "startTime", "10:30", "endTime", "11:30", "location", "Room 2", "sortOrder", "2");
        // Local attendee rows repeat the server's PINs and a-ann's lead-generation flag, which the
        // lead and home-screen tests depend on.
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-ann", "firstName", "Ann", "lastName", "Lee", "pinId", "ANN1",
                "allowLeadGeneration", "1", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-bob", "firstName", "Bob", "lastName", "Diaz", "pinId", "BOB2",
                "publish", "1", "sortOrder", "2");
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-cy", "firstName", "Cy", "lastName", "Young", "pinId", "CY33",
                "publish", "1", "sortOrder", "3");
        // Templates filled at {0}; for example, LABEL_CHECKED_IN with the title of s-open gives
        // "Checked in to Opening Keynote", the text awaitMessage waits for.
        String[][] strings = {{"LABEL_CHECKED_IN", "Checked in to {0}"}, {"LABEL_CONTACT_EXCHANGED", "Swapped with {0}"},
                {"LABEL_LEAD_GENERATED", "Lead {0} saved"}, {"LABEL_YOUR_PINCODE", "Your PIN: {0}"}};
        for (String[] s : strings) insert(event, "ConferenceDB", "UiStrings", "uiStringId", s[0], "key", s[0], "value", s[1]);
        // Copies each GAME entry into the local GameActivity table as alternating column/value
        // pairs, with every value read as a string; for example, "points":"3" becomes column
        // points holding "3".
        for (com.google.gson.JsonElement row : com.google.gson.JsonParser.parseString(GAME).getAsJsonArray()) {
            java.util.List<String> pairs = new java.util.ArrayList<>();
            row.getAsJsonObject().entrySet().forEach(c -> { pairs.add(c.getKey()); pairs.add(c.getValue().getAsString()); });
            insert(event, "ConferenceDB", "GameActivity", pairs.toArray(new String[0]));
        }
        // A one-element array lets the callback lambda store its result; null means the callback
        // has not run yet, which is what await polls for.
        Boolean[] done = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOn(RuntimeEnvironment.getApplication(), (ok, e) -> done[0] = ok,
                "ann@alpha.test", "ann-pass", true, null);
        // Polls until the callback fires, then fails the setup if log-on reported false.
        await("Ann logged on", () -> done[0] != null);
        assertTrue("logged on", done[0]);
        return event;
    }

    /**
     * Stops the server started by logOnWith after each test.
     */
    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Types a code into the PIN boxes of the screen, one character at a time as a keyboard does. */
    public static void type(Activity screen, String code) {
        // Waits until the PIN field is in the view tree, then looks it up again to use it.
        await("PIN field", () -> find(screen.getWindow().getDecorView(), R.id.mainPinText) != null);
        EditText pin = (EditText) find(screen.getWindow().getDecorView(), R.id.mainPinText);
        // Appends one character per call so the field's text grows as it would under typing;
        // "OPEN" goes in as O, OP, OPE, OPEN.
        for (char c : code.toCharArray()) pin.append(String.valueOf(c));
    }

    /** Presses the scan button, then answers the scanner intent it started with this content. */
    public static void scan(Activity screen, String content) {
        // Matches the button whose label equals the constant's name BUTTON_SCAN_QR; if several
        // match, the last one wins. If none matches, button stays null and performClick throws
        // NullPointerException.
        Button button = null;
        for (Button b : AppHost.all(screen.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(L.BUTTON_SCAN_QR.name())) button = b;
        }
        button.performClick();
        // The click must have started the scanner intent; the reply is RESULT_OK with the content
        // under SCAN_RESULT, the extra name a ZXing scanner uses for its result.
        Intent started = AppHost.nextStarted(screen);
        assertEquals(SCAN, started.getAction());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
    }

    /** Waits for a message (a snack bar on the screen, else a toast) holding this text. */
    static void awaitMessage(Activity screen, String text) {
        // On timeout, the rethrown AssertionError adds the screen's texts, the latest toast and
        // everything the server received, so a failure shows what did appear instead.
        try {
            await("message " + text, () -> ShadowToast.showedToast(text) || texts(screen.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; screen: " + texts(screen.getWindow().getDecorView())
                    + "; toast: " + ShadowToast.getTextOfLatestToast() + "; sent: " + received(APP_ID));
        }
    }

    /** A typed and a scanned code check in (with points). */
    @Test
    public void checksInByCodeAndByScan() {
        // A typed OPEN and a scanned DATA reach sessions s-open and s-data through EventCheckIns.
        // The "+3" message is g2's successHead followed by its successBody with {points} filled
        // in.
        QMSessionCheckInComponent checkIn = (QMSessionCheckInComponent) event.getQMComponentsByKey().get("session-check-in");
        Activity screen = start(checkIn.getMainViewIntent(app));
        type(screen, "OPEN");
        awaitMessage(screen, "Checked in to Opening Keynote");
        scan(screen, "DATA");
        awaitMessage(screen, "Checked in to Data at Scale");
        awaitMessage(screen, "Welcome! +3 for attending");
        String sent = received(APP_ID);
        // Each sessionCheckIn request body must end with the code followed by false as its last
        // parameter.
        assertTrue(sent, sent.contains("\"method\":\"sessionCheckIn\",\"params\":[") && sent.contains("\"OPEN\",false]"));
        assertTrue(sent, sent.contains("\"DATA\",false]"));
        // the list section asks the server for my check-ins after each one
        assertTrue(sent, received(APP_ID).contains("\"method\":\"getCheckedInEvents\""));
    }

    /**
     * Typed and scanned PINs swap contacts, both listed, each swap earning
     * points; a note on a contact is kept; my QR code shows my PIN.
     */
    @Test
    public void exchangesContactsAndShowsMyCode() {
        // Swaps with BOB2 typed and CY33 scanned. The unnumbered await further down splits the log
        // with limit -1, which gives one more piece than there are matches, so length 3 means
        // exactly two contactExchange gameSubmit requests, one per swap.
        QMContactExchangeComponent exchange = (QMContactExchangeComponent) event.getQMComponentsByKey().get("contact-exchange");
        Activity screen = start(exchange.getMainViewIntent(app));
        type(screen, "BOB2");
        awaitMessage(screen, "Swapped with Bob Diaz");
        scan(screen, "CY33");
        awaitMessage(screen, "Swapped with Cy Young");
        awaitMessage(screen, "Nice! +5 for the swap");
        // received is called again for each check, so each check reads the whole request log as it
        // stands at that moment.
        assertTrue(received(APP_ID), received(APP_ID).contains("\"method\":\"contactGenerate\",\"params\":[") && received(APP_ID).contains("\"CY33\""));
        // Waits until the list shows the scanned contact, then checks that the typed one is listed
        // too.
        String rows = AppHost.rows(AppHost.awaitList(screen, ListView.class, "Cy Young"));
        assertTrue(rows, rows.contains("Bob Diaz"));
        // the points for the swaps, sent by the game component
        await("points asked for", () -> received(APP_ID).split("\"gameSubmit\",\"params\":\\[[^,]*,\"contactExchange\"", -1).length == 3);

        // a note on Bob's exchange is sent, and the next sync of my contacts brings it back
        QMMyContactExchange bob = exchange.getMyContactExchangeDAO().init("a-bob", "a-ann");
        // Null until editContactNote calls back; the note is attached to the exchange id of the
        // a-bob/a-ann row.
        Boolean[] noted = new Boolean[1];
        exchange.editContactNote((ok, e) -> noted[0] = ok, bob.getMyContactExchangeId(), "Met at the booth");
        await("note sent", () -> noted[0] != null);
        assertTrue(received(APP_ID), noted[0] && received(APP_ID).contains("\"editContactNote\""));
        Boolean[] synced = new Boolean[1];
        // The sync is awaited before the row is read again, so the assertion below sees whatever
        // the sync stored.
        exchange.syncMyPinCodeEntitiesWebService(app, (ok, e) -> synced[0] = ok);
        await("contacts synced", () -> synced[0] != null);
        // Calls init again rather than reusing the object fetched before the sync.
        assertEquals("Met at the booth", exchange.getMyContactExchangeDAO().init("a-bob", "a-ann").getNote());

        // The QR screen's text is LABEL_YOUR_PINCODE filled with a-ann's pinId ANN1.
        Activity qr = start(exchange.getShowQRCodeIntent(app));
        assertEquals("Your PIN: ANN1",
                ((android.widget.TextView) qr.findViewById(R.id.qr_code_text)).getText().toString());
    }

    /** Before my own attendee row is in the event's list, the swap screen still opens and swaps by PIN. */
    @Test
    public void exchangesWithoutMyAttendeeRow() throws Exception {
        // Deletes a-ann from the local en_US ConferenceDB before the screen opens, so the swap by
        // BOB2 runs with no local row for the logged-on attendee.
        app.getAppComponent().getDBManager().getQMDatabase(new com.dralatix.core.data.QMDBContext(APP_ID, "en_US"), "ConferenceDB")
                .delete("Attendees", "attendeeId", "a-ann");
        QMContactExchangeComponent exchange = (QMContactExchangeComponent) event.getQMComponentsByKey().get("contact-exchange");
        Activity screen = start(exchange.getMainViewIntent(app));
        type(screen, "BOB2");
        awaitMessage(screen, "Swapped with Bob Diaz");
    }

    /**
     * On the home screen, a component that the user may not use (Ann's lead generation withdrawn) shows its
     * no-access alert instead of opening; allowed again, its icon opens it.
     */
    @Test
    public void homeScreenGatesAComponentByAccess() throws Exception {
        // The home screen is started as a FragmentActivity so its fragment manager can be searched
        // for the no-access dialog.
        androidx.fragment.app.FragmentActivity home = (androidx.fragment.app.FragmentActivity) start(
                event.getQMStartComponent().getMain9IconIntent(app));
        android.view.View homeView = home.getWindow().getDecorView();
        await("home icons", () -> com.dralatix.start.StartTest.icon(homeView, "Leads") != null);
        // the home screen's data update replaces the database (and Ann's row, from the server) once; then it is withdrawn
        java.lang.reflect.Field updaters = com.dralatix.core.conference.update.QMDataUpdateManagerImpl.class.getDeclaredField("mMapOfRunningUpdaters");
        // setAccessible lets Field.get read the field whatever its access modifier.
        updaters.setAccessible(true);
        // Reads the live map object once and then polls it, so emptiness is seen as the manager
        // removes its entries.
        java.util.Map<?, ?> running = (java.util.Map<?, ?>) updaters.get(((com.dralatix.quickstart.configuration.QMQuickEventBase) event).getDataUpdateManager());
        await("no update running", running::isEmpty);
        com.dralatix.core.database.QMDatabase db = app.getAppComponent().getDBManager()
                .getQMDatabase(new com.dralatix.core.data.QMDBContext(APP_ID, "en_US"), "ConferenceDB");
        android.content.ContentValues withdrawn = new android.content.ContentValues();
        withdrawn.put("allowLeadGeneration", "0");
        // Sets a-ann's allowLeadGeneration to "0" directly in the local database, after the update
        // run so that run cannot overwrite it.
        db.update("Attendees", withdrawn, "attendeeId = ?", new String[] {"a-ann"});
        com.dralatix.start.StartTest.icon(homeView, "Leads").performClick();
        // Runs the work posted by the click so the dialog fragment is committed before
        // findFragmentByTag looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertNotNull("no-access alert", home.getSupportFragmentManager().findFragmentByTag(com.dralatix.qmactivity.QMAlertDialogFragment.TAG));
        // While access is withdrawn, the click must not start any activity.
        org.junit.Assert.assertNull(shadowOf(home).getNextStartedActivity());

        // put replaces the value in the same ContentValues, so the second update sets only
        // allowLeadGeneration back to "1".
        withdrawn.put("allowLeadGeneration", "1");
        db.update("Attendees", withdrawn, "attendeeId = ?", new String[] {"a-ann"});
        com.dralatix.start.StartTest.icon(homeView, "Leads").performClick();
        // Compares components only, since the two intents are built separately.
        assertEquals(((QMLeadGenerationComponent) event.getQMComponentsByKey().get("lead-generation")).getMainViewIntent(app).getComponent(),
                shadowOf(home).getNextStartedActivity().getComponent());
    }

    /** An exhibitor captures leads by PIN and by badge scan; both are listed. */
    @Test
    public void capturesLeads() {
        // isAllowedAccess is checked first because the screen below collects leads only for an
        // attendee with allowLeadGeneration 1.
        QMLeadGenerationComponent leads = (QMLeadGenerationComponent) event.getQMComponentsByKey().get("lead-generation");
        assertTrue("Ann may collect leads", leads.isAllowedAccess());
        Activity screen = start(leads.getMainViewIntent(app));
        type(screen, "CY33");
        awaitMessage(screen, "Lead Cy Young saved");
        // The badge scan uses the same scanner stub as the typed path's counterpart in the other
        // tests.
        scan(screen, "BOB2");
        awaitMessage(screen, "Lead Bob Diaz saved");
        assertTrue(received(APP_ID), received(APP_ID).contains("\"method\":\"leadGenerate\""));
        // Waits until the list shows the scanned lead, then checks that the typed lead is listed
        // too.
        String rows = AppHost.rows(AppHost.awaitList(screen, ListView.class, "Bob Diaz"));
        assertTrue(rows, rows.contains("Cy Young"));
    }

    /** A closed lead screen no longer answers a show-QR request on the bus; a lead screen still open does. */
    @Test
    public void closedLeadScreenLeavesTheBus() throws Exception {
        QMLeadGenerationComponent leads = (QMLeadGenerationComponent) event.getQMComponentsByKey().get("lead-generation");
        // Loads the activity class named by the component's intent, so the test builds the screen
        // the component opens; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(leads.getMainViewIntent(app).getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes each controller through create, start and resume, so both screens are live
        // before one is destroyed.
        ActivityController<? extends Activity> closed = Robolectric.buildActivity(screen, leads.getMainViewIntent(app)).setup();
        ActivityController<? extends Activity> open = Robolectric.buildActivity(screen, leads.getMainViewIntent(app)).setup();
        // Destroys only the first screen; the second stays resumed to answer the post below.
        closed.pause().stop().destroy();
        RxBus.getInstance().post(new QMShowQRCodeEvent());
        // getNextStartedActivity removes the intent it returns, so the check after the second post
        // sees only what that post started.
        assertEquals(leads.getShowQRCodeIntent(app).getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        open.pause().stop().destroy();
        RxBus.getInstance().post(new QMShowQRCodeEvent());
        // With both screens destroyed, the post must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
