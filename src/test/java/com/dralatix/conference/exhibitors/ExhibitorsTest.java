/*
 * Installs an event with an exhibitors component and a my-exhibitors component from EventServer,
 * inserts two active exhibitors and one with qmActive 0, and drives the screens that the
 * components' intents start. The tests cover the A-Z list and opening a row, adding an exhibitor
 * to my exhibitors and dialing its phone, and listing, emailing and deleting saved exhibitors.
 * shown finds whichever list kind a screen uses, and mailText reads the subject and body of a mail
 * intent, unwrapping a chooser first. install starts the server before every test, and stop ends
 * it.
 */
package com.dralatix.conference.exhibitors;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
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


/**
 * Exhibitors and my exhibitors: evt-alpha from the stand-in server with the
 * exhibitors and my-exhibitors components added, exhibitor rows inserted, screens started by the components' intents.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {
    /**
     * Also the key that received(...) reads the server's log by.
     */
    private static final String APP_ID = "evt-alpha";
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;
    private QMExhibitorsComponent exhibitors;

    @Before
    public void install() throws Exception {
        int port = AppHost.startServer();
        AppHost.addComponents(APP_ID, "<component id=\"30\" name=\"Exhibitors\" key=\"exhibitors\" version=\"1.0\" title=\"Exhibitors\" visible=\"true\"/>"
                + "<component id=\"31\" name=\"My Exhibitors\" key=\"my-exhibitors\" version=\"1.0\" title=\"My Exhibitors\" visible=\"true\"/>");
        event = AppHost.installEvent(APP_ID, port);
        exhibitors = (QMExhibitorsComponent) event.getQMComponentsByKey().get("exhibitors");
        // x-zen carries every contact field, including the phone number dialed in
        // addsToMyExhibitors; x-acm has only a booth and a city.
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-zen", "company", "Zenith Labs", "boothNumber", "B7",
                "description", "Lenses", "city", "Porto", "phone", "555-0100", "mainContactFirstName", "Zoe", "mainContactLastName", "Ray", "url", "http://zenith.test");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-acm", "company", "Acme Tools", "boothNumber", "A1", "city", "Braga");
        // qmActive 0 keeps x-old out of every expected list and out of the mail body.
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-old", "company", "Old Co", "qmActive", "0");
    }

    @After
    public void stop() {
        EventServer.stop();
    }

    /** The rows of the list (recycler or list view) shown on this screen once they hold this text. */
    private static String shown(Activity screen, String wanted) {
        View root = screen.getWindow().getDecorView();
        // Waits until a list of either kind exists, so the choice below is not made before the
        // screen is inflated.
        await("a list on " + screen.getClass().getSimpleName(), () -> find(root, RecyclerView.class) != null || find(root, ListView.class) != null);
        // A RecyclerView is used when one exists; otherwise the ListView is used.
        return find(root, RecyclerView.class) != null ? rows(awaitList(screen, RecyclerView.class, wanted))
                : rows(awaitList(screen, ListView.class, wanted));
    }

    /** The A-Z exhibitor list (active ones), then a tapped exhibitor's page. */
    @Test
    public void browsesExhibitorsAndOpensOne() {
        // The expected rows put x-acm (A1) before x-zen (B7) and leave out x-old.
        Activity list = start(exhibitors.getMainViewIntent(app));
        // A-Z with booth, the inactive one left out
        assertEquals("Acme Tools\nLABEL_BOOTH_NUMBER: A1\n|Zenith Labs\nLABEL_BOOTH_NUMBER: B7\n|", shown(list, "Zenith Labs"));
        RecyclerView rv = find(list.getWindow().getDecorView(), RecyclerView.class);
        // Row 0 is x-acm, given the order asserted just above.
        com.dralatix.conference.sponsors.ListingsTest.tap(rv, 0);
        // a phone shows the page in place of the list
        Activity page = com.dralatix.conference.sponsors.ListingsTest.opened(list, "LABEL_DETAILS");
        // Waits for x-acm's booth A1, then checks that the page names no other exhibitor.
        await("the page's rows", () -> texts(page.getWindow().getDecorView()).contains("A1"));
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Acme Tools") && shown.contains("A1") && !shown.contains("Zenith"));
    }

    /** Logged in, "add to My Exhibitors" on an exhibitor's page sends the PUT; its phone number dials. */
    @Test
    public void addsToMyExhibitors() {
        // Adding to my exhibitors happens only after the logon screen has been passed.
        AppHost.logInOnLogonScreen(event);

        QMMyExhibitorsComponent mine = (QMMyExhibitorsComponent) event.getQMComponentsByKey().get("my-exhibitors");
        Activity page = start(exhibitors.getDetailIntent(app, exhibitors.getExhibitorDAO().init("x-zen")));
        shown(page, "Zenith Labs");
        // The button text is LABEL_ADD_TO_COMPONENT filled in with the my-exhibitors title, so it
        // must match that text exactly.
        click(page, event.getLocaler().getString(L.LABEL_ADD_TO_COMPONENT, mine.getTitle()));
        await("PUT sent", () -> received(APP_ID).contains("my-exhibitors/x-zen"));
        // Checks both the HTTP method and the full path, which is built from the exhibitors
        // component key and version, the my-exhibitors key and x-zen.
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"http\":\"PUT\",\"path\":\"component/exhibitors/1.0/my-exhibitors/x-zen\""));
        // the company's phone number dials it
        android.content.pm.ResolveInfo dialer = new android.content.pm.ResolveInfo();
        // Registers a fake activity for ACTION_DIAL in Robolectric's package manager, so that a
        // dial intent resolves to something.
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer.test";
        dialer.activityInfo.name = "Dial";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        click(page, "555-0100");
        // nextStarted returns the intent that the click started on this page.
        Intent dial = nextStarted(page);
        // The action and the data are joined by a space, so the check is the DIAL action followed
        // by tel:555-0100.
        assertEquals(Intent.ACTION_DIAL + " tel:555-0100", dial.getAction() + " " + dial.getDataString());
    }

    /** My saved exhibitors (the logged-in attendee's active MyFavorites rows), then emailed as a list. */
    @Test
    public void listsAndEmailsMyExhibitors() throws Exception {
        AppHost.logInOnLogonScreen(event);
        // Uses the DAO's own object type name, so the inserted rows carry the type that the
        // component reads.
        String type = exhibitors.getExhibitorDAO().getObjectTypeName();
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "x-zen", "objectType", type, "attendeeId", "a-ann", "myFavoriteId", "f1");
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "x-acm", "objectType", type, "attendeeId", "a-ann", "myFavoriteId", "f2");
        // x-old is saved too, but it is inactive and must not be listed or mailed.
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "x-old", "objectType", type, "attendeeId", "a-ann", "myFavoriteId", "f3");
        // f4 belongs to a-bob, so it must not add a row to this list.
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "x-zen", "objectType", type, "attendeeId", "a-bob", "myFavoriteId", "f4");
        QMMyExhibitorsComponent mine = (QMMyExhibitorsComponent) event.getQMComponentsByKey().get("my-exhibitors");
        Activity list = start(mine.getMainViewIntent(app));
        assertEquals("Acme Tools\nLABEL_BOOTH_NUMBER: A1\n|Zenith Labs\nLABEL_BOOTH_NUMBER: B7\n|", shown(list, "Zenith Labs"));

        // The export menu item starts the mail intent read just below.
        shadowOf(list).clickMenuItem(com.dralatix.conference13.R.id.export);
        Intent mail = nextStarted(list);
        String body = mailText(mail);
        // The body must hold both saved companies and a booth number, and nothing of x-old.
        assertTrue(body, body.contains("Acme Tools") && body.contains("Zenith Labs") && body.contains("B7") && !body.contains("Old Co"));
        // "Delete" from a row's overflow menu (a popup: no list position) takes it off the list
        androidx.fragment.app.Fragment fragment = null;
        // Keeps the last fragment that is a QMRecyclerViewStandardListFragment, whose provider is
        // passed below.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment) fragment = f;
        }
        // The popup gives no list position, so the row's id x-zen is passed directly together with
        // a menu item whose id is 1.
        com.dralatix.conference.documents.DocumentsTest.provider(fragment).getOnContextItemSelected(list, new org.robolectric.fakes.RoboMenuItem(1), "x-zen");
        // Waits until the removed row is no longer drawn, then checks that exactly one row is
        // left.
        await("removed", () -> !rows(find(list.getWindow().getDecorView(), RecyclerView.class)).contains("Zenith"));
        assertEquals("Acme Tools\nLABEL_BOOTH_NUMBER: A1\n|", shown(list, "Acme Tools"));
    }

    /** What an email intent (possibly inside a chooser) holds: its subject and body. */
    public static String mailText(Intent mail) {
        // A chooser carries the real intent in EXTRA_INTENT; a plain intent has none, and it is
        // read as it is.
        Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) mail = inner;
        // With EXTRA_TEXT present, returns the subject and the text on two lines; otherwise
        // returns the decoded data string, and String.valueOf turns a null data string into
        // "null".
        return mail.getStringExtra(Intent.EXTRA_TEXT) != null ? mail.getStringExtra(Intent.EXTRA_SUBJECT) + "\n" + mail.getStringExtra(Intent.EXTRA_TEXT)
                : android.net.Uri.decode(String.valueOf(mail.getDataString()));
    }
}
