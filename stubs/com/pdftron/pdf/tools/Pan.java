// Stand-in for com.pdftron.pdf.tools.Pan (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// the tool that only moves the view.
package com.pdftron.pdf.tools;

import com.pdftron.pdf.PDFViewCtrl;

public class Pan implements ToolManager.Tool {
    public Pan(PDFViewCtrl ctrl) {
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return ToolManager.ToolMode.PAN;
    }
}
