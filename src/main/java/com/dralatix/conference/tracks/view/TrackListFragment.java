/*
 * Specializes the standard list fragment for the tracks screen. It installs the adapter and shows
 * a header message when the list has at most one row. It also chooses between two empty-state
 * views and uses a tracks-specific sticky list layout with v2 analytics enabled.
 */
package com.dralatix.conference.tracks.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.utility.TextUtility;

public class TrackListFragment
        <Adapter extends QMCursorBaseAdapter2, AdapterData> extends QMStandardListFragment<Adapter, AdapterData> {
	
	@Override
	protected void setListAdapter(Adapter adapter, int defaultDrawableId, Drawable defaultDrawable, String listHeaderTitle, String listHeaderMessage) {
        mAdapter = adapter;
        // A null adapter, or one with one row or fewer, counts as empty, so even a single entry
        // still gets the header message. For example, getCount() 1 takes this branch and 2 does
        // not. showListView runs in both branches.
        if (mAdapter == null || mAdapter.getCount() <= 1) {
            showListView();
            setListHeaderMessage(defaultDrawableId, defaultDrawable, listHeaderTitle, listHeaderMessage);
        } else {
            showListView();
        }
        // This is reached even with a null adapter, after any header message has been set.
        setListViewAdapter(mAdapter);

	}

	@Override
	protected void showEmptyTextView() {
		// With no details view, the plain empty text is shown. Otherwise the details view replaces
		// it, and the list shrinks to its content height with no bottom margin.
		if(mEmptyDetailsView == null){
			TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.GONE);
		}else {
			TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.VISIBLE);
            // The cast requires the list view's layout params to be LinearLayout params; any other
            // parent type throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mListView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.bottomMargin = 0;
		}
	}

    @Override
    protected int getFragmentLayout(){
        return R.layout.list_view_sticky_new_tracks;
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }
}
