/*
 * Builds a two-tab messaging pager, with an inbox tab and a sent tab, and keeps the tab labels
 * current as messages are read and unread counts change. Each tab is a MessageBoxFragment that
 * learns its folder from string arguments. initUI sets up the views, styles them and then calls
 * bindContents. bindContents fills mListOfFragment, creates the adapter from that list and the
 * messaging component, and binds the pager and the tab layout. Between onAttach and onDetach the
 * fragment is registered on the event bus, so its two subscriber methods can fire. Both of them
 * re-read every page title from the adapter on the UI thread.
 */
package com.dralatix.conference.messaging.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class MessagePagerFragment extends QMViewPagerFragment {

    /**
     * Created in bindContents and null until then. updateTabTitle checks for null, so bus events
     * that arrive before binding leave the tabs untouched.
     */
    protected FragmentPagerAdapter mPagerAdapter;

    public static MessagePagerFragment newInstance(Bundle arguments) {
        MessagePagerFragment msgPagerFragment = new MessagePagerFragment();
        // Null arguments are skipped, which leaves the fragment with no argument bundle.
        if (arguments != null) {
            msgPagerFragment.setArguments(arguments);
        }
        return msgPagerFragment;
    }

    @Override
    protected int getFragmentLayout() {
        return super.getFragmentLayout();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // The views must be set up before bindContents, because bindContents uses mViewPager and
        // mTabLayout.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void refresh() {

    }

    @Subscribe
    public void onMessagingDidReadEvent(QMMessagingDidReadMessagesEvent readEvent) {
        updateTabTitle();
    }

    @Subscribe
    public void onMessagingNumberUnreadMessageChangedEvent(QMMessagingNumberUnreadMessagesDidChangeEvent unreadEvent) {
        updateTabTitle();
    }

    private void updateTabTitle() {
        // The relabelling is posted to the UI thread, since TabLayout views may only be changed
        // there, whichever thread delivers the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
                    if (tabAt != null && mPagerAdapter != null) {
                        // The adapter, built with the messaging component, supplies each title
                        // afresh. The existing tabs are relabelled in place rather than rebuilt.
                        tabAt.setText(mPagerAdapter.getPageTitle(i));
                    }
                }
            }
        });
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        String inboxTag = localer.getString(L.LABEL_INBOX);
        Bundle args1 = new Bundle();
        args1.putString("activity_title", localer.getString(L.LABEL_INBOX));
        // Both folders share the component id and differ only in the folder key, which carries the
        // name of the enum constant as a string.
        args1.putString("component_id", qmComponent.getComponentId());
        args1.putString("folder", QMMessagingComponent.QMFolderType.QMInboxFolderType.name());
        MessageBoxFragment inboxFragment = MessageBoxFragment.newInstance(args1);
        QMTabData inboxTabData = new QMTabData(inboxTag, inboxFragment);

        String sentTag = localer.getString(L.LABEL_SENT);
        Bundle args2 = new Bundle();
        args2.putString("activity_title", localer.getString(L.LABEL_INBOX));
        args2.putString("component_id", qmComponent.getComponentId());
        args2.putString("folder", QMMessagingComponent.QMFolderType.QMSentFolderType.name());
        MessageBoxFragment sentFragment = MessageBoxFragment.newInstance(args2);
        QMTabData sentTabData = new QMTabData(sentTag, sentFragment);

        // Insertion order sets the tab order: inbox at position 0 and sent at position 1.
        mListOfFragment.add(inboxTabData);
        mListOfFragment.add(sentTabData);

        // The messaging component is looked up by key in the event's component map and handed to
        // the adapter along with the tab list.
        QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) getQMQuickEvent().getQMComponentsByKey().get(QMMessagingComponent.getComponentKey());
        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment, qmMessagingComponent);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager creates one tab per adapter page and takes each tab's text from
        // getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        // With one page or none, the tab strip is hidden. With the two pages added above, it stays
        // visible.
        if (mPagerAdapter.getCount() <= 1) {
            TextUtility.setTextVisibility(mTabLayout, View.GONE);
        }
    }

    protected boolean isLoginRequired() {
        // True when no user is logged in.
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    protected void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so the two subscriber methods are only called
        // while the fragment is attached.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QMEventBus.getInstance().unregister(this);
    }
}
