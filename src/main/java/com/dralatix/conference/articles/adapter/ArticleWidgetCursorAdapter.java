/*
 * Adapts a cursor of article rows for a widget-based list. The base adapter asks getCursorData to
 * turn each row into a QMArticle through the injected DAO, and asks initWidget to build a
 * QMArticleWidget for that article. The widget gets the event's context, this style sheet, the
 * picture context and the currently selected language. After the base binding, bindContents shows
 * the widget's right-hand view when the action view is enabled. A click opens the details of the
 * registered articles component for that article.
 */
package com.dralatix.conference.articles.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMArticleWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Cursor adapter for {@link QMArticle}s displayed in a list using the {@link QMArticleWidget}
 */
@Deprecated
public class ArticleWidgetCursorAdapter extends QMWidgetCursorAdapter<QMArticle> {
	 
    private ArticleDAO mArticleDAO;

    public ArticleWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, ArticleDAO articleDAO) {
        super(context, cursor, quickEvent, styleSheet);
        this.mArticleDAO = articleDAO;
    }

    @Override
    protected QMArticle getCursorData(Cursor cursor) {
        // Mapping from row to model is delegated to the DAO, so the column layout is defined in
        // one place.
        return mArticleDAO.init(cursor);
    }
    
    @Override
    protected QMWidget initWidget(QMArticle qmArticle) {
    	// The selected language is read at widget creation time, so a language change shows only
    	// in widgets built afterwards.
    	return new QMArticleWidget(	getContext(), 
								  	mQMQuickEvent.getQMContext(),  
								  	mStyleSheet,  
								  	mQMQuickEvent.getQPicContext(), 
								  	mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
								  	qmArticle);				
	}

    @Override
    protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
        super.bindContents(holder, context, cursor);

        if (isActionViewVisible()) {
        	// The cast relies on mWidget holding the QMArticleWidget produced by initWidget.
        	QMArticleWidget widget = (QMArticleWidget) mWidget;
            widget.showRightView();
        }   
    }

    @Override
    public QMWidgetAction<QMArticle> getItemClickListener(QMArticle model) {
    	// The component is looked up by the articles component key, so the details action opens
    	// under that component's configuration.
    	QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMArticlesComponent.getComponentKey());

        return new QMWidgetComponentDetailsAction<>(mContext, component, model);
    }
}
