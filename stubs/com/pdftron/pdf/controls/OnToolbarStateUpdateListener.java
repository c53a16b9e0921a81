// Stand-in for com.pdftron.pdf.controls.OnToolbarStateUpdateListener (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing).
package com.pdftron.pdf.controls;

public interface OnToolbarStateUpdateListener {
    void onToolbarStateUpdated();
}
