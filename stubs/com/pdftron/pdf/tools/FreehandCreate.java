// Stand-in for com.pdftron.pdf.tools.FreehandCreate (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// the ink tool. The stand-in viewer takes no strokes, so there is never a stroke to undo or commit.
package com.pdftron.pdf.tools;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.controls.OnToolbarStateUpdateListener;

public class FreehandCreate implements ToolManager.Tool {
    private boolean mMultiStrokeMode;
    private OnToolbarStateUpdateListener mToolbarListener;

    public FreehandCreate(PDFViewCtrl ctrl) {
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return ToolManager.ToolMode.INK_CREATE;
    }

    public void setMultiStrokeMode(boolean multiStrokeMode) {
        mMultiStrokeMode = multiStrokeMode;
    }

    public void setOnToolbarStateUpdateListener(OnToolbarStateUpdateListener listener) {
        mToolbarListener = listener;
    }

    /**
     * Always false, and commitAnnotation does nothing, as no strokes reach this tool; the SDK's
     * tool tracks and saves drawn strokes.
     */
    public boolean canUndoStroke() {
        return false;
    }

    public void commitAnnotation() {
    }
}
