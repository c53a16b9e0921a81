/*
 * Binds the loader-based list fragment to a ListView with a caller-chosen adapter type and data
 * type, using the list_view layout. It supplies the widget hooks used for position capture and
 * restore: first visible position, adapter retrieval through an unchecked cast, adapter
 * assignment, and a jump or smooth scroll to a saved row. setTranscriptMode lets callers keep the
 * list pinned to its end.
 */
package com.dralatix.qmactivity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralatix.conference13.R;

public abstract class QMClassicListLoaderFragment2<Adapter extends ListAdapter, AdapterData> extends QMListLoaderFragment2<ListView, Adapter, AdapterData> {
    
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
        if(!shouldSmoothScroll){
            mListView.setSelectionFromTop(position, top);
        }else{
            mListView.smoothScrollToPositionFromTop(position, top);
        }
    }

    @Override
    protected void setListViewAdapter(Adapter listAdapter) {
        mListView.setAdapter(listAdapter);
    }
    
    /**
     * Sets the behavior for anytime a list item is added
     */
    public void setTranscriptMode() {
        // With TRANSCRIPT_MODE_ALWAYS_SCROLL, the ListView scrolls to the bottom whenever its data
        // changes, even if the user had scrolled up.
        mListView.setTranscriptMode( ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view;
    }
    
}
