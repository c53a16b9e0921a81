/*
 * Shows events that have session Q&A as cursor-backed rows, each an QMEventWidget in list mode,
 * grouped under headers by event date. The event DAO turns each cursor row into a QMEvent.
 * Clicking a row opens the Q&A dialog of the session Q&A component for that event's id. Filtering
 * runs a title query through the DAO and reports the new row count before returning the cursor.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class SessionQAWidgetCursorAdapter extends QMWidgetCursorAdapter<QMEvent> {

	protected EventDAO eventDAO;
	
	public SessionQAWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, EventDAO eventDAO) {
		super(context, cursor, quickEvent, styleSheet);
		this.eventDAO = eventDAO;
	}

	@Override
	protected QMEvent getCursorData(Cursor cursor) {
		return eventDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMEvent object) {
		return new QMEventWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), object, QMEventWidget.EventWidgetViewType.LIST, mQMQuickEvent.getLocaler(), false);
	}
	
	@Override
	protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
		// The base binding runs first so that mWidget holds this row's widget before the right
		// view is shown. The cast holds because initWidget here always returns a QMEventWidget.
		super.bindContents(holder, context, cursor);
		if(isActionViewVisible()){
			((QMEventWidget)mWidget).showRightView();
		}
	}
	
    @Override
    public QMWidgetAction<QMEvent> getItemClickListener(QMEvent data){
        return new QMWidgetAction<QMEvent>(mContext, data){
            @Override
            public void click(View view, QMEvent cursorData) {
                // Requires the session Q&A component to be registered in the component map.
                QMSessionQAComponent qmSessionQAComponent = (QMSessionQAComponent)SessionQAWidgetCursorAdapter.this.mQMQuickEvent.getQMComponentsByKey().get(QMSessionQAComponent.getComponentKey());
                qmSessionQAComponent.showSessionQADialog(cursorData.getId());
            }
        };
    }

	@Override
	public long getHeaderId(int position) {
		// The id hashes the upper-cased label, the same form the header binding displays, so
		// labels that differ only in case share one header.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		// Reads the event at the given position through the DAO. An empty or null date gives an
		// empty header; otherwise the date is formatted for the selected language.
		String date = eventDAO.init(getCursor(), position).getEventDate();
		if(TextUtils.isEmpty(date)){
			return "";
		} else {
			return DateTimeExtensions.formatLocaleDate(date, 0, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// The constraint must be non-null because toString is called on it. The row count is
		// passed to the observer before the cursor is returned.
		Cursor listCursor = eventDAO.getEventsListWithSessionQAFilterByTitle(constraint.toString());
		notifyRowCountToObserver(listCursor.getCount());
		return listCursor;
	}

}
