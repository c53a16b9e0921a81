/*
 * Feeds loaded ArrayLists into a QMArrayViewHolderAdapter2: when shouldReset is set the adapter is
 * cleared first, then items are added one at a time, and getSize reports the adapter's count, or
 * zero without an adapter.
 */
package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;

import java.util.ArrayList;

public class ArrayViewHolderListLoaderHelperImpl2<AdapterDataType> extends ListAdapterLoaderHelper<QMArrayViewHolderAdapter2<AdapterDataType>, ArrayList<AdapterDataType>> {

	
	private boolean shouldReset = true;
	public ArrayViewHolderListLoaderHelperImpl2(boolean shouldReset){
		this.shouldReset = shouldReset;
	}
	
	@Override
	public void releaseData(ArrayList<AdapterDataType> arrayList) {
	}


	@Override
	public void resetAdapter() {
		if (mAdapter != null && shouldReset) {
			mAdapter.invalidateContents();
			if(mAdapter.getList()!=null){
				mAdapter.getList().clear();
			}
		}
	}

	@Override
	public void updateAdapterData(ArrayList<AdapterDataType> object) {
		if (mAdapter != null) {
			if (shouldReset) {
				if(object == mAdapter.getList()){
					//the adapter already holds this list; resetting would clear it.
					return;
				}else{
					resetAdapter();
				}
			}
			
			if(object!=null){
				// Each element goes to addAll on its own; a null list adds nothing, though the
				// adapter may already have been cleared above.
				for(AdapterDataType data : object){
					mAdapter.addAll(data);
				}
			}
		}
	}

	@Override
	public int getSize() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}
}
