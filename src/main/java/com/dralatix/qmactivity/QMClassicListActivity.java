/*
 * Adapts the list-activity base to a plain ListView with any ListAdapter, forwarding first-visible
 * position, adapter get/set and selection-from-top directly to the widget.
 */
package com.dralatix.qmactivity;

import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * This provides any specific actions using the generic ListView type
 */
public abstract class QMClassicListActivity extends QMListActivityBase<ListView, ListAdapter>{

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected ListAdapter getListViewAdapter() {
        return mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int top) {
        // Always jumps without animation; this variant takes no smooth-scroll flag.
        mListView.setSelectionFromTop(position, top);
    }

    @Override
    protected void setListViewAdapter(ListAdapter listAdapter) {
    	mListView.setAdapter(listAdapter);
    }
}
