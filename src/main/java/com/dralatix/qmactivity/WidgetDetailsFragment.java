/*
 * Shows one object's details as widget sections, handing almost every decision to a
 * QMWidgetDetailViewFragmentHelper. The helper is set through setHelper or, in initData, taken
 * from qmComponent. It is attached to the fragment, and the object is loaded using the "ID"
 * argument. The loader gets its sections from the helper, and after loading, the header and footer
 * views are rebuilt from it. Activity results, the options menu, the background image and saved
 * state are also sent through the helper.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;

public class WidgetDetailsFragment extends QMDetailsViewFragment {

    /**
     * After setHelper or initData this is the same object as the base-class
     * mDetailViewFragmentHelper. Keeping the widget-typed reference avoids casting at every call.
     */
    protected QMWidgetDetailViewFragmentHelper helper;
    protected long mObjectId;

    public QMDetailViewFragmentHelper getHelper(){
        return mDetailViewFragmentHelper;
    }

    /**
     * Calling this before initData overrides the component's helper, because initData only looks
     * one up when helper is null.
     */
    public void setHelper(QMWidgetDetailViewFragmentHelper helper){
        this.helper = helper;
        mDetailViewFragmentHelper = helper;
    }

    /**
     * Only the most recent request code is kept. If request 1 is started and then request 2, a
     * result for 1 goes straight to the superclass.
     */
    private int mRequestCode;
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mRequestCode = requestCode;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handledResult = false;
        // The helper receives a success flag, not the raw result code. If it reports the result as
        // unhandled, the base class handles it.
        if ( requestCode == mRequestCode )
            handledResult = helper.onActivityResult(requestCode, resultCode == Activity.RESULT_OK, data);

        if ( !handledResult )
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check covers a save that happens before initData has assigned the helper.
        if (null != helper) {
            helper.saveWidgetSections(outState);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The cast throws ClassCastException if the component supplies a different kind of detail
        // helper.
        if (helper == null)
            helper = ((QMWidgetDetailViewFragmentHelper) qmComponent.getDetailFragmentInterface());

        // Attaching happens before super.initData, so the helper already has the fragment and its
        // saved state when base initialisation runs.
        helper.attachFragment(this, savedInstanceState);

        super.initData(savedInstanceState);

        // The widget helper serves as the detail view helper
        mDetailViewFragmentHelper = helper;


        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        Bundle args = getArguments();
        if (args != null) {
            // getLong returns 0 when "ID" is missing, so a missing ID passes. Only negative
            // values, such as -1, throw.
            mObjectId = args.getLong("ID");
            if (mObjectId < 0) {
                throw new IllegalArgumentException("No record available.");
            }

            // With no arguments, mDetailObject keeps whatever value the base class gave it.
            mDetailObject = helper.getQMObject(mObjectId);
        }

    }




    @Override
    public void onAttach(Context context) {
      super.onAttach(context);
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

  @Override public void onDetach() {
    super.onDetach();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

    @Override
    public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
        // Sections are rebuilt on each load from the helper, using the current detail object.
        return mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        if(null != helper){
            helper.onWidgetsLoaded();
        }
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> mSections) {
        super.onLoaderFinish(mSections);

        // After each load the header and footer are rebuilt. removeAllViews stops repeated loads
        // from stacking copies, and the section is created, set up and bound, in that order,
        // before being added full-width with wrap-content height.
        QMWidgetSectionInterface header = mDetailViewFragmentHelper.getHeaderSection(mContext, styleSheet, mDetailObject, getFragmentManager());
        if (header != null) {
            mHeaderView.removeAllViews();
            header.createView(null);
            header.setupView(header.getView());
            header.bindView();
            mHeaderView.addView(header.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mHeaderView.setVisibility(View.VISIBLE);
        }

        QMWidgetSectionInterface footer = mDetailViewFragmentHelper.getFooterSection(mContext, styleSheet, mDetailObject, getFragmentManager());
        if (footer != null) {
            mFooterView.removeAllViews();
            footer.createView(null);
            footer.setupView(footer.getView());
            footer.bindView();
            mFooterView.addView(footer.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mFooterView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected boolean providesOptionsMenu(){
        // No menu is offered while the activity drawer is open or before a helper exists.
        if(null == helper || getQmFragmentManager().isActivityDrawerOpen())
            return false;
        return helper.hasOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (providesOptionsMenu())
            inflater.inflate(helper.getMenuLayout(), menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (providesOptionsMenu())
            helper.onPrepareOptionsMenu(menu);
    }

    @Override
    protected boolean getMenuItemIsVisible(int menuItemId){
        // A null answer from the helper counts as hidden.
        Boolean visible = helper.getMenuItemIsVisible(menuItemId);
        return null != visible && visible;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper gets the first chance to handle the item; the superclass sees it only when
        // the helper returns false.
        return helper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupBackgroundImage() {
        // if fragment argument indicates to ignore the setting of a background image, return early and do not load the image
        Bundle args = getArguments();
        // Defaults to false, so the background loads unless the caller opts out explicitly.
        if(args != null && args.getBoolean("fragmentIgnoreBackground", false)) {
            return;
        }

        try {


            // Any exception while loading the helper's background URL is caught and logged at info
            // level under the Style key, so a failed background never stops the fragment.
            qmQuickEvent.getQPicContext()
                    .with(mContext)
                    .load(helper.getBackgroundImageUrl(mContext))
                    .into(getBackgroundQPicTarget());
        }
        catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
        }

    }


    @Override
    protected void styleViews() {
        // Style views once created
    }



	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		// Unlike the section and SSO web fragments, this one reports itself as active for
		// analytics.
		return true;
	}

}
