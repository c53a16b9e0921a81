/*
 * Narrows the attendee filter to one category. With a category id, text filtering goes through the
 * category DAO. Without one, it behaves like the parent adapter's universal attendee filter.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class CategorizedAttendeeWidgetCursorAdapter extends AttendeesWidgetCursorAdapter{

	private AttendeeCategoryDAOImpl mCategoryDAO;
	/**
	 * When TextUtility reports this empty, filtering has no category restriction.
	 */
	private String mCurrentCategoryId;
	
	public CategorizedAttendeeWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet stylesheet, AttendeeDAO attendeeDAO, AttendeeCategoryDAOImpl categoryDAO, String currentCategoryId) {
		super(context, cursor, quickEvent, stylesheet, attendeeDAO);
		mCurrentCategoryId = currentCategoryId;
		mCategoryDAO = categoryDAO;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if(TextUtility.isEmpty(mCurrentCategoryId)) {
			return runQueryOnBackgroundThreadOfParent(constraint);
		}
		Cursor cursor = mCategoryDAO.getCategoryFilteredByUniversalFilter(constraint.toString(), mCurrentCategoryId);
		// A null cursor from the category DAO is returned as is, and no row count is reported for
		// it.
		if(cursor != null) { 
			notifyRowCountToObserver(cursor.getCount());
		}
		
		return cursor;
	}
	
	/**
	 * Gives subclasses that override runQueryOnBackgroundThread a way to reach the uncategorised
	 * parent filter.
	 */
	protected Cursor runQueryOnBackgroundThreadOfParent(CharSequence constraint){
		return super.runQueryOnBackgroundThread(constraint);
	}
}
