// Stand-in for com.pdftron.pdf.Page (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// one page of a document and the annotations on it (read by PDFDoc from the file: subtype and /Contents).
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import java.util.ArrayList;
import java.util.List;

public class Page {
    private final List<Annot> mAnnots = new ArrayList<>();
    /** The page's object number and body in the file, and the annotations drawn on it since (written by PDFDoc.save). */
    String mNumber;
    String mBody;
    final List<String> mDrawn = new ArrayList<>();

    private static final java.util.List<String> SUBTYPES = java.util.Arrays.asList("Text", "Link", "FreeText", "Line",
            "Square", "Circle", "Polygon", "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink");

    /** Adds the annotation written in this object body of the file. */
    void add(String body) throws PDFNetException {
        java.util.regex.Matcher subtype = java.util.regex.Pattern.compile("/Subtype\\s*/(\\w+)").matcher(body);
        java.util.regex.Matcher contents = java.util.regex.Pattern.compile("/Contents\\s*\\(([^)]*)\\)").matcher(body);
        Annot annot = new Annot();
        // Subtypes outside SUBTYPES, such as Widget, get type -1 from indexOf, and a body with no
        // /Subtype counts as Text; the SDK's Page reads every subtype a PDF defines.
        annot.mType = subtype.find() ? SUBTYPES.indexOf(subtype.group(1)) : Annot.e_Text;
        annot.setContents(contents.find() ? contents.group(1) : null);
        mAnnots.add(annot);
    }

    /** Adds an annotation drawn on the page (this object body), to be written at the next save. */
    void draw(String body) throws PDFNetException {
        add(body);
        mDrawn.add(body);
    }

    public int getNumAnnots() throws PDFNetException {
        return mAnnots.size();
    }

    public Annot getAnnot(int index) throws PDFNetException {
        return mAnnots.get(index);
    }
}
