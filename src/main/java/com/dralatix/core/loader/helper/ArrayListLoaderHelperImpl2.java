/*
 * Feeds loaded ArrayLists into a QMArrayAdapter2: updateAdapterData clears the adapter's list
 * first when shouldReset is set, then appends the new list, and getSize reports the adapter's
 * count, or zero without an adapter.
 */
package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayAdapter2;

import java.util.ArrayList;

public class ArrayListLoaderHelperImpl2<AdapterDataType> extends ListAdapterLoaderHelper<QMArrayAdapter2<AdapterDataType>, ArrayList<AdapterDataType>> {

	
	/**
	 * When false, resetAdapter does nothing and each update appends to whatever the adapter
	 * already holds.
	 */
	private boolean shouldReset = true;
	public ArrayListLoaderHelperImpl2(boolean shouldReset){
		this.shouldReset = shouldReset;
	}
	
	@Override
	public void releaseData(ArrayList<AdapterDataType> arrayList) {
	}


	@Override
	public void resetAdapter() {
		if (mAdapter != null && shouldReset) {
			mAdapter.invalidateContents();
			mAdapter.getList().clear();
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
