// Stand-in for com.pdftron.common.PDFNetException (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// the exception the PDF calls throw.
package com.pdftron.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }
}
