/*
 * Search screen over session Q&A entries, built on the shared SearchActivity. setupAdapters
 * installs a cursor adapter built from the event, style sheet and events DAO, with no initial
 * cursor. It also hands the Q&A component this activity's support fragment manager. onResume
 * reapplies any query still in the search view, so results stay filtered when the user comes back.
 */
package com.dralatix.conference.sessionqa.view.search;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.SessionQAWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class SessionQASearchActivity extends SearchActivity {

    @Override
    protected void onResume(){
        super.onResume();
        String searchQuery = mSearchView.getQuery().toString();
        // An empty query is skipped, so the adapter is not filtered on an empty string.
        if(!TextUtils.isEmpty(searchQuery)) {
            mCurrentAdapter.getFilter().filter(searchQuery);
        }
    }

    @Override
    public void setupAdapters(){
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        QMSessionQAComponent sessionQAComponent = (QMSessionQAComponent) getQMComponentByKey(QMSessionQAComponent.getComponentKey());
        QMEventsComponent eventsComponent = (QMEventsComponent) getQMComponentByKey(QMEventsComponent.getComponentKey());
        mCurrentAdapter = new SessionQAWidgetCursorAdapter(this, null, quickEvent, styleSheet, eventsComponent.getEventDAO());
        sessionQAComponent.setFragmentManager(getSupportFragmentManager());
    }

    @Override
    public void setupActionItems(){
        String searchHint = this.localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(searchHint);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        // Returns null, so this screen supplies no row click handler.
        return null;
    }
}
