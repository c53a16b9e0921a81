/*
 * Hosts two tabs: the user's schedule with meetings, and the list of meeting invitations. It
 * refreshes the schedule data each time the fragment starts. The refresh runs as a chain. When
 * quick meetings are shown, the inherited qmComponent refreshes first and hands its meeting count
 * to the my-schedule component's refresh; otherwise only the schedule refreshes, with a count of
 * zero. The final callback tells the hosting activity, which must be an ObservableSubject, whether
 * there is anything to show. A REFRESH_RPC observer message triggers the same refresh, and when
 * quick meetings are shown an options-menu button opens the new-meeting flow.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class MyScheduleAndMeetingsPagerFragment extends  QMViewPagerFragment {

    /**
     * Built in bindContents over the inherited tab list and set on the inherited view pager.
     */
    protected FragmentPagerAdapter mPagerAdapter;
    private MyScheduleAndMeetingsSocialListFragment myScheduleAndMeetingFragment;
    private MeetingInvitationsAndResponsesListFragment meetingInviteFragment;

    /**
     * Read from the arguments in onCreate. It chooses the refresh path in performMyScheduleUpdate
     * and decides whether the invite-to-meeting menu item is visible.
     */
    private boolean showQuickMeetings = true;
    /**
     * Message what value that handleObserverMessage answers by rerunning the schedule refresh.
     */
    public static final int REFRESH_RPC = 200;

    /**
     * Null args leave the fragment without arguments, which onCreate treats as showing quick
     * meetings.
     */
    public static MyScheduleAndMeetingsPagerFragment newInstance(Bundle args){
        MyScheduleAndMeetingsPagerFragment myScheduleAndMeetingsPagerFragment = new MyScheduleAndMeetingsPagerFragment();
        if(args != null){
            myScheduleAndMeetingsPagerFragment.setArguments(args);
        }
        return myScheduleAndMeetingsPagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true when the key is absent or when newInstance got null args.
        showQuickMeetings = getArguments() == null || getArguments().getBoolean("myScheduleShowScheduleAndMeetings",true);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);


        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host context implements ObservableSubject;
        // the refresh callbacks later notify observers through this reference.
        mObserverable = (ObservableSubject)context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start, not only the first, so returning to the screen reloads the
        // schedule.
        performMyScheduleUpdate();
    }


    @Override
    protected void bindContents() {
        super.bindContents();

        // The schedule tab title comes from the my-schedule component only when it exists, is
        // configured and is visible; otherwise the localized default label is used.
        QMComponent componentBase = qmQuickEvent.getQMComponentsByKey().get(QMMyScheduleComponent.getComponentKey());
        String title = componentBase != null && componentBase.isConfigured() &&
                componentBase.isVisible()? componentBase.getTitle(): localer.getString(L.LABEL_MY_SCHEDULE);

        Bundle args = new Bundle();
        // The schedule tab always gets this flag set to true, whatever this pager's own flag is.
        args.putBoolean("myScheduleShowScheduleAndMeetings", true);

        // Expects the quick meetings component to be registered; its loader provider is handed to
        // the schedule tab before the tab is added.
        QMQuickMeetingsComponent meetingsComponent = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        myScheduleAndMeetingFragment = MyScheduleAndMeetingsSocialListFragment.newInstance(args);
        myScheduleAndMeetingFragment.setQMSocialListLoaderProvider(meetingsComponent.getSocialListLoaderProvider());

        QMTabData tabData = new QMTabData(title, myScheduleAndMeetingFragment);
        mListOfFragment.add(tabData);

        title = localer.getString(L.LABEL_INVITES_TITLE);
        meetingInviteFragment = MeetingInvitationsAndResponsesListFragment.newInstance(new Bundle());

        tabData = new QMTabData(title,meetingInviteFragment);
        mListOfFragment.add(tabData);

        // Tabs appear in the order they were added to the list: schedule first, invitations
        // second.
        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        mViewPager.setAdapter(mPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);

        // Hides the tab strip when the adapter has one page or none, since there is nothing to
        // switch between.
        if(mPagerAdapter.getCount() <= 1){
            TextUtility.setTextVisibility(mTabLayout, View.GONE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The order Menu.FIRST + 999 places this item after items with lower order values.
        MenuItem item = menu.add(Menu.NONE, R.id.attendeeDetailsCreateMeeting,Menu.FIRST + 999,
                localer.getString(L.BUTTON_INVITE_TO_MEETING))
                .setIcon(R.drawable.button_meetings);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // Visibility follows getMenuItemIsVisible, so the item is hidden when quick meetings are
        // not shown.
        item.setVisible(getMenuItemIsVisible(item.getItemId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.attendeeDetailsCreateMeeting:
                addNewMeeting();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        switch(itemId){
            case R.id.attendeeDetailsCreateMeeting:
                return showQuickMeetings;
        }
        return super.getMenuItemIsVisible(itemId);
    }

    public void performMyScheduleUpdate() {
        // Nothing refreshes offline, and observers then get no notification from this call.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            if(showQuickMeetings){
                qmComponent.refresh(getUICallback());
            }else{
                // Passing 0 means the outcome depends only on the schedule's own updated count.
                getMyScheduleFromWebservice(0);
            }
        }
    }

    private QMCallback<Integer> getUICallback() {
        return new QMCallback<Integer>() {
            @Override
            public void done(final Integer numOfMeetings, Exception error) {
                getMyScheduleFromWebservice(numOfMeetings);
            }
        };
    }

    protected void getMyScheduleFromWebservice(final Integer numOfMeetings) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent) quickEvent.getQMComponentsByKey().get(QMMyScheduleComponent.getComponentKey());
        // If the my-schedule component is missing, the chain stops and observers are not notified.
        if(myScheduleComponent != null) {
            myScheduleComponent.refresh(getMyScheduleFromWebserviceCallback(numOfMeetings));
        }
    }

    private QMCallback<Integer> getMyScheduleFromWebserviceCallback(final Integer numOfMeetings) {
        return new QMCallback<Integer>() {
            @Override
            public void done(Integer updatedCount, Exception error) {
                // Observers are told whether there is anything to show (true) or the schedule is empty (false)
                if (error != null) {
                    // A failed schedule refresh also reports true, so observers do not treat it as
                    // an empty schedule.
                    mObserverable.notifyObservers(4, true);
                } else if ((updatedCount != null && updatedCount > 0) || (numOfMeetings != null && numOfMeetings > 0)) {
                    // Reached when either count is above zero. For example, updatedCount 0 with
                    // numOfMeetings 3 reports true, while both 0 or null fall through to false
                    // below.
                    mObserverable.notifyObservers(4, true);
                } else{
                    mObserverable.notifyObservers(4, false);
                }
            }
        };
    }

    protected void addNewMeeting(){
        // A logged-out user is sent to the log-on screen instead of the new-meeting flow.
        if(isLoginRequired()){
            startActivity(getQMQuickEvent().getQMUserManager().getLogOnView());
        }else {
            QMQuickMeetingsComponent meetingsComponent = (QMQuickMeetingsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
            // Prefers an in-activity fragment for the new meeting. When the component returns no
            // fragment, it falls back to starting an activity from the component's intent.
            Fragment meetingFragment = meetingsComponent.getNewMeetingFragment(mContext,null);
            if(meetingFragment != null){
                ActivityUtility.setActivityFragmentContent(getActivity(),meetingFragment,false);
            }else {
                startActivity(meetingsComponent.getNewMeetingIntent(mContext, null));
            }
        }
    }

    protected boolean isLoginRequired(){
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    @Override
    protected boolean handleObserverMessage(Message msg) {
        // Only REFRESH_RPC is consumed here; other messages go to the base class, whose result is
        // returned.
        switch(msg.what) {
            case REFRESH_RPC:
                performMyScheduleUpdate();
                break;
            default:
                return super.handleObserverMessage(msg);
        }
        return true;
    }

    /**
     * Replaces the inherited context that the online check and the new-meeting flow use.
     */
    protected void setContext(Context context){
        mContext = context;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }
}
