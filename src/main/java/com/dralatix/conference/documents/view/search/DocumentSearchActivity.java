/*
 * Provides a search screen for documents. It builds a cursor adapter backed by the documents
 * component's DAO and puts a localized hint on the search view. A tapped row opens the base class
 * component's detail screen, with the row id passed under the "ID" extra.
 */
package com.dralatix.conference.documents.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

public class DocumentSearchActivity extends SearchActivity {

    @Override
    protected void onResume() {
        super.onResume();

        /**
         * In the case that the user brought up search from this Activity, continued to search and then navigated back to this Activity.
         * Keep the last filtered results of the search
         */
        String searchQuery = mSearchView.getQuery().toString();
        if (!TextUtils.isEmpty(searchQuery)) {
            // The query is re-applied to the adapter built in setupAdapters. An empty query is
            // skipped, so the list keeps its default unfiltered state.
            mCurrentAdapter.getFilter().filter(searchQuery);
        }
    }

    @Override
    public void setupAdapters() {
        // The entry under the documents key is cast directly, so it must be a QMDocumentsComponent
        // for the DAO lookup below to work.
        QMDocumentsComponent component = (QMDocumentsComponent) qmQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());

        QMStyleSheet style = getQMQuickEvent().getStyleSheet();
        // The adapter starts with no cursor and uses the same style sheet as the rest of the
        // event.
        mCurrentAdapter = new DocumentWidgetCursorAdapter(this, null, getQMQuickEvent(), style, component.getDocumentDAO());
    }

    @Override
    public void setupActionItems() {
        String hint = localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(hint);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The detail intent is built without an object, so the row's id in the "ID" extra
                // is what tells the detail screen which document to show.
                Intent intent = qmComponent.getDetailIntent(DocumentSearchActivity.this, null);
                Bundle b = new Bundle();
                b.putLong("ID", id);
                intent.putExtras(b);
                startActivity(intent);
            }
        };
    }

}
