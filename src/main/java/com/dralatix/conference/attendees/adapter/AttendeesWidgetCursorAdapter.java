/*
 * Turns each row of an attendee cursor into a QMAttendee through the AttendeeDAO, shows it in a
 * QMAttendeeWidget and opens the attendee's details on click. Rows are grouped under headers keyed
 * by the first letter of the accent-stripped last name. Text filtering runs the DAO's universal
 * filter and reports the resulting row count to the observer.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class AttendeesWidgetCursorAdapter extends QMWidgetCursorAdapter<QMAttendee> {
	
	/**
	 * Converts cursor rows into models, both for binding and for header lookups at arbitrary
	 * positions.
	 */
	protected AttendeeDAO mAttendeeDAO;
	
	public AttendeesWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet stylesheet, AttendeeDAO attendeeDAO) {
		super(context, cursor, quickEvent, stylesheet);
		mAttendeeDAO = attendeeDAO;
	}
	
	@Override
	protected QMAttendee getCursorData(Cursor cursor) {
		return mAttendeeDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMAttendee model) {
		return new QMAttendeeWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), model);
	}
	
	@Override
	protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
		super.bindContents(holder, context, cursor);
		// When the action view is enabled, the widget's right-hand view is revealed again on every
		// bind.
		if(isActionViewVisible()){
			((QMAttendeeWidget)mWidget).showRightView();
		}
	}
	
	@Override
	public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee model) {
		QMAttendeesComponent component = mQMQuickEvent.getQuickEventComponent().getAttendeesComponent();
		return new QMWidgetComponentDetailsAction<QMAttendee>(mContext, component, model);
	}
	
	@Override
	public long getHeaderId(int position) {
		// Headers are compared by the hash of the letter after TextUtility.toUpper, so letters
		// that map to the same string share a header; a header text of "S" gives the id 83, the
		// hash of a one-character string being its char code.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}
	
	@Override
	protected String getHeaderViewText(int position) {
		// Reads the model at the given position rather than at the cursor's current row, so it
		// works for any row the header logic asks about.
		String lastName = TextUtility.removeAccents(mAttendeeDAO.init(getCursor(), position).getLastName());
		// A null or empty last name maps to a single space, so all such rows fall under one blank
		// header and substring is never called on an empty string.
		if(TextUtils.isEmpty(lastName)) {
			lastName = " ";
		}else {
			lastName = lastName.substring(0, 1);
		}
		return lastName;
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// The row count is passed to the observer before the cursor is handed back to the filter.
		Cursor cursor = mAttendeeDAO.getUniversalAttendeesFilter(constraint.toString());
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}


}
