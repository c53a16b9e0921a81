// Stand-in for com.pdftron.pdf.PDFViewCtrl (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// the viewer view: it holds the document, tool manager, listener and view settings and draws nothing; a tap with a creating tool
// puts that tool's annotation on the current page (PDFDoc.draw) and re-renders.
package com.pdftron.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.tools.ToolManager;

public class PDFViewCtrl extends ViewGroup {
    public enum PagePresentationMode { SINGLE_CONT }

    public enum PageViewMode { FIT_WIDTH }

    public enum ZoomLimitMode { RELATIVE }

    public interface RenderingListener {
        void onRenderingStarted();

        void onRenderingFinished();
    }

    private PDFDoc mDoc;
    private ToolManager mToolManager;
    private RenderingListener mRenderingListener;
    private PagePresentationMode mPagePresentationMode = PagePresentationMode.SINGLE_CONT;
    private PageViewMode mPageViewMode = PageViewMode.FIT_WIDTH;
    private double mZoom = 1;
    private int mCurrentPage = 1;
    private double mMinZoom;
    private double mMaxZoom;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFDoc getDoc() {
        return mDoc;
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        mDoc = doc;
        invalidate();
    }

    public void setToolManager(ToolManager toolManager) {
        mToolManager = toolManager;
    }

    public void setRenderingListener(RenderingListener listener) {
        mRenderingListener = listener;
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
        mPagePresentationMode = mode;
    }

    public void setPageViewMode(PageViewMode mode) {
        mPageViewMode = mode;
    }

    /**
     * These thumbnail, progressive-rendering and caching settings are accepted and dropped, since
     * nothing is rendered, unlike PDFTron, which applies them to how it renders.
     */
    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean useDiskCache,
                                int thumbMaxSidePixels, long maxAbsoluteCacheSize, double maxPercentageCacheSize) {
    }

    public void setProgressiveRendering(boolean progressive) {
    }

    public void setCaching(boolean enabled) {
    }

    public void setZoomLimits(ZoomLimitMode mode, double min, double max) throws PDFNetException {
        mMinZoom = min;
        mMaxZoom = max;
    }

    /** Shows the page of this number (1-based); false when there is no such page. */
    public boolean setCurrentPage(int pageNumber) {
        try {
            if (mDoc == null || pageNumber < 1 || pageNumber > mDoc.getPageCount()) {
                return false;
            }
        } catch (PDFNetException e) {
            return false;
        }
        mCurrentPage = pageNumber;
        invalidate();
        return true;
    }

    public void setZoom(double zoom) {
        // The zoom is stored as given and is not held within the limits from setZoomLimits, unlike
        // PDFTron, which keeps the zoom inside those limits.
        mZoom = zoom;
    }

    /**
     * pause, resume and purgeMemory do nothing here, whereas PDFTron stops or restarts rendering
     * and frees its cached render data.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void purgeMemory() {
    }

    /** Lets go of the document. */
    public void destroy() {
        mDoc = null;
        mToolManager = null;
        mRenderingListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ToolManager.ToolModeBase mode = mToolManager == null || mToolManager.getTool() == null ? null : mToolManager.getTool().getToolMode();
        int kind = java.util.Arrays.asList(ToolManager.ToolMode.values()).indexOf(mode);
        if (event.getAction() == MotionEvent.ACTION_UP && mDoc != null && kind > 0) {
            try {
                mDoc.draw(mCurrentPage, new String[] {"", "Ink", "Square", "Line", "Circle", "Line", "FreeText", "Text"}[kind]);
            } catch (PDFNetException e) {
                return false;
            }
            if (mRenderingListener != null) {
                mRenderingListener.onRenderingStarted();
                mRenderingListener.onRenderingFinished();
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
