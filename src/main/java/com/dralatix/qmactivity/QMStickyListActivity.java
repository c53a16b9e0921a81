/*
 * Fills in the list-view hooks of QMListActivityBase for a sticky-header list by forwarding each
 * one straight to mListView. It holds no state of its own, so every call needs mListView to be
 * non-null.
 */
package com.dralatix.qmactivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * This provides any specific actions using the sticky-header list view type
 */
public abstract class QMStickyListActivity extends QMListActivityBase<StickyListHeadersListView, StickyListHeadersAdapter> {

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected StickyListHeadersAdapter getListViewAdapter() {
        return mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int top) {
        // Places the row at position with its top edge top pixels below the top of the list.
        mListView.setSelectionFromTop(position, top);
    }

    @Override
    protected void setListViewAdapter(StickyListHeadersAdapter listAdapter) {
        mListView.setAdapter(listAdapter);
    }
}
