/*
 * Base fragment for session lists, pairing a cursor-backed list with a calendar strip header.
 * initData gives an events component the track id from the arguments, or an empty id if there is
 * none, before the superclass loads data. Each finished load goes to the strip, which may scroll
 * the list to the current or next session. The position saved on pause is reapplied when the
 * adapter is set, if the strip's restore flag allows it. Destroying any instance closes all
 * sub-session cursors still held by QMSubSessionWidget.
 */
package com.dralatix.conference.events.view;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.squareup.otto.Subscribe;


abstract public class SessionListFragment extends QMStandardListFragment<EventsWidgetCursorAdapter, Cursor> {

  // Saved list view state, restored when the adapter is set again
  private Parcelable mState;

  private final ScheduleCalendarStripProvider mCalendarStrip = new ScheduleCalendarStripProvider();

  @Override
  protected void initData(Bundle savedInstanceState) {

    // Send tracks id to component
    if (qmComponent instanceof QMEventsComponent) {

      QMEventsComponent eventsComponent = ((QMEventsComponent) qmComponent);
      Bundle bundle = getArguments();

      // When no track id is given, an empty one is set, so a track left in the component from an
      // earlier list does not apply here.
      if (bundle != null && bundle.containsKey(QMBundleKeys.EVENT_TRACKS_TRACK_ID)) {
        String tracksId = bundle.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
        eventsComponent.setTracksId(tracksId);
      } else {
        eventsComponent.setTracksId("");
      }
    }

    super.initData(savedInstanceState);
  }

  @Override
  protected void initUI(Bundle savedInstanceState) {
    super.initUI(savedInstanceState);
    mCalendarStrip.setup(mContext, qmQuickEvent, mLayoutInflater, (ViewGroup) mView, mListView);

    mCalendarStrip.setOnLoadedCallback(new ScheduleCalendarStripProvider.Callback() {
      @Override
      public EventDAO.ListItemDate scrollToCurrentOrNextItem(Cursor cursor) {

        // Centres the found item's row and moves the list to it, then returns the item so the
        // strip can select its date.
        EventDAO.ListItemDate itemDate = ((QMEventsComponent) qmComponent).getNextEventListItem(mContext, cursor);

        if (itemDate != null) {
          centerListViewItemId(itemDate.id);
          goToListViewPosition(false);
        }

        return itemDate;
      }
    });
  }

  @Override
  public void onPause() {
    // The list position is captured as save clears the strip's flag, so the next
    // setListViewAdapter can put the list back.
    mState = mListView.onSaveInstanceState();
    mCalendarStrip.save();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A static call, so it closes sub-session cursors opened by widgets in any list, not only this
    // fragment's.
    QMSubSessionWidget.recycle();
  }

  @Override
  protected void setListViewAdapter(EventsWidgetCursorAdapter gridAdapter) {
    super.setListViewAdapter(gridAdapter);

    // restore returns false on its first call after onPause, so the saved position is reapplied
    // once. Later adapter sets skip it until the next pause.
    if (mState != null && !mCalendarStrip.restore()) {
      mListView.onRestoreInstanceState(mState);
    }
  }

  @Override
  public void onSearchUpdate(String text) {
    super.onSearchUpdate(text);
    // Show the calendar only when not searching
    mCalendarStrip.setHeaderVisibility(!mSearchHelper.isSearching());
  }

  @Override
  protected void onLoaderFinish(Cursor cursor) {
    super.onLoaderFinish(cursor);
    // The strip updates its dates and scroll only when no search is active.
    mCalendarStrip.setData(cursor, !mSearchHelper.isSearching());
  }

  @Subscribe
  public void onMyScheduleCallback(final MyScheduleChangeFromListEvent event) {
    // The list view must be touched only on the UI thread, and the bus handler gives no guarantee
    // about which thread it runs on.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mState = mListView.onSaveInstanceState();
        mListView.onRestoreInstanceState(mState);
      }
    });
  }

  @Override
  public void onBeforeReplaced() {
    setListPositions();
  }
}
