/*
 * RecyclerView adapter that shows category cursor rows as QMCategoryWidget items.
 * onCreateViewHolder builds a new widget per holder and inflates its view. onBindViewHolder first
 * runs the base binding, then binds the QMCategoryObject that categoryDAO builds from the row and
 * shows the widget's right view. A row click gives a QMRecyclerViewCategoryItemClickAction that
 * holds the list provider and the current cursor.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMCategoryWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMRecyclerViewCategoryCursorAdapter extends QMRecyclerViewCursorAdapter<QMCategoryWidget, QMCategoryObject, QMRecyclerViewCategoryCursorAdapter.QMCategoryViewHolder> {

    private CategoryDAO categoryDAO;
    private QMRecyclerViewStandardListProvider categoryListProvider;

    public QMRecyclerViewCategoryCursorAdapter(Context context, Cursor cursor,
                                       QMQuickEvent quickEvent, CategoryDAO categoryDAO, QMRecyclerViewStandardListProvider categoryListProvider) {
        super(context, cursor, quickEvent);
        this.categoryDAO = categoryDAO;
        this.categoryListProvider = categoryListProvider;
    }

    @Override
    protected QMCategoryWidget initWidget() {
        return new QMCategoryWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext());
    }

    @Override
    public QMCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMCategoryWidget widget = initWidget();
        LayoutInflater from = LayoutInflater.from(mContext);
        // The widget builds its own view from the parent; the holder keeps both the view and the
        // widget.
        View layout = widget.createView(parent, from);
        return new QMCategoryViewHolder(layout, widget);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence data) {
        // Returns null for any constraint; this adapter runs no filter query.
        return null;
    }

    @Override
    public void onBindViewHolder(QMCategoryViewHolder holder, Cursor cursor) {
        // The base class binds first; the holder's category and right view are set after it.
        super.onBindViewHolder(holder, cursor);
        holder.bind(categoryDAO.init(cursor));
        holder.getWidget().showRightView();
    }

    @Override
    public QMWidgetAction<QMCategoryObject> getItemClickListener(QMCategoryObject data) {
        return new QMRecyclerViewCategoryItemClickAction(mContext, categoryListProvider, data, getCursor());
    }

    /**
     * Declared as an inner class so each holder is tied to its enclosing adapter instance, which
     * is passed to the base holder.
     */
    public class QMCategoryViewHolder extends QMRecyclerViewWidgetHolder<QMCategoryObject, QMCategoryWidget> {
        public QMCategoryViewHolder(View itemView, QMCategoryWidget widget) {
            super(QMRecyclerViewCategoryCursorAdapter.this, itemView, widget);
        }
    }
}
