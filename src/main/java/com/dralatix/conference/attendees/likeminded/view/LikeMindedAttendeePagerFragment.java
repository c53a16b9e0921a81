/*
 * Hosts two tabs for the like-minded attendees component: the parent's attendee list and the
 * like-minded list. initUI sets up the view, styles it and then builds the tabs. Page changes are
 * forwarded to the host activity only when the host implements the page listener.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentPagerAdapter;

import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;

public class LikeMindedAttendeePagerFragment extends QMViewPagerFragment {
	
	/**
	 * Null when the host context does not implement the interface; onPageSelected then forwards
	 * nothing.
	 */
	protected OnLikeMindedAttendeePageSelectedListener mListener;
	protected FragmentPagerAdapter mPagerAdapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			mListener = (OnLikeMindedAttendeePageSelectedListener) context;
		} catch (ClassCastException e) {
			// A host without the listener is allowed, so the cast failure is only logged, through
			// QL when the event is known and through Log otherwise.
			if(qmQuickEvent != null) {
				QL.with(qmQuickEvent.getQMContext(), this).d("Listener not attached in slide out view - not needed");
			} else {
				Log.d("LikeMindedPagerFragment", "Listener not attached in slide out view - not needed");
			}
		}
	}
	
	public static LikeMindedAttendeePagerFragment newInstance(Bundle bundle) {
		LikeMindedAttendeePagerFragment fragment = new LikeMindedAttendeePagerFragment();
		// A null bundle leaves the fragment's arguments unset rather than empty.
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}
	
	@Override
	protected void initUI(Bundle bundle) {
		super.initUI(bundle);
		setupFragment(mView);
		styleViews();
		bindContents();
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();

		Bundle bundle = new Bundle();
		bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
		
		// The cast requires the fragment's component to be a QMLikeMindedAttendeesComponent, since
		// the two fragment factories used below exist only there.
		QMLikeMindedAttendeesComponent qmComponent = (QMLikeMindedAttendeesComponent)getQMComponent();
		
		//parent fragment for LikeMinded
		String attendeeDescription = getQMComponent().getTitle();
		// Both tabs get the same new bundle holding only the app id, not this fragment's
		// arguments; getParentMainFragment skips the like-minded check, so this tab is never
		// another pager.
		QMFragment mainFragment = qmComponent.getParentMainFragment(bundle);
		QMTabData qmtabdata = new QMTabData(attendeeDescription, mainFragment);
		
		//fragment for the like-minded attendees list, titled by the LikeMinded component
		QMLikeMindedComponent likeMindedComponent = qmComponent.getLikeMindedComponent();
		QMFragment likeMindedMainFragment = qmComponent.getLikeMindedListFragment(bundle);
		String likeMindedTitle = likeMindedComponent.getTitle();
		QMTabData likeMindedTabData = new QMTabData(likeMindedTitle, likeMindedMainFragment);

		// Add order sets tab positions: 0 is the parent list and 1 the like-minded list, and these
		// are the positions passed to the listener.
		mListOfFragment.add(qmtabdata);
		mListOfFragment.add(likeMindedTabData);
		
		mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
		mPagerAdapter.notifyDataSetChanged();

		mViewPager.setAdapter(mPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
	}
	
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		
		if(mListener != null) {
			mListener.onPageSelected(position);
		}
	}
	
	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	/**
	 * Callback to listen for when the selected page of the pager is changed.
	 */
	public interface OnLikeMindedAttendeePageSelectedListener {
		public void onPageSelected(int position);
	}

}
