/*
 * Runs a Robolectric test of the briefcase list against a locally started event server. It
 * registers two components and writes two published documents into the server's Documents table,
 * then installs the event and logs on. It waits until both documents are stored locally, saves
 * both as favorites for "a-ann", and writes a short file for each at the path the documents
 * component computes. The briefcase list then shows both rows as downloaded. The test drives the
 * context menu of one row through the list fragment's provider, then checks the files, the menu
 * items and the redrawn rows.
 */
package com.dralatix.conference.mydocuments;

import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.documents.DocumentsTest;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

/**
 * My Documents: evt-alpha from the stand-in server with Documents and My Documents added, Ann
 * logged in, two saved documents each with a downloaded copy.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentsTest {
    /**
     * The event id names the server's data folder for this event and is the id the event is
     * installed under.
     */
    private static final String APP_ID = "evt-alpha";
    /**
     * The Robolectric application context; the components build intents and cached-file paths from
     * it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, even a failing one, so the next test can start its own server.
     */
    @After
    public void stop() {
        EventServer.stop();
    }

    /** "delete downloaded" on a saved document's row deletes that copy only, and is then no longer offered for it. */
    @Test
    public void deletesDownloadedCopy() throws Exception {
        // The returned port is built into the document URLs below, so each document points at this
        // server.
        int port = AppHost.startServer();
        AppHost.addComponents(APP_ID, "<component id=\"40\" name=\"Documents\" key=\"documents\" version=\"1.0\" title=\"Documents\" visible=\"true\"/>"
                + "<component id=\"41\" name=\"My Documents\" key=\"my-documents\" version=\"1.0\" title=\"Briefcase\" visible=\"true\"/>");
        // in the server's database: the log-in's data update brings them
        String url = "http://127.0.0.1:" + port + "/files/";
        // The guide has sortOrder 1 and the map has 2, which is why the guide is the first row
        // expected in the list.
        Files.writeString(new File(AppHost.data, "apps/" + APP_ID + "/tables/Documents.json").toPath(), "["
                + "{\"documentId\":\"d-map\",\"title\":\"Venue Map\",\"url\":\"" + url + "map.pdf\",\"fileName\":\"map.pdf\",\"documentType\":\"document\",\"sortOrder\":\"2\",\"publish\":\"1\"},"
                + "{\"documentId\":\"d-gui\",\"title\":\"Attendee Guide\",\"url\":\"" + url + "guide.pdf\",\"fileName\":\"guide.pdf\",\"documentType\":\"document\",\"sortOrder\":\"1\",\"publish\":\"1\"}]");
        QMQuickEvent event = AppHost.installEvent(APP_ID, port);
        AppHost.logInOnLogonScreen(event);
        QMDocumentsComponent documents = (QMDocumentsComponent) event.getQMComponentsByKey().get("documents");
        // Polled because the documents arrive after log-in; checking both ids keeps the list
        // assertion from running on partial data.
        AppHost.await("the server's documents", () -> documents.getDocumentDAO().init("d-gui").exists() && documents.getDocumentDAO().init("d-map").exists());
        String type = documents.getDocumentDAO().getObjectTypeName();
        // A favorite links a document id and the DAO's object type name to the attendee; this is
        // what puts the document in the briefcase.
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "d-map", "objectType", type, "attendeeId", "a-ann", "myFavoriteId", "f1");
        insert(event, "UserInfoDB", "MyFavorites", "objectId", "d-gui", "objectType", type, "attendeeId", "a-ann", "myFavoriteId", "f2");
        // The cached path comes from the document's URL and id, so a file there is what the list
        // reads as a downloaded copy.
        File map = new File(documents.getCachedDocumentPath(app, documents.getDocumentDAO().init("d-map").getDocumentUrl(), "d-map"));
        File guide = new File(documents.getCachedDocumentPath(app, documents.getDocumentDAO().init("d-gui").getDocumentUrl(), "d-gui"));
        // Only the map's parent folder is created, so writing the guide relies on both paths
        // sharing that folder.
        map.getParentFile().mkdirs();
        Files.writeString(map.toPath(), "%PDF map");
        Files.writeString(guide.toPath(), "%PDF guide");

        QMMyDocumentsComponent mine = (QMMyDocumentsComponent) event.getQMComponentsByKey().get("my-documents");
        Activity list = start(mine.getMainViewIntent(app));
        String downloaded = event.getLocaler().getString(L.LABEL_DOWNLOADED);
        // Each row's lines are followed by "|". Both rows carry the localized downloaded label at
        // first.
        assertEquals("Attendee Guide\n" + downloaded + "\n|Venue Map\n" + downloaded + "\n|", AppHost.rows(awaitList(list, RecyclerView.class, "Venue Map")));
        QMRecyclerViewStandardListProvider provider = null;
        // The provider comes from whichever fragment is the standard list fragment; if none
        // matched, provider would stay null and the next calls would throw.
        for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof QMRecyclerViewStandardListFragment) provider = DocumentsTest.provider(f);
        }
        RoboMenu menu = new RoboMenu(list);
        // While the map's file exists, the context menu for "d-map" must offer the
        // delete-downloaded item.
        provider.getOnCreateContextMenu(list, menu, "d-map");
        assertNotNull(menu.findItem(R.id.delete_downloaded));
        provider.getOnContextItemSelected(list, new RoboMenuItem(R.id.delete_downloaded), "d-map");
        assertFalse(map.exists());
        assertTrue(guide.exists());
        // A new menu is built so that the check sees only the items offered after the deletion.
        menu = new RoboMenu(list);
        provider.getOnCreateContextMenu(list, menu, "d-map");
        assertNull(menu.findItem(R.id.delete_downloaded));
        assertNotNull(menu.findItem(R.id.delete));
        // the saved document itself stays, no longer marked downloaded
        RecyclerView rows = awaitList(list, RecyclerView.class, "Venue Map");
        // Polled because the redraw follows the deletion; only the map row loses its downloaded
        // line.
        AppHost.await("the list redrawn", () -> AppHost.rows(rows).equals("Attendee Guide\n" + downloaded + "\n|Venue Map\n|"));
    }
}
