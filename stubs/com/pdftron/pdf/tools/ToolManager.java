// Stand-in for com.pdftron.pdf.tools.ToolManager (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// keeps the viewer's current tool (Pan at first) and tells its listeners when it changes.
package com.pdftron.pdf.tools;

import com.pdftron.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;

public class ToolManager {
    public interface ToolModeBase {
    }

    public enum ToolMode implements ToolModeBase {
        PAN, INK_CREATE, RECT_CREATE, LINE_CREATE, OVAL_CREATE, ARROW_CREATE, TEXT_CREATE, TEXT_ANNOT_CREATE
    }

    public interface Tool {
        ToolModeBase getToolMode();
    }

    public interface ToolChangedListener {
        void toolChanged(Tool newTool, Tool oldTool);
    }

    private final PDFViewCtrl mCtrl;
    private final List<ToolChangedListener> mListeners = new ArrayList<>();
    private Tool mTool;
    private String mCacheFileName;
    private boolean mDisableQuickMenu;

    public ToolManager(PDFViewCtrl ctrl) {
        mCtrl = ctrl;
        mTool = new Pan(ctrl);
    }

    /** A new tool of this mode: Pan, FreehandCreate for ink, or a creator of that annotation kind. */
    public Tool createTool(ToolModeBase mode, Tool previousTool) {
        if (mode == ToolMode.PAN) {
            return new Pan(mCtrl);
        }
        if (mode == ToolMode.INK_CREATE) {
            return new FreehandCreate(mCtrl);
        }
        // Other modes get a bare tool that only reports its mode, not the SDK's class for it such
        // as RectCreate; previousTool is never used.
        return new Tool() {
            @Override
            public ToolModeBase getToolMode() {
                return mode;
            }
        };
    }

    public Tool getTool() {
        return mTool;
    }

    public void setTool(Tool tool) {
        Tool oldTool = mTool;
        mTool = tool;
        for (ToolChangedListener listener : new ArrayList<>(mListeners)) {
            listener.toolChanged(tool, oldTool);
        }
    }

    public void addToolChangedListener(ToolChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Only stored; nothing here reads it.
     */
    public void setCacheFileName(String cacheFileName) {
        mCacheFileName = cacheFileName;
    }

    public void setDisableQuickMenu(boolean disabled) {
        mDisableQuickMenu = disabled;
    }
}
