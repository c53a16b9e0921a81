/*
 * Search runs in two steps. getSearchQuery returns a cursor for the typed constraint, and
 * getSearchWidget builds one widget per cursor position, so the same cursor is handed back to it.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

/**
 * A component whose objects the universal search covers: it says whether search is offered,
 * runs the query, and turns each result row into a widget.
 */
public interface SearchComponent {

    String getTitle();

    boolean isSearchAvailable();

    Cursor getSearchQuery(String constraint);

    QMBaseDAO<? extends QMObject> getSearchDao();

    /**
     * position picks the row of searchCursor to render, so it must lie within that cursor's row
     * count.
     */
    QMWidget getSearchWidget(Context context, Cursor searchCursor, int position);
}
