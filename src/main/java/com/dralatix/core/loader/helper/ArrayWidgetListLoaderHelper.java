/*
 * Feeds loaded ArrayLists into a QMWidgetListAdapter: it clears the adapter through its clear
 * method when shouldReset is set, then appends the new list, and getSize reports the adapter's
 * count, or zero without an adapter.
 */
package com.dralatix.core.loader.helper;

import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;

import java.util.ArrayList;

public class ArrayWidgetListLoaderHelper<AdapterDataType> extends ListAdapterLoaderHelper<QMWidgetListAdapter<AdapterDataType>, ArrayList<AdapterDataType>> {

	
	private boolean shouldReset = true;
	public ArrayWidgetListLoaderHelper(boolean shouldReset){
		this.shouldReset = shouldReset;
	}
	
	/**
	 * Left empty, so the list is not altered after it is handed over.
	 */
	@Override
	public void releaseData(ArrayList<AdapterDataType> arrayList) {
	}


	@Override
	public void resetAdapter() {
		if (mAdapter != null && shouldReset) {
			mAdapter.clear();
		}
	}

	@Override
	public void updateAdapterData(ArrayList<AdapterDataType> object) {
		if (mAdapter != null) {
			if (shouldReset) {
				resetAdapter();
			}
			mAdapter.addAll(object);
		}
	}

	@Override
	public int getSize() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}
}
