/*
 * Search screen for events. The base search activity drives the query view and result list, while
 * this class supplies an events cursor adapter, a localized hint and a click handler that opens
 * event details. On resume, any query still in the search view is filtered again, so results are
 * reapplied when the screen comes back.
 */
package com.dralatix.conference.events.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.quickstart.localization.L;

public class EventSearchActivity extends SearchActivity {

    @Override
    protected void onResume() {
        super.onResume();
        String queryString = mSearchView.getQuery().toString();
        // An empty query skips filtering and leaves the adapter as it was.
        if(!TextUtils.isEmpty(queryString)){
            mCurrentAdapter.getFilter().filter(queryString);
        }
    }

	@Override
	public void setupAdapters() {
        QMEventsComponent qmComponent = (QMEventsComponent)this.qmComponent;
        // A null component gives the adapter a null DAO rather than failing here.
        EventDAO eventDAO = qmComponent != null ? qmComponent.getEventDAO() : null;

        Bundle extras = getIntent().getExtras();
        String trackId = "";
        if(extras != null){
        	// trackId stays empty without extras. With extras but no such key, getString returns
        	// null, and that null goes to the adapter.
        	trackId = extras.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
        }

        // The adapter starts with a null cursor; filtering supplies the rows.
        mCurrentAdapter = new EventsWidgetCursorAdapter(EventSearchActivity.this, null, getQMQuickEvent(), getStyleSheet(), eventDAO,
                QMEventWidget.EventWidgetViewType.LIST, false, false);
        
        ((EventsWidgetCursorAdapter)mCurrentAdapter).setTrackId(trackId);
	}

	@Override
	public void setupActionItems() {
	      String label = localer.getString(L.LABEL_SEARCH);
          mSearchView.setQueryHint(label);	        
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {            	
                Intent eventDetailView =  qmComponent.getDetailIntent(EventSearchActivity.this, null);
                // The clicked row's id is passed as the ID extra to the detail screen.
                eventDetailView.putExtra("ID", id);
                startActivity(eventDetailView);
            }
        };
	}

}
