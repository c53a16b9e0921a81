// Stand-in for com.pdftron.pdf.Page (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// one page of a document and the annotations on it (the stand-in reads none from the file).
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import java.util.ArrayList;
import java.util.List;

public class Page {
    private final List<Annot> mAnnots = new ArrayList<>();

    public int getNumAnnots() throws PDFNetException {
        return mAnnots.size();
    }

    public Annot getAnnot(int index) throws PDFNetException {
        return mAnnots.get(index);
    }
}
