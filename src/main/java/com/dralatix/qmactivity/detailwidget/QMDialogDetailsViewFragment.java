/*
 * A dialog detail screen that builds its widget sections directly, without a list or loader.
 * initUI asks the subclass for the sections. For each one it creates, sets up and binds the view,
 * then appends it to the activityMain container. On destroy the detail object is invalidated.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;

public abstract class QMDialogDetailsViewFragment
    extends QMDialogFragment  {

    protected QMDetailViewFragmentHelper<?> mDetailViewFragmentHelper;
    protected QMObject mDetailObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getFragmentLayout(), container, false);
        return mView;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        bindContents();

        ViewGroup activityMain = (ViewGroup) mView.findViewById(R.id.activityMain);
        ArrayList<QMWidgetSectionInterface> widgets = getWidgetSections(mContext, getStyleSheet(), mDetailObject, getFragmentManager());
        for (QMWidgetSectionInterface widgetSection : widgets) {
            // No parent is passed, so each section creates its view on its own. The view is then
            // read back through getView.
            widgetSection.createView(null);
            View widgetView = widgetSection.getView();
            widgetSection.setupView(widgetView);
            widgetSection.bindView();

            // Views are added in the order they are returned, so that order is the order on
            // screen.
            activityMain.addView(widgetView);
        }
    }

    @Override
    public void onDestroy() {
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
        super.onDestroy();
    }

    protected int getFragmentLayout() {
        return R.layout.qm_page_detail_fragment;
    }

    protected abstract ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager);

}
