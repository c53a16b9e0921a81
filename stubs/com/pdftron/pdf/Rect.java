// Stand-in for com.pdftron.pdf.Rect (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// a rectangle on a page.
package com.pdftron.pdf;

public class Rect {
    /**
     * No coordinates are kept, unlike the SDK's Rect with its x1, y1, x2 and y2.
     */
    public Rect() {
    }
}
