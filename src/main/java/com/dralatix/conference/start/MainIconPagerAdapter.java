/*
 * Supplies the home screen's icon pages to a ViewPager, creating a MainIconPageFragment per
 * position that shares one icon list and pixel height and reads its page index from its arguments.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class MainIconPagerAdapter extends FragmentStatePagerAdapter {

	protected ArrayList<ViewGroup> mMainIconViews;
	protected QMQuickEvent qpEvent;
	protected int mPixelsAvailable;
	protected Context mContext;

	public MainIconPagerAdapter(Context context,
								FragmentManager fragmentManager,
								ArrayList<ViewGroup> mainIconViews,
								int pixelsAvailable,
								QMQuickEvent qpEvent) {
		super(fragmentManager);

		mMainIconViews = mainIconViews;
		this.qpEvent = qpEvent;
		mPixelsAvailable = pixelsAvailable;
		mContext = context;

	}

	@Override
	public Fragment getItem(int position) {
		MainIconPageFragment fragment = new MainIconPageFragment();
		// Set directly because the fragment's onCreateView throws without an icon list.
		fragment.setMainIconViews(mMainIconViews, mPixelsAvailable);
		Bundle args = new Bundle();
		args.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		int mainIconsPerPage = ActivityUtility.getTotalNumberOfIconsPerPage(mContext);
		// Ceiling division: 10 visible components at 9 per page give (10 + 8) / 9 = 2 pages.
		return (qpEvent.getVisibleComponentSize() + mainIconsPerPage - 1) / mainIconsPerPage;
	}
}
