// Stand-in for com.pdftron.pdf.config.PDFViewCtrlConfig (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// the viewer's rendering settings.
package com.pdftron.pdf.config;

import android.content.Context;

public class PDFViewCtrlConfig {
    public static PDFViewCtrlConfig getDefaultConfig(Context context) {
        // A fresh object with no settings, whatever the context.
        return new PDFViewCtrlConfig();
    }
}
