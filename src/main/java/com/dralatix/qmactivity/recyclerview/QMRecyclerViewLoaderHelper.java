/*
 * Holds the adapter and the current loader for a loader-backed list, shared between the fragment's
 * loader callbacks and its progress Handler; subclasses define how new data updates the adapter,
 * how it resets, and how cancelled data is released.
 */
package com.dralatix.qmactivity.recyclerview;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.core.loader.helper.BaseLoaderHelper;

public abstract class QMRecyclerViewLoaderHelper<RVAdapter extends RecyclerView.Adapter, DataType> implements BaseLoaderHelper {
	protected RVAdapter mAdapter;
	private Loader mLoader;
		
	public abstract void updateAdapterData(DataType data);

	public abstract void resetAdapter();

	public RVAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(RVAdapter adapter) {
		mAdapter = adapter;
	}
	
	public Loader getLoader() {
		return mLoader;
	}
	
	public void setLoader(Loader loader) {
		mLoader = loader;
	}

	public abstract void releaseData(DataType data);
}
