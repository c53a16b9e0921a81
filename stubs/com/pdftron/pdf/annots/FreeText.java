// Stand-in for com.pdftron.pdf.annots.FreeText (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// a free-text annotation.
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class FreeText extends Annot {
    private final Rect mRect;
    private double mFontSize;
    private double mOpacity = 1;

    private FreeText(Rect rect) {
        mType = e_FreeText;
        mRect = rect;
    }

    /**
     * doc is ignored, while the SDK creates the annotation's object inside doc.
     */
    public static FreeText create(PDFDoc doc, Rect pos) throws PDFNetException {
        return new FreeText(pos);
    }

    public void setFontSize(double fontSize) throws PDFNetException {
        mFontSize = fontSize;
    }

    public void setOpacity(double opacity) throws PDFNetException {
        mOpacity = opacity;
    }
}
