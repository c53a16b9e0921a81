// Stand-in for com.pdftron.pdf.Stamper (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// stamps an image (a watermark) on pages. With nothing rendered, a stamp only marks the document
// modified; stamps are kept per document so hasStamps/deleteStamps answer for them.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Stamper {
    private static final Set<PDFDoc> sStamped = Collections.newSetFromMap(new WeakHashMap<PDFDoc, Boolean>());

    public Stamper(int sizeType, double a, double b) throws PDFNetException {
    }

    public void setAlignment(int horizontalAlignment, int verticalAlignment) throws PDFNetException {
    }

    public void setRotation(double rotation) throws PDFNetException {
    }

    public void setOpacity(double opacity) throws PDFNetException {
    }

    public void setAsBackground(boolean background) throws PDFNetException {
    }

    public void setAsAnnotation(boolean annotation) throws PDFNetException {
    }

    /** InterruptedException as the caller expects of a long stamping run. */
    public void stampImage(PDFDoc doc, Image image, PageSet pages) throws PDFNetException, InterruptedException {
        synchronized (sStamped) {
            sStamped.add(doc);
        }
        doc.setModified();
    }

    public void destroy() throws PDFNetException {
    }

    /**
     * pages is ignored here and in deleteStamps: any stampImage call on doc counts for every page,
     * where the SDK checks and deletes stamps only on the given pages.
     */
    public static boolean hasStamps(PDFDoc doc, PageSet pages) throws PDFNetException {
        synchronized (sStamped) {
            return sStamped.contains(doc);
        }
    }

    public static void deleteStamps(PDFDoc doc, PageSet pages) throws PDFNetException {
        synchronized (sStamped) {
            if (sStamped.remove(doc)) {
                doc.setModified();
            }
        }
    }
}
