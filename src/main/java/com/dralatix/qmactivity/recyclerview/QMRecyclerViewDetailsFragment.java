/*
 * Shows one record's detail screen as a recycler view of widget sections, with optional header and
 * footer sections placed outside the list. A detail-view helper supplies the record, the sections,
 * the header and footer, the options menu, the background image and activity-result handling; when
 * none was set, it is taken from the component. The record id comes from the "ID" argument. The
 * loader flow gets the sections from getLoaderContents, builds the adapter from them and calls
 * onLoaderFinish, which installs the adapter and rebuilds the header and footer. On destroy the
 * record is invalidated and the helper closes its cursors and objects.
 */
package com.dralatix.qmactivity.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

public class QMRecyclerViewDetailsFragment extends QMRecyclerViewLoaderFragment<QMRecyclerViewDetailsAdapter, ArrayList<QMWidgetSectionInterface>> {

    protected QMObject mDetailObject;

    protected long mObjectId;

    protected QMRecyclerViewDetailViewFragmentHelper mDetailViewFragmentHelper;

    protected ViewGroup mHeaderView;

    protected ViewGroup mFooterView;

    protected LinearLayoutManager mLayoutManager;

    QMRowItemDecoration<QMRecyclerViewDetailsAdapter> mItemDecoration;

    public QMRecyclerViewDetailViewFragmentHelper getHelper() {
        return mDetailViewFragmentHelper;
    }

    public void setHelper(QMRecyclerViewDetailViewFragmentHelper helper) {
        this.mDetailViewFragmentHelper = helper;
    }

    /**
     * The helper is resolved and attached before the base initData runs, and getQMObject below
     * relies on it. A missing "ID" key reads as 0, a negative id throws, and without arguments
     * mDetailObject stays null.
     */
    protected void initData(Bundle savedInstanceState){
        if (mDetailViewFragmentHelper == null) {
            mDetailViewFragmentHelper = (QMRecyclerViewDetailViewFragmentHelper) qmComponent.getDetailFragmentInterface();
        }
        mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);

        //initialize data
        super.initData(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mObjectId = args.getLong("ID");
            if (mObjectId < 0)
                throw new IllegalArgumentException("No record available.");
            mDetailObject = mDetailViewFragmentHelper.getQMObject(mObjectId);
        }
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
        // Either field can still be null here, for example when there were no arguments or
        // initData never ran.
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
    protected void styleViews() {
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();

        // The layout manager is kept in a field so that scroll position can be read and restored
        // through getListViewFirstVisiblePosition and setListViewSelectionFromTop.
        mLayoutManager = new QMRecyclerViewFragment.CustomLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The decoration is created without an adapter and receives one later, in
        // setListViewAdapter.
        mItemDecoration = new QMRowItemDecoration<>(mContext);
        mRecyclerView.addItemDecoration(mItemDecoration);

        mHeaderView = (ViewGroup) mView.findViewById(R.id.header);
        mFooterView = (ViewGroup) mView.findViewById(R.id.footer);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
        // Uses the mDetailObject set in initData, which is null when the fragment had no
        // arguments.
        return mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());
    }

    @Override
    protected void smoothScrollToPosition(int position) {
        //not implementing
    }

    @Override
    protected QMRecyclerViewLoaderHelper<QMRecyclerViewDetailsAdapter, ArrayList<QMWidgetSectionInterface>> getLoaderHelper() {
        return new QMRecyclerViewDetailsViewLoaderHelper();
    }

    @Override
    protected QMRecyclerViewDetailsAdapter createRecyclerViewAdapter(ArrayList<QMWidgetSectionInterface> contents) {
        return new QMRecyclerViewDetailsAdapter(mContext, contents);
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> contents) {
        // The adapter is installed first. The header and footer are then rebuilt from fresh
        // sections, replacing any views from an earlier load, and each stays as it was when the
        // helper returns null for it.
        setListAdapter(mLoaderHelper.getAdapter());

        QMWidgetSectionInterface headerView = mDetailViewFragmentHelper.getHeaderSection(mContext, styleSheet, mDetailObject, getFragmentManager());
        if (headerView != null) {
            mHeaderView.removeAllViews();
            // The section builds its view with no parent, then sets it up and binds it, in that
            // order, before the view is added at full width and wrapped height.
            headerView.createView(null);
            headerView.setupView(headerView.getView());
            headerView.bindView();
            mHeaderView.addView(headerView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mHeaderView.setVisibility(View.VISIBLE);
        }

        QMWidgetSectionInterface footerView = mDetailViewFragmentHelper.getFooterSection(mContext, styleSheet, mDetailObject, getFragmentManager());
        if (footerView != null) {
            mFooterView.removeAllViews();
            footerView.createView(null);
            footerView.setupView(footerView.getView());
            footerView.bindView();
            mFooterView.addView(footerView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getListViewFirstVisiblePosition() {
        // Returns 0 until setupBaseListFragment has created the layout manager.
        return mLayoutManager == null ? 0 : mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected QMRecyclerViewDetailsAdapter getListViewAdapter() {
        return (QMRecyclerViewDetailsAdapter) mRecyclerView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        if (mLayoutManager != null)
            mLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    protected void setListViewAdapter(QMRecyclerViewDetailsAdapter adapter) {
        // The decoration is given the same adapter the list shows, before the list receives it.
        mItemDecoration.setAdapter(adapter);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // While attached, resize mode lets the window layout shrink for the soft keyboard;
        // onDetach switches the window back to pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();

        if (mDetailViewFragmentHelper != null) {
            mDetailViewFragmentHelper.onWidgetsLoaded();
        }
    }

    @Override
    protected boolean providesOptionsMenu() {
        // No menu is offered while the activity drawer is open or when there is no helper.
        if (mDetailViewFragmentHelper != null && !getQmFragmentManager().isActivityDrawerOpen()) {
            return mDetailViewFragmentHelper.hasOptionsMenu();
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (providesOptionsMenu()) {
            inflater.inflate(mDetailViewFragmentHelper.getMenuLayout(), menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (providesOptionsMenu()) {
            mDetailViewFragmentHelper.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int menuItemId) {
        // A null answer from the helper hides the item.
        Boolean isVisible = mDetailViewFragmentHelper.getMenuItemIsVisible(menuItemId);
        if (isVisible != null) {
            return isVisible;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDetailViewFragmentHelper.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void setupBackgroundImage() {
        // The background is skipped when the "fragmentIgnoreBackground" argument is true, and any
        // failure while loading it is logged rather than thrown.
        if (getArguments() == null || !getArguments().getBoolean("fragmentIgnoreBackground", false)) {
            try {
                qmQuickEvent.getQPicContext()
                        .with(mContext)
                        .load(mDetailViewFragmentHelper.getBackgroundImageUrl(mContext))
                        .into(getBackgroundQPicTarget());
            } catch (Exception exception) {
                QL.with(qmQuickEvent.getQMContext(), this)
                        .key(QL.LOG_KEY.Style)
                        .i(QL.logFragment(this));
            }
        }
    }

    @Override
    public String[] getAnalyticsParams() {
        // One parameter, the record's object id, or an empty string when there is no record.
        return new String[]{mDetailObject == null ? "" : mDetailObject.getObjectId()};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper receives the result code as a success flag that is true only for RESULT_OK.
        getHelper().onActivityResult(requestCode, resultCode == Activity.RESULT_OK, data);
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
