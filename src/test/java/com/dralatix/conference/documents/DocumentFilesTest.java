/*
 * Exercises document files end to end: opening one after a log-in, downloading every document, and
 * saving PDF annotations into My Documents. install() points external storage at one temp folder,
 * starts the event server and adds the Documents and My Documents components. It writes the two
 * files that the server serves, and writes the two document rows both into the installed event's
 * database and into the server's Documents table. A log-in's data update therefore brings back the
 * same rows. Tests start screens from the component's intents, drive them through the main Looper
 * or by awaiting conditions, and then read the cached copies that getCachedDocument() resolves.
 */
package com.dralatix.conference.documents;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Opening, downloading and saving document files: evt-alpha from
 * the stand-in server with Documents and My Documents added, two documents whose files the server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentFilesTest {
    private static final String APP_ID = "evt-alpha";
    /**
     * A two-page PDF whose first page already holds one text annotation (object 5), so a saved
     * file can be told apart by its per-page annotation counts.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /Annots [5 0 R] >> endobj\n"
            + "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
            + "5 0 obj << /Type /Annot /Subtype /Text /Contents (Gate A) >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;
    private QMDocumentsComponent documents;

    /** The event with the Documents component (these attributes added) and the documents "Agenda Sheet" (text) and "Venue Map" (PDF). */
    private void install(String documentsAttributes) throws Exception {
        // a device's external storage: one volume holding the app's external files and cache dirs (Robolectric gives each its own)
        java.nio.file.Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        int port = AppHost.startServer();
        // Components must be added before installEvent(), which takes in the event's component
        // list; documentsAttributes is placed inside the Documents tag, so it must begin with a
        // space.
        AppHost.addComponents(APP_ID, "<component id=\"40\" name=\"Documents\" key=\"documents\" version=\"1.0\" title=\"Documents\" visible=\"true\""
                + documentsAttributes + "/>"
                + "<component id=\"41\" name=\"My Documents\" key=\"my-documents\" version=\"1.0\" title=\"Briefcase\" visible=\"true\"/>");
        // The folder the server serves under /files/evt-alpha/, which matches the urls built
        // below.
        File files = new File(AppHost.data, "apps/" + APP_ID + "/files");
        files.mkdirs();
        Files.writeString(new File(files, "agenda.txt").toPath(), "Day 1: keynote, workshops\n");
        Files.writeString(new File(files, "map.pdf").toPath(), PDF);
        event = AppHost.installEvent(APP_ID, port);
        documents = (QMDocumentsComponent) event.getQMComponentsByKey().get("documents");
        String url = "http://127.0.0.1:" + port + "/files/" + APP_ID + "/";
        // Each row alternates column name and value; d-agd sorts first and has a description,
        // d-map has none.
        String[][] rows = {
            {"documentId", "d-agd", "title", "Agenda Sheet", "description", "Two days of talks", "url", url + "agenda.txt",
                "fileName", "agenda.txt", "documentType", "document", "sortOrder", "1", "publish", "1"},
            {"documentId", "d-map", "title", "Venue Map", "url", url + "map.pdf", "fileName", "map.pdf", "documentType", "document",
                "sortOrder", "2", "publish", "1"}};
        // in the event's database and in the server's (a log-in's data update brings the server's)
        com.google.gson.JsonArray table = new com.google.gson.JsonArray();
        for (String[] row : rows) {
            insert(event, "ConferenceDB", "Documents", row);
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            // Steps by two over the name/value pairs, so a row must have an even length.
            for (int i = 0; i < row.length; i += 2) o.addProperty(row[i], row[i + 1]);
            table.add(o);
        }
        // Writes the server's copy of the table, so a data update after a log-in does not remove
        // the rows inserted locally.
        Files.writeString(new File(AppHost.data, "apps/" + APP_ID + "/tables/Documents.json").toPath(), table.toString());
    }

    @After
    public void stop() {
        EventServer.stop();
    }

    /**
     * The document's cached file, or null while it has not been downloaded (the tests assert null
     * before a download).
     */
    private File cached(String documentId) {
        return documents.getCachedDocument(app, documents.getDocumentDAO().init(documentId));
    }

    /** The downloaded copy's content. */
    private String read(String documentId) throws Exception {
        File file = cached(documentId);
        // On failure lists the cache folder, found as the parent of a path built from placeholder
        // url and id values, to show what was downloaded instead.
        assertNotNull(documentId + " not downloaded: " + java.util.Arrays.toString(new File(documents.getCachedDocumentPath(app, "x", "x")).getParentFile().list()), file);
        return Files.readString(file.toPath());
    }

    /** A row of a login-only Documents list asks for the log-in first, then shows the details; "View document" downloads the text file and opens it in an app of the device. */
    @Test
    public void opensDocumentAfterLogIn() throws Exception {
        // requireLogin makes a row tap ask for the log-in first.
        install(" requireLogin=\"true\"");
        Activity list = start(documents.getMainViewIntent(app));
        awaitList(list, RecyclerView.class, "Venue Map");
        click(list, "Agenda Sheet");
        // The row tap starts the log-on screen with a loginCallback, which brings the user back to
        // the document after the log-in.
        Intent logonIntent = nextStarted(list);
        assertNotNull(logonIntent.getParcelableExtra("loginCallback"));
        Activity logon = start(logonIntent);
        AppHost.typeAnnAndLogIn(logon, event);
        await("logged in", logon::isFinishing);

        String view = event.getLocaler().getString(L.BUTTON_VIEW_DOCUMENT);
        // After the log-in the list screen shows the document's details, identified by the View
        // document button.
        await("the details", () -> texts(list.getWindow().getDecorView()).contains(view));
        assertTrue(texts(list.getWindow().getDecorView()), texts(list.getWindow().getDecorView()).contains("Two days of talks"));
        // Nothing is cached before View is clicked, so the download below is caused by that click.
        assertNull(cached("d-agd"));
        click(list, view);
        Intent opened = nextStarted(list);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("Day 1: keynote, workshops\n", read("d-agd"));
        // Only the viewed document is downloaded; d-map stays uncached.
        assertNull(cached("d-map"));
    }

    /** "download all" warns off Wi-Fi; cancelled at once it leaves nothing; run, it downloads every document and the rows say so. */
    @Test
    public void downloadsAllDocuments() throws Exception {
        install(" enableDownloadAll=\"true\"");
        Activity list = start(documents.getMainViewIntent(app));
        RecyclerView rv = awaitList(list, RecyclerView.class, "Venue Map");
        String downloaded = event.getLocaler().getString(L.LABEL_DOWNLOADED);
        // No row says Downloaded before download-all runs.
        assertFalse(rows(rv), rows(rv).contains(downloaded));

        // started and cancelled again from the same menu item
        shadowOf(list).clickMenuItem(R.id.download_all);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The warning shows the localized download-all alert text.
        assertEquals(event.getLocaler().getString(L.ALERT_DOWNLOAD_ALL), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog's click comes as a message: run the app's tasks one at a time, so no download finishes in between
        while (!documents.isDownloadingAll()) shadowOf(Looper.getMainLooper()).runOneTask();
        // While download-all runs, getDetailIntent() returns null for a document.
        assertNull(documents.getDetailIntent(app, documents.getDocumentDAO().init("d-map")));
        // Clicking the same menu item again cancels: the flag drops and documents open again.
        shadowOf(list).clickMenuItem(R.id.download_all);
        assertFalse(documents.isDownloadingAll());
        assertNotNull(documents.getDetailIntent(app, documents.getDocumentDAO().init("d-map")));
        // Runs the Looper for two seconds, sleeps a real second for background work, then idles
        // again, so any download still running would have landed before the null checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cached("d-agd"));
        assertNull(cached("d-map"));

        // run to its end
        shadowOf(list).clickMenuItem(R.id.download_all);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (!documents.isDownloadingAll()) shadowOf(Looper.getMainLooper()).runOneTask();
        await("all downloaded", () -> !documents.isDownloadingAll());
        assertEquals("Day 1: keynote, workshops\n", read("d-agd"));
        assertEquals(PDF, read("d-map"));
        // rows() ends each row with a pipe; every row now shows its title followed by the
        // Downloaded label.
        assertEquals("Agenda Sheet\n" + downloaded + "\n|Venue Map\n" + downloaded + "\n|", rows(rv));
    }

    /** A rectangle drawn on the PDF enables save; saving writes it into the file and adds the document to My Documents. */
    @Test
    public void savesAnnotationsToMyDocuments() throws Exception {
        install(" enablePDFAnnotation=\"true\" agentEnablePDFAnnotation=\"true\"");
        // The My Documents save and the PUT below need a logged-in attendee, a-ann.
        AppHost.logInOnLogonScreen(event);
        List<Object> added = new ArrayList<>();
        // Counts QMDocumentAddedEvent posts on the event bus; it is unregistered in the finally
        // block so it does not outlive the test.
        Object listener = new Object() {
            @Subscribe
            public void on(QMDocumentAddedEvent e) {
                added.add(e);
            }
        };
        QMEventBus.getInstance().register(listener);
        try {
            // Places the PDF at the path where the cached copy of d-map is expected, so the viewer
            // opens a local file and no download happens.
            File file = new File(documents.getCachedDocumentPath(app, documents.getDocumentDAO().init("d-map").getDocumentUrl(), "d-map"));
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), PDF);
            Activity viewer = start(documents.getPDFAnnotationIntent(app, file.getPath(), documents.getDocumentDAO().init("d-map").getId()));
            PDFViewCtrl ctrl = find(viewer.getWindow().getDecorView(), PDFViewCtrl.class);
            // Reads PDFViewCtrl's private mRenderingListener by reflection; the wait ends once
            // that field is set.
            java.lang.reflect.Field rendering = PDFViewCtrl.class.getDeclaredField("mRenderingListener");
            rendering.setAccessible(true);
            await("document opened and saved", () -> {
                try {
                    return rendering.get(ctrl) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            Menu tools = find(viewer.getWindow().getDecorView(), Toolbar.class).getMenu();
            // Save stays disabled until something is drawn.
            assertFalse(tools.findItem(R.id.save_file).isEnabled());

            shadowOf(viewer).clickMenuItem(R.id.rectangle);
            // Draws on page 2, which has no annotation yet, dragging from (10,10) to (40,30) with
            // the rectangle tool.
            ctrl.setCurrentPage(2);
            ctrl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ctrl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 40, 30, 0));
            assertTrue(tools.findItem(R.id.save_file).isEnabled());
            shadowOf(viewer).clickMenuItem(R.id.save_file);
            // Save turns disabled again once the save has finished.
            await("saved", () -> !tools.findItem(R.id.save_file).isEnabled());

            PDFDoc saved = new PDFDoc(file.getPath());
            assertEquals(2, saved.getPageCount());
            // Page 1 still has its one text annotation, and page 2 now holds the one drawn
            // rectangle.
            assertEquals(1, saved.getPage(1).getNumAnnots());
            assertEquals(1, saved.getPage(2).getNumAnnots());
            // The original bytes are still the start of the file, so the save appended to them.
            assertTrue(Files.readString(file.toPath()).startsWith(PDF));

            QMMyDocumentsComponent mine = (QMMyDocumentsComponent) event.getQMComponentsByKey().get("my-documents");
            String type = documents.getDocumentDAO().getObjectTypeName();
            // Saving adds only the annotated d-map to a-ann's My Documents, and not d-agd.
            assertTrue(mine.getMyDocumentDAO().isMyFavouriteInDB("a-ann", type, "d-map"));
            assertFalse(mine.getMyDocumentDAO().isMyFavouriteInDB("a-ann", type, "d-agd"));
            assertEquals(1, added.size());
            // The addition is sent as a PUT for d-map only; AppHost.received() holds the requests
            // that the server got for evt-alpha.
            await("PUT sent", () -> AppHost.received(APP_ID).contains("my-documents/d-map"));
            String got = AppHost.received(APP_ID);
            assertTrue(got, got.contains("{\"http\":\"PUT\",\"path\":\"component/documents/1.0/my-documents/d-map\"") && !got.contains("d-agd"));
        } finally {
            QMEventBus.getInstance().unregister(listener);
        }
    }
}
