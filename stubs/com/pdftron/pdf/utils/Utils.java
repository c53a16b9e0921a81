// Stand-in for com.pdftron.pdf.utils.Utils (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing).
package com.pdftron.pdf.utils;

public class Utils {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
