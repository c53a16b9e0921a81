/*
 * Provides the attendee search screen on top of the shared SearchActivity. setupAdapters builds an
 * attendee cursor adapter over the attendee DAO, and onResume re-applies any query still in the
 * search view to that adapter's filter. A tapped row opens the component's detail screen with the
 * row id under "ID".
 */
package com.dralatix.conference.attendees.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.quickstart.localization.L;

public class AttendeeSearchActivity extends SearchActivity {

    @Override
    protected void onResume() {
        super.onResume();

        // After returning to the screen, the text still in the search view is filtered again so
        // the list matches it; an empty query skips filtering entirely.
        String query = mSearchView.getQuery().toString();
        if (!TextUtils.isEmpty(query)) {
            mCurrentAdapter.getFilter().filter(query);
        }
    }

    @Override
    public void setupAdapters() {
        AttendeeDAO attendeeDAO = qmQuickEvent.getQuickEventComponent().getAttendeesComponent().getQPAttendeeDAO();
        // The adapter starts with a null cursor; it gets data only through its filter.
        mCurrentAdapter = new AttendeesWidgetCursorAdapter(this, null,
                qmQuickEvent,
                styleSheet,
                attendeeDAO);
    }

    @Override
    public String[] getAnalyticsParams() {
        return new String[]{"Attendee"};
    }

    @Override
    public void setupActionItems() {
        String searchmenuname = localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(searchmenuname);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail intent is built for no object; the row id in the bundle identifies
                // the attendee instead, using the same "ID" key as the author list clicks.
                Intent detailIntent = qmComponent.getDetailIntent(AttendeeSearchActivity.this, null);

                Bundle b = new Bundle();
                b.putLong("ID", id);
                detailIntent.putExtras(b);

                startActivity(detailIntent);
            }
        };
    }
}
