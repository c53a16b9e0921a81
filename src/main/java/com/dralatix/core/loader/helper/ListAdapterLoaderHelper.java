/*
 * Base for helpers that move a loader's result into a ListAdapter: it holds the adapter and loader
 * references, and subclasses define how data is put in, cleared and released.
 */
package com.dralatix.core.loader.helper;

import android.widget.ListAdapter;

import androidx.loader.content.Loader;

public abstract class ListAdapterLoaderHelper<Adapter extends ListAdapter, AdapterDataType> implements  BaseLoaderHelper{
	
	protected Adapter mAdapter;

	protected Loader mLoader;
	
	public Adapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(Adapter adapter) {
		this.mAdapter = adapter;
	}

	public Loader getLoader() {
		return mLoader;
	}

	public void setLoader(Loader loader) {
		this.mLoader = loader;
	}

	public abstract void releaseData(AdapterDataType data);
	
	public abstract void resetAdapter();
	
	public abstract void updateAdapterData(AdapterDataType object);
}
