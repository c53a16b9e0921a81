/*
 * A list-based detail screen. The loader calls getLoaderContents, which asks the helper for widget
 * sections built from mDetailObject, and the results are shown through a QMWidgetAdapter. After
 * the handler's load completes, the helper restores any saved section state. The fragment also
 * saves section state through the helper. On destroy it invalidates the detail object and has the
 * helper close its cursors and objects. mDetailViewFragmentHelper must be set before the loader
 * runs, because getLoaderContents uses it without a null check.
 */
package com.dralatix.qmactivity.detailwidget;

import android.os.Bundle;
import android.widget.AdapterView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ArrayViewHolderListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMClassicListLoaderFragment2;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetAdapter;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

public abstract class QMDetailsViewFragment
    extends QMClassicListLoaderFragment2<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, ArrayList<QMWidgetSectionInterface>> {

    protected QMDetailViewFragmentHelper mDetailViewFragmentHelper;
    protected QMObject mDetailObject;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_detail_fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDetailViewFragmentHelper != null) {
            mDetailViewFragmentHelper.saveWidgetSections(outState);
        }
    }


    @Override
    public void onDestroy() {
        // The detail object and the helper's cursors and objects are released before the base
        // teardown runs.
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }

        if (mDetailViewFragmentHelper != null) {
            mDetailViewFragmentHelper.closeCursors();
            mDetailViewFragmentHelper.closeObjects();
        }
        super.onDestroy();
    }

    @Override
    protected QMArrayViewHolderAdapter2<QMWidgetSectionInterface> createListAdapter(ArrayList<QMWidgetSectionInterface> sections) {
        return new QMWidgetAdapter(mContext,getQMQuickEvent(), sections);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
        // Called by the loader. The helper gets the current style sheet, detail object and
        // fragment manager.
        return mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> objects) {
        // Only the first finished load attaches the helper's adapter. Later loads leave the
        // attached adapter in place.
        if(mListView.getAdapter() == null) {
            setListAdapter(mLoaderHelper.getAdapter());
        }
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        if (mDetailViewFragmentHelper != null) {
            mDetailViewFragmentHelper.onWidgetsLoaded();
        }
    }

    @Override
    protected ListAdapterLoaderHelper<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, ArrayList<QMWidgetSectionInterface>> getLoaderHelper() {
        return new ArrayViewHolderListLoaderHelperImpl2<>(true);
    }

    @Override
    public String[] getAnalyticsParams() {
        // A detail object that is not set reports an empty id, so the array always has one entry.
        return new String[]{mDetailObject == null ? "" : mDetailObject.getObjectId()};
    }

    @Override
    protected String getAnalyticsKey() {
        return "Details";
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

}
