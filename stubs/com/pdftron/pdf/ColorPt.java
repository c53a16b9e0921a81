// Stand-in for com.pdftron.pdf.ColorPt (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// a colour of up to four components.
package com.pdftron.pdf;

public class ColorPt {
    final double[] mComponents;

    public ColorPt(double x, double y, double z, double w) {
        mComponents = new double[]{x, y, z, w};
    }
}
