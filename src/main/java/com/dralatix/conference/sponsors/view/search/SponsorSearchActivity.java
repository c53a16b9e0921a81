package com.dralatix.conference.sponsors.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.adapter.SponsorWidgetCursorAdapter;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Search screen for sponsors: a sponsor cursor adapter (filtered by company name) and an item
 * click that opens the sponsor's details, plugged into the shared search screen.
 */
public class SponsorSearchActivity extends SearchActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run a query still in the box so the list matches it.
        String searchText = mSearchView.getQuery().toString();
        if (!TextUtils.isEmpty(searchText)) {
            mCurrentAdapter.getFilter().filter(searchText);
        }
    }

    @Override
    public void setupAdapters() {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMSponsorsComponent component = (QMSponsorsComponent) quickEvent.getQMComponentsByKey().get(QMSponsorsComponent.getComponentKey());
        // Starts with no cursor: rows appear once a filter runs.
        mCurrentAdapter = new SponsorWidgetCursorAdapter(this, null, quickEvent, quickEvent.getStyleSheet(),
                component.getSponsorDAO(), component.getPlaceholderDrawable(this));
    }

    @Override
    public void setupActionItems() {
        mSearchView.setQueryHint(localer.getString(L.LABEL_SEARCH));
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = qmComponent.getDetailIntent(SponsorSearchActivity.this, null);
                Bundle b = new Bundle();
                b.putLong("ID", id);
                i.putExtras(b);
                startActivity(i);
            }
        };
    }
}
