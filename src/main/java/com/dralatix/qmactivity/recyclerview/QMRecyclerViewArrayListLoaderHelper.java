/*
 * Loader helper whose adapter holds a plain ArrayList. Loading swaps the adapter's list reference
 * and redraws every row, resetting installs an empty list, and the size is read from the list.
 * Each call does nothing while no adapter is set.
 */
package com.dralatix.qmactivity.recyclerview;

import java.util.ArrayList;

/**
 * Loader helper of the array-backed recycler lists: new data replaces the adapter's list.
 */
public class QMRecyclerViewArrayListLoaderHelper extends QMRecyclerViewLoaderHelper<QMRecyclerViewArrayListAdapter, ArrayList<?>> {

    @Override
    public void updateAdapterData(ArrayList<?> data) {
        // A null result is ignored, so the adapter keeps showing its previous rows.
        if (mAdapter != null && data != null) {
            // The given list becomes the adapter's list itself, and notifyDataSetChanged then
            // rebinds every row.
            mAdapter.mList = data;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetAdapter() {
        if (mAdapter != null) {
            // A new empty list is installed rather than the old one being cleared, so a list
            // handed in earlier is left untouched.
            mAdapter.mList = new ArrayList<>();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getSize() {
        // Reports 0 when there is no adapter or no list, so callers can treat both cases as an
        // empty list.
        return (mAdapter != null && mAdapter.mList != null) ? mAdapter.mList.size() : 0;
    }

    /**
     * Nothing is released for array lists.
     */
    @Override
    public void releaseData(ArrayList<?> data) {
    }
}
