// Stand-in for com.pdftron.pdf.config.ToolManagerBuilder (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing).
package com.pdftron.pdf.config;

import android.app.Activity;
import android.content.Context;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

public class ToolManagerBuilder {
    private ToolManagerBuilder() {
    }

    public static ToolManagerBuilder from(Context context, int style) {
        return new ToolManagerBuilder();
    }

    /**
     * The context and style given to from, and activity here, are not used; only ctrl reaches the
     * ToolManager.
     */
    public ToolManager build(Activity activity, PDFViewCtrl ctrl) {
        return new ToolManager(ctrl);
    }
}
