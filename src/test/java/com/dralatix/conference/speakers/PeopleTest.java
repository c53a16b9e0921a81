/*
 * Seeds evt-alpha with speakers, sessions, attendees, authors and interest sets, then opens the
 * people screens from the intents their components give and checks their rendered rows and the
 * requests the local server logged. installEvent adds an authors and a like-minded component,
 * writes the MyInterests and Attendees server tables before installing, and then inserts local
 * ConferenceDB rows; the tests that need a user call logOnAnn first. The helpers row, awaitRows
 * and clickText poll with await until views appear, laying out a RecyclerView where needed, and
 * the assertions compare rows' output, in which each row's texts are joined by newlines and end
 * with "|".
 */
package com.dralatix.conference.speakers;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Speakers, attendees, authors and like-minded attendees:
 * evt-alpha with an authors and a like-minded component added, on the stand-in server; rows put in through the
 * app's database manager, and the screens started by the intents the components give.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * Names both the event folder under AppHost.data and the key the request log is read with.
     */
    private static final String APP_ID = "evt-alpha";

    private QMApplication app;
    private QMQuickEvent event;

    @Before
    public void installEvent() throws Exception {
        // Runs before each test; the server files are written after the server starts and before
        // installEvent, which receives its port.
        app = (QMApplication) RuntimeEnvironment.getApplication();
        int port = AppHost.startServer();
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        // Adds components 14 and 15 with keys authors and like-minded, which the tests later look
        // up by those keys.
        AppHost.addComponents(APP_ID, "<component id=\"14\" name=\"Authors\" key=\"authors\" version=\"1.0\" title=\"Authors\" visible=\"true\"/>"
                + "<component id=\"15\" name=\"Like Minded\" key=\"like-minded\" version=\"1.0\" title=\"Like Minds\" visible=\"true\"/>");
        // on the server Bob shares AI and Jazz with Ann, Cy only Jazz
        Files.write(dir.resolve("tables/MyInterests.json"), ("[{\"attendeeId\":\"a-bob\",\"interestId\":\"i-ai\"},"
                + "{\"attendeeId\":\"a-bob\",\"interestId\":\"i-jazz\"},{\"attendeeId\":\"a-cy\",\"interestId\":\"i-jazz\"},"
                + "{\"attendeeId\":\"a-ann\",\"interestId\":\"i-ai\"},{\"attendeeId\":\"a-ann\",\"interestId\":\"i-jazz\"}]").getBytes(StandardCharsets.UTF_8));
        // Overwrites the server's attendee table; a-ann's email is the one logOnAnn signs in with.
        Files.write(dir.resolve("tables/Attendees.json"), ("[{\"attendeeId\":\"a-ann\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"ann@alpha.test\",\"publish\":1},"
                + "{\"attendeeId\":\"a-bob\",\"firstName\":\"Bob\",\"lastName\":\"Diaz\",\"publish\":1},"
                + "{\"attendeeId\":\"a-cy\",\"firstName\":\"Cy\",\"lastName\":\"Young\",\"publish\":1}]").getBytes(StandardCharsets.UTF_8));
        event = AppHost.installEvent(APP_ID, port);

        // sp-1 has the email and phone the detail test clicks, and link l-1 ties it to s-open, so
        // its profile lists that session.
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-1", "firstName", "Grace", "lastName", "Hopper", "company", "Navy",
                "title", "Rear Admiral", "description", "Wrote the first compiler.", "sortOrder", "1",
                "email", "grace@navy.test", "phone", "555-0101");
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-2", "firstName", "Ada", "lastName", "Lovelace", "company", "Analytical",
                "sortOrder", "2");
        // Inactive speaker with qmActive "0": the A-Z list is expected to leave it out.
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-3", "firstName", "Old", "lastName", "Gone", "qmActive", "0");
        insert(event, "ConferenceDB", "Events", "eventId", "s-open", "title", "Opening Keynote", "eventDate", "2030-05-10",
                "startTime", "09:00", "endTime", "10:00", "location", "Hall A", "sortOrder", "1");
        insert(event, "ConferenceDB", "Events", "eventId", "s-data", "title", "Data at Scale", "eventDate", "2030-05-10",
                "startTime", "10:30", "endTime", "11:30", "location", "Room 2", "sortOrder", "2");
        insert(event, "ConferenceDB", "EventSpeakerLinks", "eventSpeakerLinkId", "l-1", "eventId", "s-open", "speakerId", "sp-1", "sortOrder", "1");
        // Local directory rows; a-eve, inserted below with publish "0", is expected to be missing
        // from the directory.
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-ann", "firstName", "Ann", "lastName", "Lee", "email", "ann@alpha.test",
                "company", "Acme", "title", "CTO", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-bob", "firstName", "Bob", "lastName", "Diaz", "email", "bob@alpha.test",
                "company", "Globex", "publish", "1", "sortOrder", "2");
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-cy", "firstName", "Cy", "lastName", "Young", "publish", "1", "sortOrder", "3");
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-eve", "firstName", "Eve", "lastName", "Hidden", "publish", "0", "sortOrder", "4");
        // Authors sort by last name, so Dijkstra comes before Turing; link ae-1 gives au-1 the
        // session s-data.
        insert(event, "ConferenceDB", "Authors", "authorId", "au-1", "firstName", "Alan", "lastName", "Turing", "organization", "NPL",
                "email", "alan@npl.test", "phone", "555-0202", "sortOrder", "1");
        insert(event, "ConferenceDB", "Authors", "authorId", "au-2", "firstName", "Edsger", "lastName", "Dijkstra", "organization", "TU/e", "sortOrder", "2");
        insert(event, "ConferenceDB", "AuthorEventLinks", "authorEventLinkId", "ae-1", "eventId", "s-data", "authorId", "au-1", "sortOrder", "1");
        // Two interest sets: LikeMindedInterests puts i-ai and i-web under lm-tech and i-jazz
        // under lm-fun; i-web has no server pick.
        insert(event, "ConferenceDB", "LikeMinded", "likeMindedId", "lm-tech", "name", "Tech", "sortOrder", "1");
        insert(event, "ConferenceDB", "LikeMinded", "likeMindedId", "lm-fun", "name", "Leisure", "sortOrder", "2");
        insert(event, "ConferenceDB", "Interests", "interestId", "i-ai", "name", "AI", "sortOrder", "1");
        insert(event, "ConferenceDB", "Interests", "interestId", "i-web", "name", "Web", "sortOrder", "2");
        insert(event, "ConferenceDB", "Interests", "interestId", "i-jazz", "name", "Jazz", "sortOrder", "3");
        insert(event, "ConferenceDB", "LikeMindedInterests", "likeMindedInterestId", "li-1", "likeMindedId", "lm-tech", "interestId", "i-ai");
        insert(event, "ConferenceDB", "LikeMindedInterests", "likeMindedInterestId", "li-2", "likeMindedId", "lm-tech", "interestId", "i-web");
        insert(event, "ConferenceDB", "LikeMindedInterests", "likeMindedInterestId", "li-3", "likeMindedId", "lm-fun", "interestId", "i-jazz");
    }

    /**
     * Stops the server started in installEvent after each test.
     */
    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * Logs a-ann on and fails the test unless the callback reports success; the array holds null
     * until the callback runs.
     */
    private void logOnAnn() {
        Boolean[] done = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOn(app, (ok, e) -> done[0] = ok, "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> done[0] != null);
        assertTrue(done[0]);
    }

    /** The row view at this position of a recycler view, once laid out. */
    private static View row(RecyclerView list, int position) {
        // await runs this lambda on every poll, so each poll scrolls to the position, measures at
        // exactly 1000 by 2000 pixels and lays the list out again, until a holder is bound at that
        // position.
        await("row " + position, () -> {
            // the placeholder row layouts are as tall as the list: bring the row into view
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looks the holder up a second time after the wait, to return its item view.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown list view (of any tab) whose rows as drawn hold this text. */
    private static ListView awaitRows(Activity activity, String wanted) {
        // Holds the match and a record of every list's rows; seen is cleared on each poll, so it
        // only shows the last attempt.
        ListView[] found = new ListView[1];
        StringBuilder seen = new StringBuilder();
        try {
            await(wanted, () -> {
                seen.setLength(0);
                // Scans every ListView in the window, so a list on another tab counts too; if
                // several match, the last one found is kept.
                for (ListView l : all(activity.getWindow().getDecorView(), ListView.class)) {
                    seen.append(rows(l)).append(" / ");
                    if (rows(l).contains(wanted)) found[0] = l;
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // On timeout, the error lists the rows of every list from the last poll.
            throw new AssertionError(e.getMessage() + " in " + seen);
        }
        return found[0];
    }

    /** Clicks the shown view holding exactly this text (or its first clickable parent, or its list row). */
    private static void clickText(Activity activity, String text) {
        // Waits for a TextView whose whole text equals the given one; if several match, the last
        // one found is used.
        TextView[] found = new TextView[1];
        await(text, () -> {
            for (TextView t : all(activity.getWindow().getDecorView(), TextView.class)) {
                if (t.getText().toString().equals(text)) found[0] = t;
            }
            return found[0] != null;
        });
        View v = found[0];
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
        // If the climb ended at a list row that is not clickable, the click goes through
        // performItemClick at that row's position, since list rows take clicks through the list's
        // item listener.
        if (!v.isClickable() && v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            shadowOf(list).performItemClick(list.getPositionForView(v));
        } else {
            v.performClick();
        }
    }

    /** The A-Z speaker list (active speakers only), a tapped speaker's profile and sessions, email and call. */
    @Test
    public void browsesSpeakersOpensOneAndContactsThem() {
        // The speakers component comes with the installed event, not from installEvent, and its
        // list intent names component id "12".
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get("speakers");
        Intent intent = speakers.getMainViewIntent(app);
        assertEquals(QMStandardListFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("component_id"));
        // Waits for Lovelace, the last active row in last-name order, before reading all rows.
        Activity list = start(intent);
        RecyclerView speakerRows = awaitList(list, RecyclerView.class, "Lovelace");
        // by the letter of the last name: H before L; the inactive speaker is left out
        assertEquals("Grace Hopper\nRear Admiral\nNavy\n|Ada Lovelace\nAnalytical\n|", rows(speakerRows));

        // a phone shows the details in place of the list
        speakerRows.findViewHolderForAdapterPosition(0).itemView.performClick();
        String detail = rows(awaitList(list, ListView.class, "Opening Keynote"));
        // The profile shows name, title, company, phone, email and description, and ends with an
        // Agenda section holding the linked session's date, time, title and location.
        assertTrue(detail, detail.startsWith("Grace Hopper\n|Rear Admiral\nNavy\n555-0101\ngrace@navy.test\nWrote the first compiler.\n"));
        assertTrue(detail, detail.endsWith("|Agenda\nFriday, May 10, 2030, 9:00 AM - 10:00 AM\nOpening Keynote\nHall A\n|"));

        clickText(list, "grace@navy.test");
        // The started intent wraps the mail intent under EXTRA_INTENT, and the mailto URI carries
        // an empty subject and body.
        Intent mail = nextStarted(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:grace@navy.test?subject=&body=", mail.getDataString());
        clickText(list, "555-0101");
        // The phone click is expected to show the localized please-call toast holding the number.
        assertEquals(event.getLocaler().getString(L.ALERT_PLEASE_CALL, "555-0101"),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The speaker search finds by name, and a result opens that speaker's detail screen. */
    @Test
    public void searchesSpeakersAndOpensAResult() {
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get("speakers");
        // Submits the query "love", which should match Lovelace only.
        Activity search = start(speakers.getSearchIntent(app));
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("love", true);
        ListView results = awaitList(search, ListView.class, "Ada Lovelace");
        assertFalse(rows(results).contains("Hopper"));

        // Clicking at getHeaderViewsCount() picks the first data row below any header views.
        shadowOf(results).performItemClick(results.getHeaderViewsCount());
        Intent detailIntent = nextStarted(search);
        // The result opens the speaker detail activity, and the detail screen has no Agenda
        // section because sp-2 has no session link.
        assertEquals(SpeakerDetailsFragmentActivity.class.getName(), detailIntent.getComponent().getClassName());
        // no sessions: no session section
        assertEquals("Ada Lovelace\n|Analytical\n|", rows(awaitList(start(detailIntent), ListView.class, "Lovelace")));
    }

    /** A name with an apostrophe is searched as typed. */
    @Test
    public void searchesASpeakerWithAnApostropheInTheName() throws Exception {
        // Added within this test only, with an apostrophe in the last name, which is then searched
        // exactly as typed.
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-4", "firstName", "Flann", "lastName", "O'Brien", "sortOrder", "4");
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get("speakers");
        Activity search = start(speakers.getSearchIntent(app));
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("O'Brien", true);
        assertFalse(rows(awaitList(search, ListView.class, "Flann O'Brien")).contains("Lovelace"));
    }

    /** The attendee directory lists published attendees A-Z; a search narrows it; a tapped one opens their profile. */
    @Test
    public void browsesAndSearchesAttendeesAndOpensAProfile() {
        // Directory rows are sorted by last name, each with its section letter.
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        Activity list = start(attendees.getMainViewIntent(app));
        ListView people = awaitList(list, ListView.class, "Cy Young");
        // by the letter of the last name, each row with its section letter; the unpublished attendee is left out
        assertEquals("Bob Diaz\nD\n|Ann Lee\nL\n|Cy Young\nY\n|", rows(people));

        // Header count plus one picks the second data row, Ann Lee, given the order asserted
        // above.
        shadowOf(people).performItemClick(people.getHeaderViewsCount() + 1);
        Intent profileIntent = nextStarted(list);
        // A tapped attendee opens the generic widget details activity rather than an
        // attendee-specific one.
        assertEquals(WidgetDetailsFragmentActivity.class.getName(), profileIntent.getComponent().getClassName());
        // her name and the save-to-contacts button; no field is listed as visible in the component's XML
        assertEquals("Ann Lee\n|" + event.getLocaler().getString(L.BUTTON_ADD_CONTACT) + "\n||",
                rows(awaitList(start(profileIntent), ListView.class, "Ann Lee")));

        // Searching "dia" should return a-bob only.
        Activity search = start(attendees.getSearchIntent(app));
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("dia", true);
        String found = rows(awaitList(search, ListView.class, "Bob Diaz"));
        assertFalse(found, found.contains("Ann") || found.contains("Cy"));
    }

    /** The A-Z author list, an author's details with their session, and an email to them. */
    @Test
    public void browsesAuthorsAndOpensOne() {
        // Authors list from the authors component added in installEvent.
        QMAuthorsComponent authors = (QMAuthorsComponent) event.getQMComponentsByKey().get("authors");
        Activity list = start(authors.getMainViewIntent(app));
        RecyclerView authorRows = awaitList(list, RecyclerView.class, "Turing");
        assertEquals("Edsger Dijkstra\nTU/e\n|Alan Turing\nNPL\n|", rows(authorRows));

        // Position 1 is Alan Turing, given the Dijkstra-then-Turing order asserted just before.
        row(authorRows, 1).performClick();
        String detail = rows(awaitList(list, ListView.class, "Data at Scale"));
        assertTrue(detail, detail.startsWith("Alan Turing\n|"));
        assertTrue(detail, detail.contains("alan@npl.test"));
        // The email row is clicked by its exact text through clickText.
        clickText(list, "alan@npl.test");
        Intent mail = nextStarted(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:alan@npl.test?subject=&body=", mail.getDataString());
    }

    /**
     * The interest sets; a set's interests checked against my picks from the server (getInterests);
     * a tap picks one; leaving sends all my picks (saveInterests).
     */
    @Test
    public void picksInterestsAndSavesThem() {
        // Log-on comes first because the screen fetches a-ann's picks from the server.
        logOnAnn();
        QMLikeMindedComponent likeMinded = (QMLikeMindedComponent) event.getQMComponentsByKey().get("like-minded");
        // Built through a controller so the test can pause, stop and destroy the activity; leaving
        // the screen is what sends saveInterests.
        ActivityController<QMStandardListFragmentActivity> controller =
                Robolectric.buildActivity(QMStandardListFragmentActivity.class, likeMinded.getMainViewIntent(app)).setup();
        Activity sets = controller.get();
        RecyclerView setRows = awaitList(sets, RecyclerView.class, "Leisure");
        // Waits for the last set, Leisure, then checks the set order Tech then Leisure.
        assertEquals("Tech\n|Leisure\n|", rows(setRows));
        // the two picks the server holds for Ann come into her MyInterests
        await("my interests from the server", () -> likeMinded.getLikeMindedDAO().getMyInterestListingCount("a-ann") == 2);

        // a phone shows the set's interests in place of the sets
        row(setRows, 0).performClick();
        // Position 0 was Tech, so its interests i-ai and i-web are listed.
        RecyclerView interestRows = awaitList(sets, RecyclerView.class, "Web");
        assertEquals("AI\n|Web\n|", rows(interestRows));
        // Taps Web, adding i-web to the two server picks i-ai and i-jazz.
        row(interestRows, 1).performClick();
        controller.pause().stop().destroy();
        await("interests saved", () -> received(APP_ID).contains("\"method\":\"saveInterests\""));
        // The saved list must be a-ann's picks in this order: i-ai, the tapped i-web, then i-jazz.
        assertTrue(received(APP_ID), received(APP_ID).contains("\"a-ann\",[\"i-ai\",\"i-web\",\"i-jazz\"]]"));
    }

    /** Picking again an interest whose pick is stored inactive reactivates that pick instead of adding a second one. */
    @Test
    public void repickReactivatesTheStoredPick() throws Exception {
        // Stores an inactive pick in UserInfoDB whose id is the interest id followed by the
        // attendee id, i-web then a-ann.
        insert(event, "UserInfoDB", "MyInterests", "myInterestId", "i-weba-ann", "attendeeId", "a-ann", "interestId", "i-web", "qmActive", "0");
        QMLikeMindedComponent likeMinded = (QMLikeMindedComponent) event.getQMComponentsByKey().get("like-minded");
        likeMinded.getLikeMindedDAO().createMyLikeMindedInterest("i-web", "a-ann", true).save();
        // Counting lm-tech picks including inactive ones gives 1, so the re-pick reused the stored
        // row rather than adding a second one.
        android.database.Cursor picks = likeMinded.getLikeMindedDAO().getMyInterestListingDataWithInactive("lm-tech", "a-ann");
        assertEquals(1, picks.getCount());
        picks.close();
    }

    /** The like-minded tab ranks attendees sharing my interests (getLikeMinded); a search narrows it. */
    @Test
    public void findsLikeMindedAttendees() throws Exception {
        // Log-on comes first because the like-minded tab asks the server (getLikeMinded) for the
        // logged-on user.
        logOnAnn();
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        Activity pager = start(attendees.getMainViewIntent(app));
        await("like-minded asked", () -> received(APP_ID).contains("\"method\":\"getLikeMinded\""));
        // Switches the pager to its second tab, the like-minded list.
        find(pager.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).setCurrentItem(1);
        // a-ann has two interests: a-bob shares both (2 of 2 = 100%) and a-cy shares Jazz only (1
        // of 2 = 50%).
        ListView ranked = awaitRows(pager, "Young");
        // Bob shares both of Ann's interests, Cy one; each row under its percentage
        assertEquals("Bob Diaz\n100%\n|Cy Young\n50%\n|", rows(ranked));
        // Takes the last EditText in the window as the search box; if there is none, setText
        // throws NullPointerException.
        android.widget.EditText box = null;
        for (android.widget.EditText e : all(pager.getWindow().getDecorView(), android.widget.EditText.class)) box = e;
        box.setText("you");
        // The request must carry "you" followed by 500, and it must arrive within the 500 ms
        // timeout passed to await.
        await("search sent", () -> received(APP_ID).contains("\"you\",500]"),
                java.time.Duration.ofMillis(500));
        // Rereads the same ranked ListView, so the narrowed result must appear in place within 200
        // ms.
        await("search shown", () -> !rows(ranked).contains("Diaz"), java.time.Duration.ofMillis(200));
        assertEquals("Cy Young\n50%\n|", rows(ranked));
    }

    /** "add contact" on Bob's profile, once contacts may be written, opens the phone's new-contact screen with his name only (no field is visible). */
    @Test
    public void savesAnAttendeeToContacts() {
        // Granting WRITE_CONTACTS up front means the click is expected to start the insert intent
        // directly.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        Activity list = start(attendees.getMainViewIntent(app));
        ListView people = awaitList(list, ListView.class, "Bob Diaz");
        // The first data row after the headers is Bob Diaz, first in last-name order.
        shadowOf(people).performItemClick(people.getHeaderViewsCount());
        Activity profile = start(nextStarted(list));
        String add = event.getLocaler().getString(L.BUTTON_ADD_CONTACT);
        ListView rows = awaitList(profile, ListView.class, add);
        // Climbs from the button's label to its nearest clickable ancestor, clicks it, and stops
        // after the first match.
        for (android.widget.TextView v : AppHost.all(profile.getWindow().getDecorView(), android.widget.TextView.class)) {
            if (v.getText().toString().equals(add)) {
                android.view.View target = v;
                while (!target.isClickable() && target.getParent() instanceof android.view.View) target = (android.view.View) target.getParent();
                target.performClick();
                break;
            }
        }
        Intent contact = nextStarted(profile);
        // The contact intent is ACTION_INSERT with the name only; it has no EMAIL extra even
        // though a-bob has an email locally.
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Bob Diaz", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
        assertFalse(contact.hasExtra(android.provider.ContactsContract.Intents.Insert.EMAIL));
    }
}
