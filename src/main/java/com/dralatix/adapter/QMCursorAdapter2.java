/*
 * Specialises the general cursor adapter so row and header views act as their own holders, passing
 * each constructor's style sheet, cursor and flags straight up. Headers are coloured and sized
 * from mStyleSheet, and subclasses still supply the row layout, content binding and styling.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMCursorAdapter2 extends QMGeneralCursorAdapter<View, View> implements
		StickyListHeadersAdapter {
	
	public QMCursorAdapter2(Context context, QMStyleSheet qmStyleSheet, Cursor qmAdapterCursor) {
		super(context, qmStyleSheet, qmAdapterCursor);
	}
	
	/**
	 * Reaches the base's four-argument constructor, which fills in autoRequery as true.
	 */
	public QMCursorAdapter2(Context context, QMStyleSheet qmStyleSheet, Cursor cursor, boolean allowListItemClick) {
		super(context, qmStyleSheet, cursor, allowListItemClick);
	}

	public QMCursorAdapter2(Context context, QMStyleSheet qmStyleSheet, Cursor cursor,
			boolean autoRequery, boolean allowListItemClick) {
		super(context, qmStyleSheet, cursor, autoRequery, allowListItemClick);
	}
	
	@Override
	protected View createRowViewHolder(View row, Cursor cursor, ViewGroup parent) {
		return row;
	}
	
	/**
	 * Because the header view itself is the holder, its child views are found by id on every bind
	 * rather than cached; the shown text is null unless getHeaderViewText is overridden.
	 */
	@Override
	protected void bindHeaderViews(View view, int position) {
		View headerLayout = view.findViewById(R.id.rowHeaderLayout);
		TextView headerTextView = (TextView) view.findViewById(R.id.headerTextView);
		headerLayout.setVisibility(View.VISIBLE);
		headerLayout.setBackgroundColor(mStyleSheet.getRowHeaderBackgroundColor());
		
		TextUtility.setTextStyle(headerTextView, mStyleSheet.getDefaultTextSize(),
				mStyleSheet.getRowHeaderTextColor(), Typeface.BOLD);

		TextUtility.setText(headerTextView, getHeaderViewText(position));
	}

	@Override
	protected View createHeaderRowViewHolder(int position, View row, ViewGroup parent) {
		return row;
	}

}
