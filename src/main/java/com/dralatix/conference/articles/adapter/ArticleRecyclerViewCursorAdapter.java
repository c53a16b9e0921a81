package com.dralatix.conference.articles.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMArticleWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Recycler adapter that maps each cursor row to a QMArticle and shows it through a
 * QMArticleWidget; clicks open the articles component's detail view.
 */
public class ArticleRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMArticleWidget, QMArticle, ArticleRecyclerViewCursorAdapter.QMArticleViewHolder> {

    private ArticleDAO mArticleDAO;

    public ArticleRecyclerViewCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, ArticleDAO articleDAO) {
        super(context, cursor, quickEvent);
        this.mArticleDAO = articleDAO;
    }

    @Override
    protected QMArticleWidget initWidget() {
        return new QMArticleWidget(getContext(), mQMQuickEvent);
    }

    @Override
    public void onBindViewHolder(QMArticleViewHolder holder, Cursor cursor) {
        // The base binding runs first so the holder is ready before the freshly mapped article is
        // applied.
        super.onBindViewHolder(holder, cursor);

        // Init the object that's mapped off these cursor values
        QMArticle mappedModel = mArticleDAO.init(cursor);

        // Apply the model to view and style
        holder.bind(mappedModel);

    }

    @Override
    public QMWidgetAction<QMArticle> getItemClickListener(QMArticle model) {
        // If the articles component key is missing from the event, component is null and is passed
        // on to the action as is.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMArticlesComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<>(mContext, component, model);
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }


    /**
     * Each holder gets its own widget from initWidget, so widgets are never shared between rows.
     */
    @Override
    public ArticleRecyclerViewCursorAdapter.QMArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Use a layout to initialize the view,
        // this is based on the widget mapped off the component
        QMArticleWidget widget = initWidget();

        // Initialize the view with the layout inflater
        View view = widget.createView(parent, LayoutInflater.from(mContext));

        // Map the view to a view holder which will be used to
        // map data values to view fields
        return new QMArticleViewHolder(view, widget);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence charSequence) {
        // Filtering is not supported here; every query returns null instead of a filtered cursor.
        return null;
    }

    public class QMArticleViewHolder extends QMRecyclerViewWidgetHolder<QMArticle, QMArticleWidget> {
        public QMArticleViewHolder(View view, QMArticleWidget widget) {
            // Built as an inner class so the holder is tied to this adapter instance.
            super(ArticleRecyclerViewCursorAdapter.this, view, widget);
        }
    }
}
