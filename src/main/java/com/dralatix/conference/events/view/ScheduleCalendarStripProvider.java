/*
 * Builds the calendar strip that sits in a schedule list's header, and drives the list's first
 * scroll to the current or next session. setup must run first: it creates the strip and finds the
 * header container. After that, setData passes each loaded cursor to the strip and shows the
 * header only for non-empty results outside search. save and restore form a one-shot flag that the
 * list fragment uses to decide whether to reapply its saved scroll position.
 */
package com.dralatix.conference.events.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.ui.widget.QMCalendarStripWidget;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ScheduleCalendarStripProvider {

    private QMCalendarStripWidget mCalendarStrip;

    private LinearLayout mHeader;

    /**
     * save sets this to false. restore returns the old value and then sets it to true. Example:
     * save, restore returns false, restore returns true, and it keeps returning true until the
     * next save.
     */
    private boolean mCanRestore = false;

    private Callback mCallback;

    public interface Callback {

        /**
         * Implementations scroll the list and return the date the strip should select, or null to
         * leave the strip unchanged.
         */
        EventDAO.ListItemDate scrollToCurrentOrNextItem(Cursor cursor);
    }

    public void setOnLoadedCallback(@NonNull Callback callback) {
        mCallback = callback;
    }

    public void save() {
        mCanRestore = false;
    }

    public boolean restore() {
        boolean canRestore = mCanRestore;
        mCanRestore = true;
        return canRestore;
    }

    public void setup(Context context, QMQuickEvent qmQuickEvent, LayoutInflater inflater, ViewGroup container,
                         StickyListHeadersListView listView) {
        mCalendarStrip = new QMCalendarStripWidget(context, qmQuickEvent, listView);

        View view = mCalendarStrip.createView(container, inflater);

        // The header is looked up in the container that was passed in, not in the strip's own
        // view, so that layout must define R.id.header.
        mHeader = (LinearLayout) container.findViewById(R.id.header);
        if (mHeader == null) {
            throw new IllegalStateException("Cannot find header container for event calendar");
        }

        // Clear the header's margins
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
        // The header's layout params are cast to LinearLayout params, so the header's parent must
        // be a LinearLayout.
        headerParams.setMargins(0, 0, 0, 0);

        mHeader.addView(view);
    }

    public void setHeaderVisibility(boolean show) {
        if (show) {
            TextUtility.setViewVisibility(mHeader, View.VISIBLE);
        } else {
            TextUtility.setViewVisibility(mHeader, View.GONE);
        }
    }

    /**
     * Returns without doing anything if setup has not run. During a search the strip keeps its old
     * data and listeners, and only the header is hidden.
     */
    public void setData(@NonNull Cursor data, boolean isSearchOff) {

        if (mCalendarStrip == null) {
            return;
        }

        if (isSearchOff) {
            boolean scrolledToDate = mCalendarStrip.setData(data);

            // The list gets its initial scroll only when the strip reports that it moved to a
            // date.
            if (scrolledToDate) {
                performInitialScroll(data);
            }

            mCalendarStrip.bindListeners();
        }

        setHeaderVisibility(data != null && data.getCount() > 0 && isSearchOff);
    }

    protected void performInitialScroll(@NonNull Cursor cursor) {

        if (mCallback == null || mCalendarStrip == null) {
            return;
        }

        EventDAO.ListItemDate nextItemsDate = mCallback.scrollToCurrentOrNextItem(cursor);

        if (nextItemsDate != null) {
            mCalendarStrip.setCurrentDate(nextItemsDate.date);
        }
    }
}
