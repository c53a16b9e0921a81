/*
 * Connects a PDFViewCtrl to an annotation list. getAnnotations runs readAnnotations on its own
 * thread, then hands the list of JSON strings to a ResultReceiver on the main looper.
 * readAnnotations locks the viewer's PDFDoc with a time limit, walks every page and every
 * annotation on it, turns each one into a serialised AnnotationInfo, and always releases a lock it
 * took. showAnnotation works in the other direction: it takes an AnnotationInfo back and posts a
 * page change to the viewer. The only state is the viewer reference given at construction.
 */
package com.dralatix.conference.documents.pdf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.annots.Line;

import java.util.ArrayList;

/**
 * Reads the annotations of the document shown in a PDF viewer, and brings one of them into view.
 */
public class QMAnnotationHelper {

    private static final String TAG = "QMAnnotationHelper";

    /**
     * Key of the annotation list (JSON AnnotationInfo strings) in the result bundle.
     */
    public static final String ANNOTATION_LIST = "LABEL_PDF_ANNOTATION_LIST";

    /**
     * Type code given to a line that ends in an arrow, apart from the plain line.
     */
    public static final int ANNOT_ARROW = Integer.MAX_VALUE - 1;

    /**
     * Longest wait for the document lock, in milliseconds. If the lock is not obtained in time,
     * readAnnotations returns an empty list.
     */
    private static final int LOCK_TIMEOUT_MS = 5000;

    private final PDFViewCtrl mPDFViewCtrl;

    public QMAnnotationHelper(PDFViewCtrl pdfViewCtrl) {
        mPDFViewCtrl = pdfViewCtrl;
    }

    /**
     * Collects the annotations page by page on a background thread and sends them, in page order,
     * to the receiver on the main thread (result code 0, list under ANNOTATION_LIST; empty when the
     * viewer has no document or it cannot be read).
     */
    public void getAnnotations(final ResultReceiver receiver) {
        // Reading runs off the caller's thread, because taking the lock can wait up to
        // LOCK_TIMEOUT_MS and a long document has many pages to walk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> annotations = readAnnotations();
                // Called back on the main looper, so a receiver that updates views can do so
                // directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList(ANNOTATION_LIST, annotations);
                        receiver.send(0, bundle);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Synchronous core of getAnnotations. Results come in page order, then index order; for
     * example, two notes on page 1 and one on page 3 give the pairs (1,0), (1,1) and (3,0).
     */
    ArrayList<String> readAnnotations() {
        ArrayList<String> annotations = new ArrayList<>();
        PDFDoc doc = mPDFViewCtrl == null ? null : mPDFViewCtrl.getDoc();
        if (doc == null) {
            return annotations;
        }
        Gson gson = new Gson();
        // Records whether this call holds the lock, so that finally unlocks only a lock actually
        // taken.
        boolean locked = false;
        try {
            // A false result means the lock was not obtained in time, and nothing is read.
            locked = doc.timedLock(LOCK_TIMEOUT_MS);
            if (!locked) {
                return annotations;
            }
            int pageCount = doc.getPageCount();
            // Page numbers start at 1 and run up to pageCount inclusive; the same number is stored
            // in AnnotationInfo and later passed to setCurrentPage.
            for (int pageNum = 1; pageNum <= pageCount; pageNum++) {
                Page page = doc.getPage(pageNum);
                int count = page.getNumAnnots();
                for (int i = 0; i < count; i++) {
                    Annot annot = page.getAnnot(i);
                    String content = annot.getContents();
                    // Null contents become an empty string, so every JSON entry has a content
                    // value.
                    AnnotationInfo info = new AnnotationInfo(getType(annot), pageNum, i, content == null ? "" : content);
                    annotations.add(gson.toJson(info));
                }
            }
        } catch (PDFNetException e) {
            Log.w(TAG, "could not read annotations", e);
        } finally {
            if (locked) {
                try {
                    doc.unlock();
                } catch (PDFNetException e) {
                    Log.w(TAG, "could not unlock document", e);
                }
            }
        }
        return annotations;
    }

    /**
     * Returns the annotation's own type code, except that a line with an arrow at either end gets
     * ANNOT_ARROW. For example, a line with an open arrow only at its end yields ANNOT_ARROW,
     * while a line with no arrow ends yields Annot.e_Line.
     */
    private int getType(Annot annot) throws PDFNetException {
        int type = annot.getType();
        if (type == Annot.e_Line) {
            Line line = new Line(annot);
            if (isArrow(line.getStartStyle()) || isArrow(line.getEndStyle())) {
                return ANNOT_ARROW;
            }
        }
        return type;
    }

    /**
     * Only open and closed arrow endings count; any other line ending leaves the line plain.
     */
    private static boolean isArrow(int lineEndingStyle) {
        return lineEndingStyle == Line.e_OpenArrow || lineEndingStyle == Line.e_ClosedArrow;
    }

    /**
     * Turns the viewer to the annotation's page.
     */
    public void showAnnotation(final AnnotationInfo annotationInfo) {
        // A missing viewer or annotation is ignored rather than causing an error.
        if (mPDFViewCtrl == null || annotationInfo == null) {
            return;
        }
        // Posted to the viewer's own queue, so the page change runs on the UI thread whatever
        // thread calls this method.
        mPDFViewCtrl.post(new Runnable() {
            @Override
            public void run() {
                mPDFViewCtrl.setCurrentPage(annotationInfo.getPageNum());
            }
        });
    }
}
