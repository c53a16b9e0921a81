/*
 * Cursor adapter, marked deprecated, that shows each row in a QMCategoryWidget after categoryDAO
 * turns the row into a QMCategoryObject. Because isActionViewVisible returns true, every bound row
 * shows the widget's right view. A click creates a CategoryItemClickAction with the provider and
 * the adapter's current cursor.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMCategoryWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

@Deprecated
public class CategoryWidgetCursorAdapter extends QMWidgetCursorAdapter<QMCategoryObject> {

    private CategoryDAO categoryDAO;
    private QMStandardListProvider categoryListProvider;

    public CategoryWidgetCursorAdapter(Context context, Cursor cursor,
                                       QMQuickEvent quickEvent, QMStyleSheet styleSheet, CategoryDAO categoryDAO, QMStandardListProvider categoryListProvider) {
        super(context, cursor, quickEvent, styleSheet);
        this.categoryDAO = categoryDAO;
        this.categoryListProvider = categoryListProvider;
    }

    @Override
    protected QMCategoryObject getCursorData(Cursor cursor) {
        return categoryDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMCategoryObject data) {
        // Creates a new widget on each call; the category passed in is not used here.
        return new QMCategoryWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext());
    }

    @Override
    protected void bindContents(ViewHolder holder, Context context,
                                Cursor cursor) {
        super.bindContents(holder, context, cursor);
        // The cast relies on mWidget having been created by initWidget above.
        if (isActionViewVisible()) {
            ((QMCategoryWidget) mWidget).showRightView();
        }

    }

    @Override
    public QMWidgetAction<QMCategoryObject> getItemClickListener(QMCategoryObject data) {
        // getCursor() is read when the listener is created, so the action keeps whatever cursor
        // the adapter holds at that moment.
        return new CategoryItemClickAction(mContext, categoryListProvider, data, getCursor());
    }

    @Override
    public boolean isActionViewVisible() {
        return true;
    }
}
