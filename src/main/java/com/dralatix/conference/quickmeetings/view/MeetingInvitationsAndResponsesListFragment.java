/*
 * Shows a sticky-header list that puts the current attendee's meeting invitations and the
 * responses to meetings that attendee owns together in one cursor-backed list. getLoaderContents
 * runs two DAO queries and wraps them in a MergeCursor. onLoaderFinish installs the adapter from
 * the loader helper and closes the merged cursor from the load before. Starting the fragment or
 * pulling to refresh asks the host activity, through its ObservableSubject, for a server refresh.
 * The reply arrives in handleObserverMessage, which stops the spinner and reloads the list on
 * success. Tapping a meeting opens either the owner detail screen or the response screen.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.MeetingInvitationsAndResponseWidgetCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;


public class MeetingInvitationsAndResponsesListFragment extends QMStickyListLoaderFragment<com.dralatix.adapter.QMCursorBaseAdapter2, Cursor> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Resolved in initData from the event's component map; it supplies both DAOs, the loader
     * helper, the placeholder resources and the detail intents.
     */
    private QMQuickMeetingsComponent mQuickMeetingsComp;
    private MeetingDAO mMeetingDAO;
    private AttendeeMeetingsLinkDAO mMeetingLinksDAO;

    protected QMSwipeRefreshLayout mSwipeRefreshLayout;

    public static MeetingInvitationsAndResponsesListFragment newInstance(Bundle args) {
        MeetingInvitationsAndResponsesListFragment fragment = new MeetingInvitationsAndResponsesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement ObservableSubject or the cast throws ClassCastException;
     * onRefresh later uses it to request a refresh.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mObserverable = (ObservableSubject) activity;
    }

    /**
     * The component and DAOs are set before super.initData, so any base setup step that calls
     * getLoaderHelper or createListAdapter finds them assigned.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mQuickMeetingsComp = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        mMeetingDAO = mQuickMeetingsComp.getMeetingDAO();
        mMeetingLinksDAO = mQuickMeetingsComp.getAttendeeMeetingsLinkDAO();

        super.initData(savedInstanceState);

        // Any cursor held in the base class's mCursor is closed here; this fragment keeps its list
        // data in its own merged-cursor fields instead.
        if (mCursor != null) {
            mCursor.close();
        }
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
        // This fragment is registered both as the standard refresh listener and as the swipe-state
        // listener that turns the spinner on and off.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void setListViewAdapter(com.dralatix.adapter.QMCursorBaseAdapter2 listAdapter) {
        super.setListViewAdapter(listAdapter);
        // Section headers scroll with the rows instead of staying pinned at the top.
        mListView.setAreHeadersSticky(false);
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
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected ListAdapterLoaderHelper<com.dralatix.adapter.QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return mQuickMeetingsComp.getLoaderHelper();
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        // The last argument is the localized title shown when the merged cursor has no rows.
        setListAdapter(
            mLoaderHelper.getAdapter(),
            mQuickMeetingsComp.getPlaceholderResourceId(),
            mQuickMeetingsComp.getInvitesPlaceholderDrawable(mContext),
            mQuickMeetingsComp.getListTitle(mContext),
                localer.getString(L.LABEL_EMPTY_QUICKMEETINGS_TITLE));
        mListView.setOnItemClickListener(getOnItemClickListener());
        // The check against data keeps the cursor that was just delivered open. Example: the first
        // load sets mMergeCursor to A; the second load moves A to stale and builds B; finishing
        // with B closes A, which also closes A's two wrapped cursors.
        if (mStaleMergeCursor != null && mStaleMergeCursor != data) {
            mStaleMergeCursor.close();
            mStaleMergeCursor = null;
        }
    }



    /**
     * The two query cursors from the most recent load; onDestroy closes them.
     */
    private Cursor mMeetingInvitesCursor;
    private Cursor mMeetingInviteResponsesCursor;
    private MergeCursor mMergeCursor;
    /**
     * The merged cursor from the load before, held until a newer one is shown.
     */
    private MergeCursor mStaleMergeCursor;

    @Override
    public Cursor getLoaderContents() {
        // The previous cursors stay open until the new list is shown; closing the stale
        // MergeCursor in onLoaderFinish also closes the two cursors it wraps.
        if (mMergeCursor != null) {
            // The old merged cursor is only parked here, because the list may still be reading it
            // until the new data reaches onLoaderFinish.
            mStaleMergeCursor = mMergeCursor;
        }
        // Both queries use the same user attendee id: this one returns meetings the user is
        // invited to, and the next one returns responses to meetings the user owns.
        mMeetingInvitesCursor = mMeetingDAO.getMeetingInvitesForAttendee(qmQuickEvent.getQMUserManager().getUserAttendeeId());

        mMeetingInviteResponsesCursor = mMeetingDAO.getMeetingInviteResponseForOwnerAttendee(qmQuickEvent.getQMUserManager().getUserAttendeeId());

        // The MergeCursor reads straight from the two cursors it wraps, so they must stay open
        // while it is in use; they are closed only after the next load is shown or in onDestroy.
        mMergeCursor = new MergeCursor(new Cursor[]{mMeetingInvitesCursor, mMeetingInviteResponsesCursor});

        return mMergeCursor;
    }

    @Override
    protected com.dralatix.adapter.QMCursorBaseAdapter2 createListAdapter(Cursor cursor) {
        return new MeetingInvitationsAndResponseWidgetCursorAdapter(
                mContext,
                cursor,
                qmQuickEvent,
                styleSheet,
                mMeetingDAO,
                mMeetingLinksDAO);
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position is kept so the base class can restore the scroll position
                // later.
                mListPositionToRemember = position;
                Object object = mListView.getItemAtPosition(position);
                Bundle extras = new Bundle();
                extras.putLong("ID", id);
                QMQuickMeetingsComponent qmQuickMeetings = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
                // Only rows that resolve to a QMMeeting open a screen; any other row type is
                // ignored.
                if (QMMeeting.class.isInstance(object)) {
                    Intent intent = null;

                    QMMeeting meeting = (QMMeeting) object;
                    // owners open the owner detail screen, invitees the response screen
                    if (meeting.getAttendeeId().equals(qmQuickEvent.getQMUserManager().getUserAttendeeId())) {
                        intent = qmQuickMeetings.getMeetingOwnerDetailIntent(mContext, null);
                    } else {
                        intent = qmQuickMeetings.getMeetingResponseIntent(mContext, null);
                    }
                    // The row id goes into the intent under ID; the extras bundle built above is
                    // not attached to it.
                    intent.putExtra("ID", id);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // The two query cursors and both merged cursors are each closed if set, before the base
        // class is destroyed.
        if (mMeetingInviteResponsesCursor != null) {
            mMeetingInviteResponsesCursor.close();
        }
        if (mMeetingInvitesCursor != null) {
            mMeetingInvitesCursor.close();
        }
        if (mMergeCursor != null){
            mMergeCursor.close();
        }
        if (mStaleMergeCursor != null) {
            mStaleMergeCursor.close();
        }
        super.onDestroy();
    }

    @Override
    protected boolean handleObserverMessage(Message message) {
        switch (message.what) {
            // For message code 4, obj is read as a Boolean success flag; the spinner stops in
            // every case, and the list reloads only when the flag is true.
            case 4:
                onActivitySwipeReset();
                boolean success = (boolean) message.obj;
                if (success) {

                    // reload the list with the refreshed data
                    refresh();
                }
                return true;
            default:
                // Any other message code falls through to the base class.
                return super.handleObserverMessage(message);
        }
    }

    @Override
    public void onRefresh() {
        // The request goes to the host through MyScheduleAndMeetingsPagerFragment.REFRESH_RPC; its
        // result comes back through handleObserverMessage.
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
        // The loader is given this fragment, so getLoaderContents supplies the cursor it loads.
        return new ActiveRecordCursorLoader(getContext(), qmContext, this, handler);
    }

}
