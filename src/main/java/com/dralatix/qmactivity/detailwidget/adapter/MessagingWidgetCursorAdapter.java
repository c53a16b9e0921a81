/*
 * Shows the messages of a single folder as MessagingWidget rows, building each QMMessage from the
 * cursor through the message DAO. Filtering re-queries the DAO with the folder, the constraint
 * text and the current user id. The new row count is reported to the observer before the cursor is
 * returned. A click opens the messaging component's detail view, with the folder stored in a
 * bundle under "folder".
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MessagingWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class MessagingWidgetCursorAdapter extends QMWidgetCursorAdapter<QMMessage> {

	protected MessageDAO mMessageDAO;
	/**
	 * Fixed at construction, so filter queries and the click bundle always refer to the same
	 * folder.
	 */
	protected String mFolder;
	protected String mCurrentUserId;	

	public MessagingWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, QMStyleSheet qmStyleSheet, MessageDAO messageDAO, String folder, String currentUserId) {
		super(context, c, qmQuickEvent, qmStyleSheet);
		mMessageDAO = messageDAO;
		mFolder = folder;
		mCurrentUserId = currentUserId;
	}

	@Override
	protected QMMessage getCursorData(Cursor cursor) {
		return mMessageDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMMessage item) {
		// The event's selected language is passed so the widget renders in that language.
		return new MessagingWidget(mContext, mQMQuickEvent.getQMContext(),
				mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), item, mMessageDAO);		
	}


	@Override
	public QMWidgetAction<QMMessage> getItemClickListener(QMMessage item) {
		return new QMWidgetAction<QMMessage>(mContext, item) {
			@Override
			public void click(View view, QMMessage data) throws Exception {
				QMMessagingComponent quickMessage = mQMQuickEvent.getQuickEventComponent().getMessagingComponent();
				Bundle args = new Bundle();
				args.putString("folder", mFolder);
				quickMessage.showDetails(mContext, args, data, false);
			}
		};
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint becomes an empty filter, so the DAO always receives a string. Clearing
		// the search box, for example, queries with "".
		String filter = "";
		if (constraint != null) {
			filter = constraint.toString();
		}

		Cursor cursor = mMessageDAO.getMessagesListFilterByUniversalFilter(mFolder, filter,mCurrentUserId);
		// The count is reported here, on the filter's background thread, before Android swaps the
		// returned cursor into the adapter.
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}


}
