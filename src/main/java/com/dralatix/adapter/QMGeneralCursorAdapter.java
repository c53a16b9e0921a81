/*
 * Adds row creation to the cursor base adapter: newView inflates a layout chosen by the subclass
 * and stores the holder from createRowViewHolder as the row's tag, which the base bindView then
 * reads. Constructors pass their arguments straight up.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.qmstylesheet.QMStyleSheet;

public abstract class QMGeneralCursorAdapter<RowViewHolder, HeaderRowViewHolder> extends
		QMCursorBaseAdapter2<RowViewHolder, HeaderRowViewHolder> {

	public QMGeneralCursorAdapter(Context context, QMStyleSheet qmStyleSheet, Cursor qmAdapterCursor) {
		super(context, qmStyleSheet, qmAdapterCursor);
	}

	public QMGeneralCursorAdapter(Context context, QMStyleSheet qmStyleSheet, Cursor cursor,
			boolean allowListItemClick) {
		super(context, qmStyleSheet, cursor, allowListItemClick);
	}

	public QMGeneralCursorAdapter(Context context, QMStyleSheet qmStyleSheet, Cursor cursor,
			boolean autoRequery, boolean allowListItemClick) {
		super(context, qmStyleSheet, cursor, autoRequery, allowListItemClick);
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(context);
		}
		// getLayoutByViewType receives the cursor's current row position here, so the layout is
		// chosen per position; CursorAdapter calls newView with the cursor already moved to that
		// row.
		int position = cursor.getPosition();
		int layoutResource = getLayoutByViewType(position);
		View row = mLayoutInflater.inflate(layoutResource, parent, false);
		row.setTag(createRowViewHolder(row, cursor, parent));
		return row;
	}

	protected abstract RowViewHolder createRowViewHolder(View row, Cursor cursor, ViewGroup parent);

	protected abstract int getLayoutByViewType(int viewType);

}
