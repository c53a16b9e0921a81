// Stand-in for com.pdftron.pdf.utils.AppUtils (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing).
package com.pdftron.pdf.utils;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.config.PDFViewCtrlConfig;

public class AppUtils {
    /** Applies the rendering settings; the stand-in viewer has none to apply. */
    public static void setupPDFViewCtrl(PDFViewCtrl ctrl, PDFViewCtrlConfig config) throws PDFNetException {
    }
}
