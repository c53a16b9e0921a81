/*
 * Supplies a pager with one detail page per photo, each built from the photo's object id by
 * GalleryDetailsFragment.newInstance.
 */
package com.dralatix.conference.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragment;

import java.util.ArrayList;

/**
 * {@link FragmentStatePagerAdapter} extension that works inside the ViewPager
 * to display GalleryDetailsFragments.
 */
public class GalleryDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * The page count comes from the constructor argument, not from mPhotos.size(); getItem indexes
	 * mPhotos by position, so this count should not exceed the list size.
	 */
	private int NUM_ITEMS = 0;
	private ArrayList<QMPhoto> mPhotos;

	public GalleryDetailsFragmentPagerAdapter(FragmentManager fm, int numItems,ArrayList<QMPhoto> photos) {
		super(fm);
		this.NUM_ITEMS = numItems;
		this.mPhotos = photos;
	}

	@Override
	public int getCount() {
		return NUM_ITEMS;
	}

	// Returns the fragment to display for that page
	@Override
	public Fragment getItem(int position) {
		// With a null or empty photo list no fragment is built and null is returned.
		if (mPhotos != null && mPhotos.size() > 0) {
			return GalleryDetailsFragment.newInstance(mPhotos.get(position).getObjectId());
		} else {
			return null;
		}
	}
}
