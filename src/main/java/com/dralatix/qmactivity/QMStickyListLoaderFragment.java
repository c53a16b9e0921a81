/*
 * Adds a refresh gate on top of the loader fragment and maps its list hooks onto a sticky-header
 * list view. startContentLoader marks a load as running. A refresh message that arrives during a
 * load is deferred instead. onHandlerLoaderComplete clears the running flag and replays one
 * deferred refresh.
 */
package com.dralatix.qmactivity;

import android.os.Message;

import androidx.loader.app.LoaderManager;

import com.dralatix.conference13.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Loader list fragment whose list is a sticky-header list view (R.id.listView).
 */
public abstract class QMStickyListLoaderFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends QMListLoaderFragment2<StickyListHeadersListView, Adapter, AdapterData> {

    /**
     * Set when at least one refresh was deferred; several deferred requests collapse into a single
     * refresh.
     */
    private boolean mRefreshPending;
    /**
     * True from the start of a load until onHandlerLoaderComplete, and set only while the fragment
     * is attached.
     */
    private boolean mLoadRunning;

    /**
     * As the platform loader manager does with a pending loader, a refresh asked for while the first load is still running
     * waits for that load's result, so two loads never build their data over each other.
     */
    @Override
    protected void startContentLoader() {
        // Recorded before super starts the load, so a refresh message handled meanwhile already
        // sees it as running.
        mLoadRunning = isAdded();
        super.startContentLoader();
    }

    @Override
    protected boolean onHandlerLoaderMessageReceived(Message msg) {
        if (msg.what == HANDLER_REQUEST_REFRESH && isAdded()) {
            // Checks both the flag and the loader manager, so a load started elsewhere also defers
            // the refresh; returning true consumes the message.
            if (mLoadRunning || LoaderManager.getInstance(this).hasRunningLoaders()) {
                mRefreshPending = true;
                return true;
            }
            // Marks the refresh's own load as running before the superclass starts it.
            mLoadRunning = true;
        }
        return super.onHandlerLoaderMessageReceived(msg);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        mLoadRunning = false;
        if (mRefreshPending) {
            mRefreshPending = false;
            // For example, three refresh requests during one load set the flag once, so exactly
            // one refresh follows this completion.
            refresh();
        }
    }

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
        // Jumps straight to the row unless smooth scrolling is requested.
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
