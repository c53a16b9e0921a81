// Stand-in for com.pdftron.pdf.Image (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// an image to place in a document.
package com.pdftron.pdf;

import android.graphics.Bitmap;

import com.pdftron.common.PDFNetException;

public class Image {
    final Bitmap mBitmap;

    private Image(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * The doc is ignored here, unlike PDFTron, where create embeds the image in that document.
     */
    public static Image create(PDFDoc doc, Bitmap bitmap) throws PDFNetException {
        return new Image(bitmap);
    }
}
