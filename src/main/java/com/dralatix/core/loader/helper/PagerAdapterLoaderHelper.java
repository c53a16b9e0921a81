/*
 * Base for helpers that move a loader's result into a PagerAdapter: it holds the adapter and
 * loader references, and subclasses define how the adapter is cleared and filled; unlike the list
 * variant, it declares no releaseData step.
 */
package com.dralatix.core.loader.helper;

import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;

public abstract class PagerAdapterLoaderHelper<Adapter extends PagerAdapter, AdapterDataType> implements  BaseLoaderHelper{
	
	/**
	 * The PagerAdapter that is to be populated.
	 */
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
	
	public abstract void resetAdapter();
	
	public abstract void updateAdapterData(AdapterDataType object);
}
