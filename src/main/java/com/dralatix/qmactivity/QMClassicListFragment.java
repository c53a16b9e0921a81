/*
 * Binds the list-fragment base to a ListView backed by a BaseAdapter, using the list_view layout.
 * Position capture and restore in the base run through these hooks. The first visible position and
 * the adapter come from the widget, and a restore either jumps or smooth-scrolls depending on the
 * flag.
 */
package com.dralatix.qmactivity;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dralatix.conference13.R;

/**
 * This provides any specific actions using the generic ListView type
 */
public abstract class QMClassicListFragment extends QMBaseListFragment<ListView, BaseAdapter>{

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected BaseAdapter getListViewAdapter() {
        return (BaseAdapter) mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int top, boolean shouldSmoothScroll) {
    	if(!shouldSmoothScroll){
    		mListView.setSelectionFromTop(position, top);
    	}else{
    		mListView.smoothScrollToPositionFromTop(position, top);
    	}
    }

    @Override
    protected void setListViewAdapter(BaseAdapter listAdapter) {
        mListView.setAdapter(listAdapter);
    }
    
    

    @Override
    protected int getFragmentLayout() {
    	return R.layout.list_view;
    }
}
