package com.dralatix.qrcode;

/**
 * Result of a scan handed back by IntentIntegrator.parseActivityResult: the scanned text, or null
 * when nothing was scanned.
 */
public final class IntentResult {

    /**
     * The text from the scanner's SCAN_RESULT extra, or null.
     */
    private final String contents;

    /**
     * Package-private, so only IntentIntegrator can create results.
     */
    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
