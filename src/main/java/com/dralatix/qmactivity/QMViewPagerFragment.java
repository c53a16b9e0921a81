/*
 * Hosts a view pager with a tab strip, loads the style sheet's main background image and tracks
 * the selected tab across state saves and refreshes. The tab index is stored in and restored from
 * the instance bundle and updated by onTabSelected. During refresh it is held negated, so tab
 * selections fired while the tabs are rebuilt don't overwrite it. After the rebuild, the
 * remembered tab is selected again and its page fragment is refreshed through the pager adapter.
 * Page changes set the activity title from the matching entry in the tab data list, which
 * bindContents empties.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class QMViewPagerFragment extends QMFragment
        implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Bundle key under which the selected tab position is saved.
     */
    private static final String STATE_TAB_INDEX = "ViewPagerFragmentTabState";

    protected Target mTarget;
    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected ArrayList<QMTabData> mListOfFragment = new ArrayList<QMTabData>();

    /**
     * Position of the selected tab. refresh negates it while the tabs are rebuilt.
     */
    protected int mTabIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to the first tab when the bundle has no saved index.
            mTabIndex = savedInstanceState.getInt(STATE_TAB_INDEX, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(STATE_TAB_INDEX, mTabIndex);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tab_strip_fragment_pager;
    }

    @Override
    protected void setupFragment(View fragment) {
        super.setupFragment(fragment);
        mViewPager = (ViewPager) fragment.findViewById(R.id.pager);
        mTabLayout = (TabLayout) fragment.findViewById(R.id.tablayout);

        String backgroundFilePath = new QMFileManagerCore(mContext).getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getStyleSheet().getMainBackground());
        // The background path comes from the Artifacts local storage folder, and the loaded image
        // goes into the target from getBackgroundQPicTarget.
        qmQuickEvent.getQPicContext().with(mContext).load(backgroundFilePath).into(getBackgroundQPicTarget());

        // Registering here is what lets onTabSelected record the user's choice in mTabIndex.
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void styleViews() {
        TextUtility.setTabStyle(mTabLayout, getStyleSheet());
    }

    @Override
    public void onPageSelected(int position) {
        // Looks up the title by page position in the tab data list, so that list needs an entry
        // for each page.
        setActivityTitle(mListOfFragment.get(position).getTabTitle());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void refresh() {
        mTabIndex = -mTabIndex; //make sure we keep the tab we selected before refreshing
        // While the parent rebuilds, the negative value makes onTabSelected ignore the selections
        // the rebuild triggers. Negating 0 gives 0, so a first-tab index passes through unchanged.
        super.refresh();
        mTabIndex = -mTabIndex;
        // Restores the remembered tab after the rebuild, falling back to the last tab when the
        // rebuilt tabs are fewer than mTabIndex + 1.
        if (mTabIndex >= mTabLayout.getTabCount()) {
            // Example: a remembered index of 3 with only two tabs becomes 1. With no tabs it
            // becomes 0, getTabAt returns null and nothing is selected.
            mTabIndex = Math.max(0, mTabLayout.getTabCount() - 1);
        }
        TabLayout.Tab selectedTab = mTabLayout.getTabAt(mTabIndex);
        if (selectedTab != null) {
            selectedTab.select();
        }
        // Only a QMTabsPagerAdapter can return the fragment for a position, so with any other
        // adapter the nested refresh is skipped.
        if(mViewPager.getAdapter() instanceof QMTabsPagerAdapter) {
            QMTabsPagerAdapter adapter = ((QMTabsPagerAdapter) mViewPager.getAdapter());
            QMFragment fragment = adapter.getQMFragment(mTabIndex);
            if(fragment != null){
                fragment.refresh();
            }
        }

    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // Emptied after the parent binding so that tab entries from an earlier bind aren't kept
        // alongside new ones.
        mListOfFragment.clear();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (mTabIndex >= 0) {
            //if the tab index is positive, that means we have not refreshed,
            // refreshing will set as a negative tabindex
            mTabIndex = tab.getPosition();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
