/*
 * Exercises the documents, my-documents and my-notes screens of one installed event. Before each
 * test a server is started, four components are added to the event's configuration, and the event
 * is installed from that server. Three document rows are then inserted: two published rows with
 * URLs under the server's files path, and one unpublished row without a URL. The server is stopped
 * after each test. Screens open from the components' intents, and lists are read through `shown`.
 * Note and favourite tests log in first, then check the requests the server received or the text
 * of the mail built by export. `provider` lets row menu actions run for a given id without a long
 * press or popup.
 */
package com.dralatix.conference.documents;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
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

import java.io.File;
import java.nio.file.Files;

/**
 * Documents, my documents and notes: evt-alpha from the stand-in server
 * with those components added, rows inserted, screens started by the components' intents.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * The same id is used to install the event, add components, read requests the server received
     * and open the event's database.
     */
    private static final String APP_ID = "evt-alpha";
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;
    /**
     * Set in `install` and used by most tests for intents, the DAO and cache paths.
     */
    private QMDocumentsComponent documents;

    @Before
    public void install() throws Exception {
        // The port is needed twice: to install the event and to build the document URLs.
        int port = AppHost.startServer();
        // Components must be added before `installEvent`, which reads the configuration from the
        // server.
        AppHost.addComponents(APP_ID, "<component id=\"40\" name=\"Documents\" key=\"documents\" version=\"1.0\" title=\"Documents\" visible=\"true\"/>"
                + "<component id=\"41\" name=\"My Documents\" key=\"my-documents\" version=\"1.0\" title=\"Briefcase\" visible=\"true\"/>"
                + "<component id=\"42\" name=\"My Notes\" key=\"my-notes\" version=\"1.0\" title=\"Notes\" visible=\"true\"/>"
                + "<component id=\"30\" name=\"Exhibitors\" key=\"exhibitors\" version=\"1.0\" title=\"Exhibitors\" visible=\"true\"/>");
        // The result gives access to components by key and is the target of every `insert`.
        event = AppHost.installEvent(APP_ID, port);
        documents = (QMDocumentsComponent) event.getQMComponentsByKey().get("documents");
        String url = "http://127.0.0.1:" + port + "/files/";
        // sortOrder 2 puts the map after the guide (sortOrder 1), which gives the expected
        // "Attendee Guide" then "Venue Map" order.
        insert(event, "ConferenceDB", "Documents", "documentId", "d-map", "title", "Venue Map", "url", url + "map.pdf",
                "fileName", "map.pdf", "documentType", "document", "sortOrder", "2", "publish", "1");
        insert(event, "ConferenceDB", "Documents", "documentId", "d-gui", "title", "Attendee Guide", "url", url + "guide.pdf",
                "fileName", "guide.pdf", "documentType", "document", "sortOrder", "1", "publish", "1");
        // Unpublished and without a URL, so it is expected in no list, not even when it is a
        // favourite.
        insert(event, "ConferenceDB", "Documents", "documentId", "d-off", "title", "Draft", "documentType", "document", "publish", "0");
    }

    @After
    public void stop() {
        EventServer.stop();
    }

    /**
     * Returns the drawn rows once the wanted text appears, so it works on screens built with
     * either list type.
     */
    private static String shown(Activity screen, String wanted) {
        View root = screen.getWindow().getDecorView();
        // Waits for either list type to exist first; if it times out, the message includes the
        // screen's visible text.
        await("a list on " + screen.getClass().getSimpleName() + ": " + texts(root), () -> find(root, RecyclerView.class) != null || find(root, ListView.class) != null);
        // A RecyclerView is preferred when both are present.
        return find(root, RecyclerView.class) != null ? rows(awaitList(screen, RecyclerView.class, wanted))
                : rows(awaitList(screen, ListView.class, wanted));
    }

    /** Published documents by sort order. */
    @Test
    public void browsesDocuments() {
        // Each row is followed by "\n|", so two rows give exactly this string and a third row
        // would fail the equality.
        assertEquals("Attendee Guide\n|Venue Map\n|", shown(start(documents.getMainViewIntent(app)), "Venue Map"));
    }

    /** A new note typed and saved is posted to the server. */
    @Test
    public void writesNote() throws Exception {
        // Creating a note needs a logged-in attendee.
        AppHost.logInOnLogonScreen(event);
        QMMyNotesComponent notes = (QMMyNotesComponent) event.getQMComponentsByKey().get("my-notes");
        // A null entity and the new-note flag open an empty editor.
        android.content.Intent intent = notes.getDetailEditIntent(app, null).putExtra("myNoteIsNewNote", true);
        Activity edit = start(intent);
        find(edit.getWindow().getDecorView(), EditText.class).setText("Call the caterer");
        // The save menu item is fired directly on the activity rather than by tapping a toolbar
        // view.
        org.robolectric.Shadows.shadowOf(edit).clickMenuItem(com.dralatix.conference13.R.id.save);
        // The post is asynchronous, so the test polls what the server has received before it
        // asserts the method and path.
        await("note posted", () -> com.dralatix.start.AppHost.received(APP_ID).contains("Call the caterer"));
        String got = com.dralatix.start.AppHost.received(APP_ID);
        assertTrue(got, got.contains("{\"http\":\"POST\",\"path\":\"component/my-notes/1.0/notes\""));
    }

    /** A refresh posted on the bus, as a download's progress is, reaches the open documents list but not one closed. */
    @Test
    public void closedListLeavesTheBus() throws Exception {
        android.content.Intent intent = documents.getMainViewIntent(app);
        // Built through a controller instead of `start`, so the test can later drive pause, stop
        // and destroy itself.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        RecyclerView.Adapter<?> adapter = awaitList(screen.get(), RecyclerView.class, "Venue Map").getAdapter();
        // A one-element array so the anonymous observer can increment a count the test reads.
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changes[0]++;
            }
        });
        // The first refresh, posted while the screen is open, is expected to cause exactly one
        // item-range change.
        RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(0));
        // Bus deliveries are posted to the main looper, so the looper is drained before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
        // Tears the screen down through its full lifecycle; after this the list should no longer
        // receive bus events.
        screen.pause().stop().destroy();
        RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, which shows the destroyed screen's list got no second change.
        assertEquals(1, changes[0]);
    }

    /** "delete downloaded" on a row removes that document's cached copy only. */
    @Test
    public void deletesDownloadedCopy() throws Exception {
        // Cache paths come from the component for each document's URL and id, so the files sit
        // where the list's delete action looks.
        File map = new File(documents.getCachedDocumentPath(app, documents.getDocumentDAO().init("d-map").getDocumentUrl(), "d-map"));
        File guide = new File(documents.getCachedDocumentPath(app, documents.getDocumentDAO().init("d-gui").getDocumentUrl(), "d-gui"));
        // One parent directory is enough for both files, which assumes both paths share it.
        map.getParentFile().mkdirs();
        Files.writeString(map.toPath(), "%PDF map");
        Files.writeString(guide.toPath(), "%PDF guide");
        // Confirms the fake file counts as a cached copy before the delete, so a later absence
        // means it was removed.
        assertTrue(documents.getCachedDocument(app, documents.getDocumentDAO().init("d-map")) != null);
        Activity list = start(documents.getMainViewIntent(app));
        shown(list, "Venue Map");
        // The action is sent through the list fragment's provider, as a row's context menu would
        // send it.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment) {
                provider(f).getOnContextItemSelected(list, new org.robolectric.fakes.RoboMenuItem(com.dralatix.conference13.R.id.delete_downloaded), "d-map");
            }
        }
        // Only the map's copy goes; the guide's copy, in the same directory, must survive.
        assertFalse(map.exists());
        assertTrue(guide.exists());
    }

    /** The document search finds by title. */
    @Test
    public void searchesDocuments() {
        Activity search = start(documents.getSearchIntent(app));
        // Passing true submits the query, which starts the search.
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("guide", true);
        String drawn = shown(search, "Attendee Guide");
        assertFalse(drawn, drawn.contains("Venue Map"));
    }

    /** My notes, grouped by the session they are on, then emailed. */
    @Test
    public void listsMyNotes() throws Exception {
        // Logging in triggers a data update that brings the server's sessions, which note n1
        // refers to.
        AppHost.logInOnLogonScreen(event);
        // on the server's session s-open "Opening Keynote" (the log-in's data update brings the server's Events)
        com.dralatix.conference.events.QMEventsComponent events = (com.dralatix.conference.events.QMEventsComponent) event.getQMComponentsByKey().get("events");
        // Waits until the session title is stored locally, so the grouped list and the mail can
        // show it.
        await("the server's sessions", () -> "Opening Keynote".equals(events.getEventDAO().init("s-open").getTitle()));
        insert(event, "UserInfoDB", "MyNotes", "myNoteId", "n1", "attendeeId", "a-ann", "entityReference", "Events", "entityReferenceId", "s-open",
                "time", "1900000000", "note", "Ask about scaling");
        insert(event, "UserInfoDB", "MyNotes", "myNoteId", "n2", "attendeeId", "a-ann", "entityReference", "", "entityReferenceId", "",
                "time", "1900000100", "note", "Buy coffee");
        // Belongs to another attendee and is expected in neither the list nor the mail.
        insert(event, "UserInfoDB", "MyNotes", "myNoteId", "n3", "attendeeId", "a-bob", "entityReference", "", "entityReferenceId", "",
                "time", "1900000200", "note", "Not mine");
        QMMyNotesComponent notes = (QMMyNotesComponent) event.getQMComponentsByKey().get("my-notes");
        // newest first, the other attendee's note left out
        Activity list = start(notes.getMainViewIntent(app));
        // Rows come newest first: n2 has the larger time value, so it precedes n1, and n3 is
        // absent.
        assertEquals("Sunday, March 17, 2030 5:48 PM\nBuy coffee\n|Sunday, March 17, 2030 5:46 PM\nAsk about scaling\n|",
                shown(list, "Buy coffee"));
        // all my notes emailed
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(com.dralatix.conference13.R.id.export);
        // Reads the mail text from the next activity started from the list, which is the export's
        // send intent.
        String body = com.dralatix.conference.exhibitors.ExhibitorsTest.mailText(com.dralatix.start.AppHost.nextStarted(list));
        // ": Opening Keynote" shows that the note is labelled with the session it is attached to.
        assertTrue(body, body.contains("Buy coffee") && body.contains("Ask about scaling") && body.contains(": Opening Keynote") && !body.contains("Not mine"));
    }

    /** "Delete" from a note row's overflow menu (a popup: no list position) sends that note's DELETE. */
    @Test
    public void deletesNote() throws Exception {
        // Two notes are inserted so the test can show that only the chosen one is deleted.
        AppHost.logInOnLogonScreen(event);
        insert(event, "UserInfoDB", "MyNotes", "myNoteId", "n1", "attendeeId", "a-ann", "entityReference", "", "entityReferenceId", "",
                "time", "1900000000", "note", "Ask about scaling");
        insert(event, "UserInfoDB", "MyNotes", "myNoteId", "n2", "attendeeId", "a-ann", "entityReference", "", "entityReferenceId", "",
                "time", "1900000100", "note", "Buy coffee");
        QMMyNotesComponent notes = (QMMyNotesComponent) event.getQMComponentsByKey().get("my-notes");
        Activity list = start(notes.getMainViewIntent(app));
        shown(list, "Ask about scaling");
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment) {
                // Menu item id 0 and id "n2" model the popup case, where the action comes with the
                // row's id and not a list position.
                provider(f).getOnContextItemSelected(list, new org.robolectric.fakes.RoboMenuItem(0), "n2");
            }
        }
        // Polls until a request mentioning n2 reaches the server.
        await("DELETE sent", () -> com.dralatix.start.AppHost.received(APP_ID).contains("notes/n2"));
        String got = com.dralatix.start.AppHost.received(APP_ID);
        // n1 must never be mentioned, so the delete is limited to the chosen note.
        assertTrue(got, got.contains("{\"http\":\"DELETE\",\"path\":\"component/my-notes/1.0/notes/n2\"") && !got.contains("notes/n1"));
    }

    /** My saved documents (MyFavorites of the logged-in attendee joined with the published Documents). */
    @Test
    public void listsMyDocuments() throws Exception {
        AppHost.logInOnLogonScreen(event);
        // Favourites use the type name the DAO reports, so the join with Documents matches.
        String type = documents.getDocumentDAO().getObjectTypeName();
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "d-map", "objectType", type, "attendeeId", "a-ann", "myFavoriteId", "f1");
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "d-gui", "objectType", type, "attendeeId", "a-ann", "myFavoriteId", "f2");
        // d-off is a favourite but unpublished, so it is expected to stay out of the list.
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "d-off", "objectType", type, "attendeeId", "a-ann", "myFavoriteId", "f3");
        // Another attendee's favourite of the same document must not add a second Venue Map row.
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "d-map", "objectType", type, "attendeeId", "a-bob", "myFavoriteId", "f4");
        ((com.dralatix.application.QMApplication) app).getAppComponent().getDBManager()
                .getQMDatabase(new com.dralatix.core.data.QMDBContext(APP_ID, "en_US"), "ConferenceDB").execSQL("UPDATE Documents SET shareable=1");
        // Every document was made shareable just above, so the export is expected to include each
        // one's link.
        QMMyDocumentsComponent mine = (QMMyDocumentsComponent) event.getQMComponentsByKey().get("my-documents");
        Activity list = start(mine.getMainViewIntent(app));
        // Only the logged-in attendee's published favourites, in document sort order.
        assertEquals("Attendee Guide\n|Venue Map\n|", shown(list, "Venue Map"));

        // the list emailed, each shareable document with its link
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(com.dralatix.conference13.R.id.export);
        String body = com.dralatix.conference.exhibitors.ExhibitorsTest.mailText(com.dralatix.start.AppHost.nextStarted(list));
        // Links are checked by file name, since the full URLs contain the port.
        assertTrue(body, body.contains("Attendee Guide") && body.contains("guide.pdf") && body.contains("Venue Map") && body.contains("map.pdf"));

        // "remove from Briefcase" on a row leaves the other one
        com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment fragment = null;
        // Keeps the last list fragment found; the provider call below assumes one exists.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment) fragment = (com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment) f;
        }
        // Removes d-map from the attendee's favourites through the same path a row's menu uses.
        provider(fragment).getOnContextItemSelected(list, new org.robolectric.fakes.RoboMenuItem(com.dralatix.conference13.R.id.delete), "d-map");
        // Polls the list itself, since the removal updates it asynchronously.
        await("removed", () -> !rows(find(list.getWindow().getDecorView(), RecyclerView.class)).contains("Venue Map"));
        // The guide stays, so the removal touched only the chosen row.
        assertEquals("Attendee Guide\n|", shown(list, "Attendee Guide"));
    }

    /** The list provider behind a shown list (the row overflow menu's target). */
    public static com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider provider(Object fragment) throws Exception {
        // The provider is reached through a declared method of the fragment class, so this works
        // for any subclass instance passed in.
        java.lang.reflect.Method m = com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment.class.getDeclaredMethod("getStandardListProvider");
        // Required because the method is not accessible from this class.
        m.setAccessible(true);
        // Any exception the method throws arrives wrapped in `InvocationTargetException`, which
        // this helper passes on to the caller.
        return (com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider) m.invoke(fragment);
    }
}
