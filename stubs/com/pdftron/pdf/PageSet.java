// Stand-in for com.pdftron.pdf.PageSet (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// the pages from first to last (step 0 or 1: every page).
package com.pdftron.pdf;

public class PageSet {
    final int mFirst;
    final int mLast;

    /**
     * filter is ignored, so every page in the range is kept; the SDK's PageSet can keep only the
     * odd or only the even pages.
     */
    public PageSet(int rangeStart, int rangeEnd, int filter) {
        mFirst = rangeStart;
        mLast = rangeEnd;
    }
}
