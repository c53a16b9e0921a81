/*
 * Exhibitor search screen built on the hooks of SearchActivity. setupAdapters creates a cursor
 * adapter from the exhibitors component's DAO and style sheet, and setupActionItems sets the
 * localized query hint. onResume re-runs the adapter's filter with whatever query the search view
 * still holds, so results come back when the user returns to the screen. A tapped row opens the
 * component's detail screen and passes the row id to it.
 */
package com.dralatix.conference.exhibitors.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class ExhibitorSearchActivity extends SearchActivity{
    
    //**************************************************************************************************************//
    //BEGIN Override Methods
    //**************************************************************************************************************//
    @Override
    protected void onResume() {
        super.onResume();
        String searchText = mSearchView.getQuery().toString();
        // With an empty query no filtering is run, so the list is left as the adapter already has
        // it rather than being refreshed.
        if (!TextUtils.isEmpty(searchText)) {
        	mCurrentAdapter.getFilter().filter(searchText);
        }
    }
    
    @Override
    public void setupAdapters() {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        QMExhibitorsComponent component = (QMExhibitorsComponent) qmQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        ExhibitorDAO exhibitorDAO = component.getExhibitorDAO();
        // The placeholder drawable is only requested when the component lookup succeeded;
        // otherwise the adapter gets null for it.
        mCurrentAdapter = new ExhibitorWidgetCursorAdapter(this, null, quickEvent, styleSheet,exhibitorDAO,(component == null)? null : component.getPlaceholderDrawable(this));
    }
    
    @Override
    public void setupActionItems() {
        String searchHint = localer.getString(L.LABEL_SEARCH);
    	mSearchView.setQueryHint(searchHint);
    }
    
    //**************************************************************************************************************//
    //END Override Methods
    //**************************************************************************************************************//
    
    //**************************************************************************************************************//
    //BEGIN Item Click Listener
    //**************************************************************************************************************//
    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail intent comes from qmComponent rather than the local component looked
                // up in setupAdapters.
                Intent i = qmComponent.getDetailIntent(ExhibitorSearchActivity.this, null);
                Bundle b = new Bundle();
                // The detail screen reads the exhibitor under the key "ID", so this key must match
                // what that screen expects; id is the adapter's row id for the tapped position.
                b.putLong("ID", id);
                i.putExtras(b);
                startActivity(i);
            }

        };
    }
    //**************************************************************************************************************//
    //END Item Click Listener
    //**************************************************************************************************************//
}
