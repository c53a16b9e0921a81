/*
 * Builds a tabbed pager with one tab per list item of the component. Each item's fragment is
 * created with its index in the arguments, paired with the item's title, and handed to a tabs
 * adapter that the tab layout is then bound to. When a page is selected, the component subtitle
 * and the activity subtitle are taken from the chosen item. Web views in the other tabs are paused
 * and the selected one is resumed. Because the offscreen limit covers every item, all tab
 * fragments stay alive, so the pausing is what stops hidden web views from running.
 */
package com.dralatix.conference.community.view;

import android.os.Bundle;
import android.webkit.WebView;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.ArrayList;

public class CommunityViewPagerFragment extends QMViewPagerFragment {

    public CommunityViewPagerFragment() {
    }

    public static CommunityViewPagerFragment newInstance(Bundle args) {
        CommunityViewPagerFragment fragment = new CommunityViewPagerFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The style sheet is read during data init, before initUI calls styleViews.
        styleSheet = getStyleSheet();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // The order is setup, then binding, then styling, because bindContents needs mViewPager
        // and mTabLayout to exist.
        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        // This must run before the adapter is built, because the adapter is given mListOfFragment
        // and needs the tabs already in it.
        setupFragments();
        QMTabsPagerAdapter adapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        adapter.notifyDataSetChanged();

        mViewPager.setAdapter(adapter);
        // The listener is attached only after setupFragments, which is why that method has to call
        // onPageSelected(0) itself.
        mViewPager.addOnPageChangeListener(this);

        // 0: scrollable tabs
        mTabLayout.setTabMode(0);

        // The tabs are created from the pager's adapter, so this has to come after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    protected void setupFragments() {
        ArrayList<QMComponentBase> listItems = qmComponent.getComponentListItems();
        int numberOfListItems = listItems.size();
        if (numberOfListItems > 0) {
            // With 4 items the limit is 4, so no tab fragment is destroyed on swipe and its web
            // view state is kept. With no items the call is skipped.
            mViewPager.setOffscreenPageLimit(numberOfListItems);
        }
        for (int i = 0; i < numberOfListItems; i++) {
            QMComponent component = listItems.get(i);
            Bundle args = component.prepareBundle(getContext());
            // The index is stored in each tab's own arguments, and the title flag is set to true
            // for every tab.
            args.putInt("list_item_index", i);
            args.putBoolean("fragmentIgnoreActivityTitle", true);
            QMFragment newFragment;
            // Web view components get their community web fragment instead of their usual main
            // fragment.
            if (component instanceof QMWebViewComponent) {
                newFragment = ((QMWebViewComponent) component).getCommunityWebviewFragment(args);
            } else {
                newFragment = component.getMainFragment(args);
            }
            QMTabData tabInfo = new QMTabData(component.getTitle(), newFragment);
            mListOfFragment.add(tabInfo);
        }
        // Runs the first-tab selection by hand, since the listener is not yet attached and the
        // first page shows without a selection event. It is skipped when there are no list items.
        if (numberOfListItems > 0) {
            onPageSelected(0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        ArrayList<QMComponentBase> listItems = qmComponent.getComponentListItems();
        // Position indexes the same list that setupFragments used to build the tabs, in the same
        // order, so it lines up with mListOfFragment.
        QMComponentBase listItem = listItems.get(position);
        ((QMComponentBase) qmComponent).setSubTitle(listItem.getSubtitle());
        setActivitySubtitle(listItem.getSubtitle());
        // Example: with 3 tabs and position 1, tab 1's web view is resumed and tabs 0 and 2 are
        // paused. Tabs that are not web fragments, or that have no web view yet, are skipped.
        for (int j = 0; j < mListOfFragment.size(); j++) {
            QMFragment fragment = mListOfFragment.get(j).getFragment();
            WebView webView = null;
            if (fragment instanceof QMWebFragment) {
                webView = ((QMWebFragment) fragment).getWebView();
            }

            if (webView != null) {
                if (j == position) {
                    webView.onResume();
                } else {
                    webView.onPause();
                }
            }
        }
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }
}
