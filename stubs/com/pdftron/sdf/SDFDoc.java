// Stand-in for com.pdftron.sdf.SDFDoc (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// only its save modes.
package com.pdftron.sdf;

public class SDFDoc {
    public enum SaveMode {
        /**
         * The only mode here; the SDK's SaveMode also has others, such as INCREMENTAL.
         */
        REMOVE_UNUSED
    }
}
