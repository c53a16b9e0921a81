/*
 * Turns a cursor of document rows into list widgets grouped under category headers. Each row is
 * read into a QMDocument through the DAO and drawn by a QMDocumentWidget whose right-hand view is
 * shown on every bind. The header for a row is its category type, or a localized general label
 * when that is empty. Clicking a row opens the documents component's details, going through the
 * log-on screen first when that component requires login. Filtering runs a title search through
 * the DAO and reports the new row count before handing the cursor back.
 */
package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

@Deprecated
public class DocumentWidgetCursorAdapter extends QMWidgetCursorAdapter<QMDocument> {

	private DocumentDAO mDocumentDAO;
	private QMDocumentsComponent mDocumentsComponent;

	private QMMyDocumentsComponent mMyDocumentsComponent;

	public DocumentWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent event, QMStyleSheet styleSheet, DocumentDAO documentDAO) {
		super(context, cursor, event, styleSheet);
		mDocumentDAO = documentDAO;
		// The documents component is looked up by its key on the event, so widgets built later
		// share the instance registered there.
		mDocumentsComponent = (QMDocumentsComponent) event.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());


	}

	public DocumentWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent event, QMStyleSheet styleSheet, DocumentDAO documentDAO, QMMyDocumentsComponent component) {
		// Delegates first so the DAO and documents component are set exactly as in the shorter
		// constructor.
		this(context, cursor, event, styleSheet, documentDAO);

		mMyDocumentsComponent = component;

	}


	@Override
	protected QMDocument getCursorData(Cursor c) {
		// Reads the row at the cursor's current position.
		return mDocumentDAO.init(c);
	}

	@Override
	protected QMWidget initWidget(QMDocument data) {
	    // A fresh widget is built on every call, and the documents component is passed into it.
	    return new QMDocumentWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mDocumentsComponent);
	}

	@Override
	protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
		super.bindContents(holder, context, cursor);
		// isActionViewVisible is fixed to true here, so the right view is shown on every bind; the
		// cast relies on mWidget having been built by initWidget above.
		if (isActionViewVisible()) {

			((QMDocumentWidget) mWidget).showRightView();

		}

	}

	@Override
	public boolean isActionViewVisible() {

		return true;

	}


	@Override
	public QMWidgetAction<QMDocument> getItemClickListener(QMDocument data) {
		return new QMWidgetAction<QMDocument>(mContext, data) {
			@Override
			public void click(View view, final QMDocument obj) throws Exception {
				// The component is fetched from the event again at click time rather than from the
				// cached field.
				final QMComponent component = mQMQuickEvent.getQMComponentsByKey()
						.get(QMDocumentsComponent.getComponentKey());
				if (component.isLoginRequired()) {
					Intent intent = mQMQuickEvent.getQMUserManager()
							.getLogOnView();
					// The receiver opens the details for any resultCode it gets, and its null
					// handler means the callback runs on whichever thread sends the result.
					intent.putExtra("loginCallback",
							new ResultReceiver(null) {
								@Override
								protected void onReceiveResult(int resultCode,
								                               Bundle resultData) {
									component.showDetails(DocumentWidgetCursorAdapter.this.mContext, obj);
								}
							});
					DocumentWidgetCursorAdapter.this.mContext.startActivity(intent);
				} else {
					component.showDetails(DocumentWidgetCursorAdapter.this.mContext, obj);
				}



			}
		};
	}

	/**
	 * Upper-casing first makes categories that differ only in case share one header, e.g.
	 * "posters" and "Posters" both hash "POSTERS".
	 */
	@Override
	public long getHeaderId(int position) {
		//Use the categoryType as the header id
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		// Reads the row at the given position rather than the cursor's current one.
		String categoryType = mDocumentDAO.init(getCursor(), position).getCategoryType();
		if(TextUtils.isEmpty(categoryType)){
			// Null or empty categories all fall back to the one localized label, so they gather
			// under a single header.
			categoryType = mQMQuickEvent.getLocaler().getString(L.LABEL_GENERAL);


		}
		return categoryType;
	}


	/**
	 * <p>Runs a query with the specified constraint. This query is requested
	 * by the filter attached to this adapter.</p>
	 *
	 * @param constraint title keyword to look up
	 * @return Cursor
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// The row count is reported to the observer before the cursor is returned to the filter.
		Cursor cursor = mDocumentDAO.getDocumentsByTitle(constraint.toString());
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}
}
