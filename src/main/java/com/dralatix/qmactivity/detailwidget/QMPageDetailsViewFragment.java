/*
 * A page detail screen that places QMWidget views one after another in the activityMain container.
 * initUI gets the subclass's widgets and runs each through create, setup, style and bind before
 * adding it. refresh clears the container and runs initUI again without saved state. When the
 * style sheet marks the theme as transparent, the main background artifact is loaded by path
 * through the event's image loader. It goes into a cached target that tints the bitmap and sets it
 * as the root view's background.
 */
package com.dralatix.qmactivity.detailwidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.utility.BitmapDrawableUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public abstract class QMPageDetailsViewFragment
        extends QMFragment {

    protected QMDetailViewFragmentHelper<?> mDetailViewFragmentHelper;
    protected QMObject mDetailObject;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();

        //first container
        ViewGroup activityMain = (ViewGroup) mView.findViewById(R.id.activityMain);
        // Each widget inflates its own view with this inflater and is given activityMain as its
        // parent.
        mLayoutInflater = LayoutInflater.from(mContext);

        List<QMWidget> widgets = getWidgets();
        for (QMWidget widget : widgets) {
            widget.createView(activityMain, mLayoutInflater);
            View widgetView = widget.getView();
            widget.setupView(widgetView);
            widget.styleView();
            widget.bindView(widgetView);

            activityMain.addView(widgetView);
        }
    }

    @Override
    public void refresh() {
        ViewGroup activityMain = (ViewGroup) mView.findViewById(R.id.activityMain);
        // The old widget views are removed first. Without this, initUI would append a second copy
        // of every widget.
        activityMain.removeAllViews();
        // Passing null means the base initUI sees no saved state on a refresh.
        initUI(null);
    }

    @Override
    public void onDestroy() {
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
        super.onDestroy();
    }

    @Override
    protected void styleViews() {
        if (styleSheet!=null && styleSheet.isThemeTransparent()) {
            QMFileManager qmFileManager = new QMFileManagerCore(mContext);
            String backgroundImagePath = qmFileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, styleSheet.getMainBackground());
            qmQuickEvent.getQPicContext().with(mContext)
                    .load(backgroundImagePath)
                    .into(getBackgroundQPicTarget());
        }
    }

    @Override
    protected Target getBackgroundQPicTarget() {

        // The target is kept in a field so one instance serves every load. Picasso holds targets
        // only weakly, so a target with no other reference could be collected before the bitmap
        // arrives.
        if (mTarget==null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    BitmapDrawable d = new BitmapDrawable(mContext.getResources(), bitmap);
                    // The bitmap is tinted with the transparent-background filter color before it
                    // is set as the background.
                    BitmapDrawableUtility.styleDrawable(d, getResources().getColor(R.color.info_booth_transparent_background_filter));
                    mView.setBackgroundDrawable(d);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
        }
        return mTarget;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_page_detail_fragment;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    protected abstract List<QMWidget> getWidgets();

}
