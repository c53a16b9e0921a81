// Stand-in for com.pdftron.pdf.Annot (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// an annotation and the properties the app sets on it.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

/**
 * setColor keeps only the colour and ignores numComponents, unlike PDFTron, where that count
 * decides how many components are written as the annotation's colour.
 */
public class Annot {
    public static final int e_Text = 0;
    public static final int e_FreeText = 2;
    public static final int e_Line = 3;

    protected int mType = e_Text;
    private String mContents;
    private ColorPt mColor;
    private BorderStyle mBorderStyle = new BorderStyle();

    public int getType() throws PDFNetException {
        return mType;
    }

    public String getContents() throws PDFNetException {
        return mContents;
    }

    public void setContents(String contents) throws PDFNetException {
        mContents = contents;
    }

    public void setColor(ColorPt color, int numComponents) throws PDFNetException {
        mColor = color;
    }

    public BorderStyle getBorderStyle() throws PDFNetException {
        BorderStyle copy = new BorderStyle();
        copy.mWidth = mBorderStyle.mWidth;
        return copy;
    }

    public void setBorderStyle(BorderStyle borderStyle) throws PDFNetException {
        mBorderStyle = borderStyle;
    }

    /** Rebuilds how the annotation looks; nothing to draw in the stand-in. */
    public void refreshAppearance() throws PDFNetException {
    }

    public static class BorderStyle {
        double mWidth = 1;

        public void setWidth(double width) throws PDFNetException {
            mWidth = width;
        }
    }
}
