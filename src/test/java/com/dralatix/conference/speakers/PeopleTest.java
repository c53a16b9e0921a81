package com.dralatix.conference.speakers;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The people jobs (jobs-1 speakers Sp1-Sp3, attendees A1/A3): evt-alpha installed as the downloader leaves it
 * (events/evt-alpha/application.xml, its ConferenceDB and UserInfoDB), rows put in through the app's database manager,
 * and the screens started by the intents the components give.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    private static final String APP_ID = "evt-alpha";

    private QMApplication app;
    private QMQuickEvent event;

    @Before
    public void installEvent() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                "stubs/com/dralatix/standin/server/data/apps", APP_ID, "application.xml")), StandardCharsets.UTF_8);
        File target = new File(app.getFilesDir().getParentFile(), "events/" + APP_ID + "/application.xml");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), xml.replace("${server}", "http://127.0.0.1:9").getBytes(StandardCharsets.UTF_8));
        app.getMultiEventManager().loadQuickEvents(app, APP_ID);
        event = app.getMultiEventManager().getQuickEvent(APP_ID);

        QMDatabaseManager dbs = app.getAppComponent().getDBManager();
        QMDBContext db = new QMDBContext(APP_ID, "en_US");
        dbs.getQMDatabase(db, "UserInfoDB");
        QMDatabase conference = dbs.getQMDatabase(db, "ConferenceDB");
        insert(conference, "Speakers", "speakerId", "sp-1", "firstName", "Grace", "lastName", "Hopper", "company", "Navy",
                "title", "Rear Admiral", "description", "Wrote the first compiler.", "sortOrder", "1");
        insert(conference, "Speakers", "speakerId", "sp-2", "firstName", "Ada", "lastName", "Lovelace", "company", "Analytical",
                "sortOrder", "2");
        insert(conference, "Speakers", "speakerId", "sp-3", "firstName", "Old", "lastName", "Gone", "qmActive", "0");
        insert(conference, "Events", "eventId", "s-open", "title", "Opening Keynote", "eventDate", "2030-05-10",
                "startTime", "09:00", "endTime", "10:00", "location", "Hall A", "sortOrder", "1");
        insert(conference, "Events", "eventId", "s-data", "title", "Data at Scale", "eventDate", "2030-05-10",
                "startTime", "10:30", "endTime", "11:30", "location", "Room 2", "sortOrder", "2");
        insert(conference, "EventSpeakerLinks", "eventSpeakerLinkId", "l-1", "eventId", "s-open", "speakerId", "sp-1", "sortOrder", "1");
        insert(conference, "Attendees", "attendeeId", "a-ann", "firstName", "Ann", "lastName", "Lee", "email", "ann@alpha.test",
                "company", "Acme", "title", "CTO", "publish", "1", "sortOrder", "1");
        insert(conference, "Attendees", "attendeeId", "a-bob", "firstName", "Bob", "lastName", "Diaz", "email", "bob@alpha.test",
                "company", "Globex", "publish", "1", "sortOrder", "2");
        insert(conference, "Attendees", "attendeeId", "a-eve", "firstName", "Eve", "lastName", "Hidden", "publish", "0", "sortOrder", "3");
    }

    private static void insert(QMDatabase db, String table, String... pairs) throws Exception {
        ContentValues row = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) row.put(pairs[i], pairs[i + 1]);
        db.insert(table, row);
    }

    /** The texts of a list's rows as its adapter draws them, each row ended by "|". */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    /** The texts of a recycler view's rows as its adapter draws them, each row ended by "|". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(texts(holder.itemView)).append('|');
        }
        return out.toString();
    }

    /** The shown list of this type on the screen once its rows (as drawn by its adapter) hold the wanted text. */
    private static <T extends View> T awaitList(Activity activity, Class<T> type, String wanted) {
        View[] list = new View[1];
        String[] drawn = new String[1];
        try {
            await(wanted, () -> {
                View v = list[0] = find(activity.getWindow().getDecorView(), type);
                drawn[0] = v == null ? null : v instanceof ListView ? rows((ListView) v) : rows((RecyclerView) v);
                return drawn[0] != null && drawn[0].contains(wanted);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in the rows: " + drawn[0]);
        }
        return type.cast(list[0]);
    }

    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sp1 + Sp3: the A-Z speaker list (active speakers only), then a tapped speaker's profile and sessions. */
    @Test
    public void browsesSpeakersAndOpensOne() {
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get("speakers");
        Intent intent = speakers.getMainViewIntent(app);
        assertEquals(QMStandardListFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("component_id"));
        Activity list = start(intent);
        RecyclerView speakerRows = awaitList(list, RecyclerView.class, "Lovelace");
        // by the letter of the last name: H before L; the inactive speaker is left out
        assertEquals("Grace Hopper\nRear Admiral\nNavy\n|Ada Lovelace\nAnalytical\n|", rows(speakerRows));

        // a phone shows the details in place of the list
        speakerRows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // photo with name, the fields that have data, then the sessions they speak in
        assertEquals("Grace Hopper\n|Rear Admiral\nNavy\nWrote the first compiler.\n"
                + "|Friday, May 10, 2030, 9:00 AM - 10:00 AM\nOpening Keynote\nHall A\n|",
                rows(awaitList(list, ListView.class, "Opening Keynote")));
    }

    /** Sp2 + Sp3: the speaker search finds by name, and a result opens that speaker's detail screen. */
    @Test
    public void searchesSpeakersAndOpensAResult() {
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get("speakers");
        Activity search = start(speakers.getSearchIntent(app));
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("love", true);
        ListView results = awaitList(search, ListView.class, "Ada Lovelace");
        assertFalse(rows(results).contains("Hopper"));

        shadowOf(results).performItemClick(results.getHeaderViewsCount());
        Intent detailIntent = nextStarted(search);
        assertEquals(SpeakerDetailsFragmentActivity.class.getName(), detailIntent.getComponent().getClassName());
        // no sessions: no session section
        assertEquals("Ada Lovelace\n|Analytical\n|", rows(awaitList(start(detailIntent), ListView.class, "Lovelace")));
    }

    /** A1 + A3: the attendee directory lists published attendees A-Z; a tapped one opens their profile. */
    @Test
    public void browsesAttendeesAndOpensAProfile() {
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        Activity list = start(attendees.getMainViewIntent(app));
        ListView people = awaitList(list, ListView.class, "Ann Lee");
        // by the letter of the last name, each row with its section letter; the unpublished attendee is left out
        assertEquals("Bob Diaz\nD\n|Ann Lee\nL\n|", rows(people));

        shadowOf(people).performItemClick(people.getHeaderViewsCount() + 1);
        Intent profileIntent = nextStarted(list);
        assertEquals(WidgetDetailsFragmentActivity.class.getName(), profileIntent.getComponent().getClassName());
        // her name and the save-to-contacts button; no field is listed as visible in the component's XML
        assertEquals("Ann Lee\n|" + event.getLocaler().getString(L.BUTTON_ADD_CONTACT) + "\n||",
                rows(awaitList(start(profileIntent), ListView.class, "Ann Lee")));
    }
}
