// Stand-in for com.pdftron.pdf.PDFNet (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// the library's process-wide state. It checks no licence key.
package com.pdftron.pdf;

import android.content.Context;

import com.pdftron.common.PDFNetException;

public class PDFNet {
    private static boolean sInitialized;
    private static boolean sDiskCaching;
    private static long sViewerCacheBytes;

    private PDFNet() {
    }

    public static synchronized boolean hasBeenInitialized() {
        return sInitialized;
    }

    /** Marks the library ready; resources and key are those the real library would read. */
    public static synchronized void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        sInitialized = true;
    }

    public static synchronized void setDefaultDiskCachingEnabled(boolean enabled) {
        sDiskCaching = enabled;
    }

    /**
     * onDisk is ignored, whereas PDFTron uses it to choose whether the viewer cache is kept on
     * disk.
     */
    public static synchronized void setViewerCache(long maxCacheSize, boolean onDisk) {
        sViewerCacheBytes = maxCacheSize;
    }
}
