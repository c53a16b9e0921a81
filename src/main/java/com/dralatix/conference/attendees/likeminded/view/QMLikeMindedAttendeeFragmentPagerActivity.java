/*
 * Tracks the tab index reported through onPageSelected and suppresses the search view while the
 * first tab (index 0) is selected.
 */
package com.dralatix.conference.attendees.likeminded.view;

import com.dralatix.qmactivity.tabs.QMFragmentPagerActivity;

public class QMLikeMindedAttendeeFragmentPagerActivity extends QMFragmentPagerActivity implements LikeMindedAttendeePagerFragment.OnLikeMindedAttendeePageSelectedListener {

    protected int mTabIndex = 0;

    @Override
    protected void launchSearchView() {
        if(mTabIndex != 0){
            super.launchSearchView();
        }
    }

    @Override
    public void onPageSelected(int tabIndex) {
        mTabIndex = tabIndex;
    }
}
