/*
 * Shows the user's schedule as one list that mixes events and meetings, with a calendar strip
 * attached to the list, a local-reminder toggle in the options menu, and pull-to-refresh. initData
 * resolves the quick meetings component and hands it to the base class as qmComponent. The list
 * scroll state and the calendar strip state are saved in onPause. They are restored when an
 * adapter is set again, and the strip's own state takes priority. After each load the strip gets
 * the cursor and a callback that scrolls the list to the current or next item. Refresh follows the
 * same host-observer round trip as the invitations list: onRefresh sends the request and
 * handleObserverMessage reloads on success.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.view.MenuItemCompat;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.view.ScheduleCalendarStripProvider;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;


public class MyScheduleAndMeetingsListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    protected QMSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The strip is built in initUI, saved in onPause, restored in setListViewAdapter and fed data
     * in onLoaderFinish.
     */
    private final ScheduleCalendarStripProvider mCalendarStrip = new ScheduleCalendarStripProvider();

    public static MyScheduleAndMeetingsListFragment newInstance(Bundle args) {
        MyScheduleAndMeetingsListFragment fragment = new MyScheduleAndMeetingsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement ObservableSubject, because onRefresh sends refresh
        // requests through it.
        mObserverable = (ObservableSubject) activity;
    }

    private QMQuickMeetingsComponent mQuickMeetingsComp;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The component is stored as qmComponent before super.initData, so the base class already
        // works with the quick meetings component during its own setup.
        mQuickMeetingsComp = (QMQuickMeetingsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());

        qmComponent = mQuickMeetingsComp;
        super.initData(savedInstanceState);
        // The search header is hidden here and again in setupBaseListFragment, whichever step
        // builds the view.
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
    }

    /**
     * The list scroll state captured in onPause; it is null until the first pause, so the first
     * adapter keeps its default position.
     */
    private Parcelable mState;

    @Override
    protected void setListViewAdapter(com.dralatix.adapter.QMCursorBaseAdapter2 listAdapter) {
        super.setListViewAdapter(listAdapter);

        // restore the saved list position unless the calendar strip restored its own
        if (mState != null && !mCalendarStrip.restore()) {
            mListView.onRestoreInstanceState(mState);
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        // Runs after super.initUI and passes the root view and list view to the strip so it can
        // attach to them.
        mCalendarStrip.setup(mContext, qmQuickEvent, mLayoutInflater, (ViewGroup) mView, mListView);
    }

    /**
     * The list state and the strip state are both captured before the base class pauses.
     */
    @Override
    public void onPause() {
        // Save the list state when the fragment is paused
        mState = mListView.onSaveInstanceState();

        // save the calendar strip state
        mCalendarStrip.save();

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start sends a refresh request when online; when offline it shows a toast and stops
        // the spinner.
        onRefresh();
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // This fragment serves both as the refresh listener and as the swipe-state listener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);

    }

    @Override
    protected void styleViews() {
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());

    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Add the reminder toggle when the reminder feature is active
        if (getQMQuickEvent().getQuickEventComponent().getQuickMeetingsComponent().getReminderHelper().reminderFeatureIsActive()) {
            // The reminder item is added with order 500 and shown in the action bar when there is
            // room; it is absent when the reminder feature is inactive.
            MenuItem menuItem = menu.add(
                    Menu.NONE,
                    R.id.localReminder,
                    500,
                    localer.getString(L.BUTTON_LOCAL_REMINDER)
            )
                    .setIcon(R.drawable.icon_reminder);
            MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem target) {
        switch (target.getItemId()) {
            case R.id.localReminder:
                setReminder();
                return true;
        }

        return super.onOptionsItemSelected(target);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the reminder item is touched. Its icon reflects whether the reminder is on: enabled
        // gives icon_reminder, disabled gives icon_reminder_off.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            if (id == R.id.localReminder) {
                if (getMenuItemIsVisible(id)) {
                    item.setIcon(R.drawable.icon_reminder);
                } else {
                    item.setIcon(R.drawable.icon_reminder_off);
                }
            }
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int id) {
        // For the reminder item this returns the reminder's enabled state, not whether the item is
        // shown; other ids defer to the base class.
        switch (id) {
            case R.id.localReminder:
                return isMyScheduleReminderEnabled();
        }
        return super.getMenuItemIsVisible(id);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {

        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListPositionToRemember = position;
                Object object = mListView.getItemAtPosition(position);
                Bundle extras = new Bundle();
                extras.putLong("ID", id);

                // Rows are dispatched by the object type string. Events open through the events
                // component, and do nothing if that component is not registered. Meetings are
                // loaded by object id and shown through the quick meetings component. Any other
                // type is ignored.
                if (QMMySchedule.class.isInstance(object)) {
                    QMMySchedule mySchedule = (QMMySchedule) object;
                    if(mySchedule!= null)
                    {
                        if (mySchedule.getObjectType().equals("Events")){

                            QMComponent component = qmQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
                            if(component == null){
                                return;
                            }
                            component.showDetails(mContext,mySchedule);
                        } else if(mySchedule.getObjectType().equals("Meetings")) {

                            // The meeting record is loaded from the stored schedule object id;
                            // invalidate is called on it after its details are shown.
                            QMMeeting meeting = mQuickMeetingsComp.getMeetingDAO().init(mySchedule.getMyScheduleObjectId());

                            meeting.getAttendeeId();
                            QMQuickMeetingsComponent qmQuickMeetingsComponent = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
                            qmQuickMeetingsComponent.showDetails(mContext,meeting);
                            meeting.invalidate();

                        }
                    }
                }
            }
        };
    }

    @Override
    protected boolean handleObserverMessage(Message message) {
        switch (message.what) {
            // For message code 4, obj is read as a Boolean success flag; the spinner always stops,
            // and the list reloads only on success.
            case 4:
                onActivitySwipeReset();
                boolean success = (boolean) message.obj;
                if (success) {

                    // reload the list with the refreshed data
                    refresh();
                }

                return true;
        }
        return super.handleObserverMessage(message);
    }

    @Override
    public void onDestroy() {
        // The base class is destroyed first, then any cursor held in mCursor is closed.
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onRefresh() {
        // The refresh request goes to the host through
        // MyScheduleAndMeetingsPagerFragment.REFRESH_RPC; the result returns as message code 4.
        if (ActivityUtility.isOnline(mContext)) {
            mObserverable.notifyObservers(MyScheduleAndMeetingsPagerFragment.REFRESH_RPC, null);
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected Loader<Cursor> createLoader(int i, Bundle bundle, Handler handler) {
        // The loader is given this fragment as its content source, together with the base class's
        // handler.
        return new ActiveRecordCursorLoader(mContext, qmContext, this, handler);
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        // The callback is set before setData so it is in place when the strip handles the new
        // cursor.
        super.onLoaderFinish(data);

        mCalendarStrip.setOnLoadedCallback(new ScheduleCalendarStripProvider.Callback() {
            @Override
            public EventDAO.ListItemDate scrollToCurrentOrNextItem(Cursor cursor) {
                // Finds the current or next schedule item in the cursor, centres the list on its
                // id and moves the list there; it returns null when no item is found.
                EventDAO.ListItemDate item = mQuickMeetingsComp.getNextEventListItem(mContext, cursor);
                if (item != null) {

                    centerListViewItemId(item.id);

                    goToListViewPosition(false);

                    return item;
                }
                return null;
            }
        });

        // The second argument is true only while no search is active.
        mCalendarStrip.setData(data, !mSearchHelper.isSearching());
    }

    /**
     * Flips the reminder on or off according to its current state, then invalidates the options
     * menu so onPrepareOptionsMenu swaps the icon.
     */
    private void setReminder() {
        if (getQMQuickEvent().getQuickEventComponent().getQuickMeetingsComponent().isMyReminderEnabled()) {
            mQuickMeetingsComp.turnOffMyReminder();
        } else {
            mQuickMeetingsComp.turnOnMyReminder(null);
        }
        invalidateOptionsMenu();
    }

    /**
     * Reads the same enabled flag that setReminder checks, through the locally held component.
     */
    private boolean isMyScheduleReminderEnabled() {
        return mQuickMeetingsComp.isMyReminderEnabled();
    }
}
