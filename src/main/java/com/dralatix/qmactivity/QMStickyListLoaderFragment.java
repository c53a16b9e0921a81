package com.dralatix.qmactivity;

import com.dralatix.conference13.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Loader list fragment whose list is a sticky-header list view (R.id.listView).
 */
public abstract class QMStickyListLoaderFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends QMListLoaderFragment2<StickyListHeadersListView, Adapter, AdapterData> {

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected Adapter getListViewAdapter() {
        return (Adapter) mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int top, boolean shouldSmoothScroll) {
        if (!shouldSmoothScroll) {
            mListView.setSelectionFromTop(position, top);
        } else {
            mListView.smoothScrollToPositionFromTop(position, top);
        }
    }

    @Override
    protected void setListViewAdapter(Adapter listAdapter) {
        mListView.setAdapter(listAdapter);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky;
    }
}
