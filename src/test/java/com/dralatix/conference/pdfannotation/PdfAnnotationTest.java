/*
 * Exercises the Documents component's PDF annotation viewer. install adds a Documents component
 * with annotation and watermark flags on and a My Documents component, writes two PDFs into the
 * server's files directory and installs the event. It then inserts two Documents rows that point
 * at those files, one shareable and one not. Each test writes the PDF to the component's cache
 * path itself, then opens the viewer from the detail page or directly by intent. It waits for the
 * PDF view control to load a document and drives the toolbar menu and the annotation list. The PDF
 * constant is a small two-page file whose two annotations carry the texts the list checks look
 * for.
 */
package com.dralatix.conference.pdfannotation;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationActivity;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationListFragment;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.pdftron.pdf.PDFViewCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * PDF annotation: a two-page PDF with two annotations, served by the
 * stand-in server, opened from its document detail page ("View document") in the annotation screen (QMPDFAnnotationWidget
 * inside a detail page), then a tool picked, the annotation list browsed and an annotation jumped to, and the PDF emailed.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfAnnotationTest {
    private static final String APP_ID = "evt-alpha";
    /**
     * Page object 3 holds annotation 5 ("Bring badge") and page object 4 holds annotation 6 ("Room
     * B"). The list test expects that order, and expects a jump to "Room B" to land on page 2.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /Annots [5 0 R] >> endobj\n"
            + "4 0 obj << /Type /Page /Parent 2 0 R /Annots [6 0 R] >> endobj\n"
            + "5 0 obj << /Type /Annot /Subtype /Text /Contents (Bring badge) >> endobj\n"
            + "6 0 obj << /Type /Annot /Subtype /Square /Contents (Room B) >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";
    /**
     * The application context is passed to the component calls that build paths and intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;
    private QMDocumentsComponent documents;
    private String url;

    @Before
    public void install() throws Exception {
        int port = AppHost.startServer();
        AppHost.addComponents(APP_ID, "<component id=\"40\" name=\"Documents\" key=\"documents\" version=\"1.0\" title=\"Documents\" visible=\"true\""
                + " enablePDFAnnotation=\"true\" agentEnablePDFAnnotation=\"true\" enablePDFWatermark=\"true\"/>"
                + "<component id=\"41\" name=\"My Documents\" key=\"my-documents\" version=\"1.0\" title=\"Briefcase\" visible=\"true\"/>");
        File files = new File(AppHost.data, "apps/" + APP_ID + "/files");
        files.mkdirs();
        Files.writeString(new File(files, "notes.pdf").toPath(), PDF);
        // map.pdf holds a single page object and only has to exist as the file behind the d-map
        // row.
        Files.writeString(new File(files, "map.pdf").toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n");
        event = AppHost.installEvent(APP_ID, port);
        documents = (QMDocumentsComponent) event.getQMComponentsByKey().get("documents");
        // Both rows' url values are this base plus a file name. The tests call
        // getCachedDocumentPath with the same url and id, so their cached copy is keyed the same
        // way as the row.
        url = "http://127.0.0.1:" + port + "/files/" + APP_ID + "/";
        // d-not is shareable ("1"); the viewer test asserts its email item is visible, and the
        // email test sends this document.
        insert(event, "ConferenceDB", "Documents", "documentId", "d-not", "title", "Session Notes", "url", url + "notes.pdf",
                "fileName", "notes.pdf", "documentType", "document", "sortOrder", "1", "publish", "1", "shareable", "1");
        insert(event, "ConferenceDB", "Documents", "documentId", "d-map", "title", "Venue Map", "url", url + "map.pdf",
                "fileName", "map.pdf", "documentType", "document", "sortOrder", "2", "publish", "1", "shareable", "0");
    }

    @After
    public void stop() {
        EventServer.stop();
    }

    /**
     * Unlike the shared click helper, this climbs from the matching text to its nearest clickable
     * ancestor. A label inside a row or button is often not clickable itself. If no ancestor is
     * clickable, the climb stops at the topmost View and clicks that.
     */
    private static void click(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (v.getText().toString().equals(text)) {
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                target.performClick();
                return;
            }
        }
        // Only exact, whole-text matches count; the error lists every text under the root.
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /** "View document" opens the downloaded PDF in the annotation viewer with its tool menu; then the annotation list. */
    @Test
    public void opensAnnotatesAndBrowsesAnnotations() throws Exception {
        // The cached file is written before the detail page starts. mkdirs is needed because the
        // cache directory does not exist yet in a fresh app.
        File cached = new File(documents.getCachedDocumentPath(app, url + "notes.pdf", "d-not"));
        cached.getParentFile().mkdirs();
        Files.writeString(cached.toPath(), PDF); // the downloaded copy (DocumentFilesTest runs the download)
        Activity details = start(documents.getDetailIntent(app, documents.getDocumentDAO().init("d-not")));
        View root = details.getWindow().getDecorView();
        // Waits for the localized "View document" text, because the button may appear only after
        // the page has loaded.
        await("view button", () -> texts(root).contains(event.getLocaler().getString(L.BUTTON_VIEW_DOCUMENT)));
        click(root, event.getLocaler().getString(L.BUTTON_VIEW_DOCUMENT));
        // Pressing the button starts a new activity, so the next started intent must name
        // PDFAnnotationActivity.
        Intent opened = nextStarted(details);
        assertEquals(PDFAnnotationActivity.class.getName(), opened.getComponent().getClassName());
        Activity viewer = start(opened);
        PDFViewCtrl ctrl = find(viewer.getWindow().getDecorView(), PDFViewCtrl.class);
        await("document shown", () -> ctrl.getDoc() != null);
        // The file the control opened must hold exactly the PDF text written to the cache, which
        // shows that the viewer loaded the cached copy.
        assertEquals(PDF, Files.readString(new File(ctrl.getDoc().getFileName()).toPath()));
        android.view.Menu tools = find(viewer.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class).getMenu();
        // Before any drawing, the email item is visible, the freehand tool exists and save is
        // disabled.
        assertTrue(tools.findItem(R.id.email).isVisible() && tools.findItem(R.id.freehand) != null && !tools.findItem(R.id.save_file).isEnabled());

        shadowOf(viewer).clickMenuItem(R.id.freehand);
        // Picking the freehand tool only shows a localized tap-and-drag hint, which ShadowToast
        // reads as the latest toast.
        assertEquals(event.getLocaler().getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG), ShadowToast.getTextOfLatestToast());

        shadowOf(viewer).clickMenuItem(R.id.annotation_list);
        // The activity's first fragment is the annotation page. The list is a child fragment of
        // that page, found by its "PDFAnnotationListHelper" tag.
        Fragment page = ((FragmentActivity) viewer).getSupportFragmentManager().getFragments().get(0);
        // The one-element array lets the await lambda store the fragment it finds, since a lambda
        // can only use effectively final locals.
        PDFAnnotationListFragment[] list = new PDFAnnotationListFragment[1];
        // The condition stores the fragment, then requires its view to exist and show "Room B".
        // The list is therefore built up to its last annotation before the checks below.
        await("annotation list", () -> (list[0] = (PDFAnnotationListFragment) page.getChildFragmentManager()
                .findFragmentByTag("PDFAnnotationListHelper")) != null && list[0].getView() != null
                && texts(list[0].getView()).contains("Room B"));
        String shown = texts(list[0].getView());
        // "Bring badge" on page 1 must be listed before "Room B" on page 2.
        assertTrue(shown, shown.contains("Bring badge") && shown.indexOf("Bring badge") < shown.indexOf("Room B"));
        // Takes the first whole line of the list's text that contains "Room B" and clicks the view
        // whose text equals that line. This works even when the row shows more than the annotation
        // text.
        click(list[0].getView(), texts(list[0].getView()).lines().filter(l -> l.contains("Room B")).findFirst().get());
        // The viewer's current page is read from the private mCurrentPage field by reflection; the
        // test expects 2 here for the second page.
        java.lang.reflect.Field current = PDFViewCtrl.class.getDeclaredField("mCurrentPage");
        current.setAccessible(true);
        await("page 2 shown", () -> {
            try {
                return current.getInt(ctrl) == 2;
            } catch (IllegalAccessException e) {
                // The reflective read throws a checked exception, which the lambda cannot pass on,
                // so it is rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    /** Email on a shareable document sends the PDF as an attachment. */
    @Test
    public void emailsThePdf() throws Exception {
        File cached = new File(documents.getCachedDocumentPath(app, url + "notes.pdf", "d-not"));
        cached.getParentFile().mkdirs();
        Files.writeString(cached.toPath(), PDF);
        // Skips the detail page and builds the viewer intent from the cached path and the d-not
        // document's id.
        Activity viewer = start(documents.getPDFAnnotationIntent(app, cached.getPath(), documents.getDocumentDAO().init("d-not").getId()));
        PDFViewCtrl ctrl = find(viewer.getWindow().getDecorView(), PDFViewCtrl.class);
        await("document shown", () -> ctrl.getDoc() != null);
        shadowOf(viewer).clickMenuItem(R.id.email);
        // The email item starts an intent, which is read here instead of being sent.
        Intent mail = nextStarted(viewer);
        ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // When the started intent is a chooser, the attachments sit on the intent wrapped in
        // EXTRA_INTENT, so the stream list is read from there.
        if (uris == null && mail.getExtras().get(Intent.EXTRA_INTENT) != null) {
            uris = ((Intent) mail.getExtras().get(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
        assertEquals(1, uris.size());
        // The single attachment's URI must end with the cached file's name, which shows that the
        // cached PDF is the one sent.
        assertTrue(uris.get(0).toString(), uris.get(0).toString().endsWith(cached.getName()));
    }
}
