// Stand-in for com.pdftron.pdf.annots.Line (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// a line annotation seen through its line endings (an arrow has an arrow ending).
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;

public class Line extends Annot {
    public static final int e_OpenArrow = 3;
    public static final int e_ClosedArrow = 4;
    public static final int e_None = 9;

    private final int mStartStyle;
    private final int mEndStyle;

    public Line(Annot annot) throws PDFNetException {
        mType = e_Line;
        // Both ends are always e_None here, as nothing else sets them; the SDK reads the line
        // endings saved in the annotation.
        mStartStyle = annot instanceof Line ? ((Line) annot).mStartStyle : e_None;
        mEndStyle = annot instanceof Line ? ((Line) annot).mEndStyle : e_None;
    }

    public int getStartStyle() throws PDFNetException {
        return mStartStyle;
    }

    public int getEndStyle() throws PDFNetException {
        return mEndStyle;
    }
}
