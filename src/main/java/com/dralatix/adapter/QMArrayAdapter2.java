/*
 * Specialises the array adapter base so each row and header view serves as its own holder: both
 * holder factories return the inflated view unchanged, and header binding looks up the child views
 * by id on every bind. Subclasses still supply the row layout, content binding and styling.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMArrayAdapter2<AdapterDataType> extends QMArrayAdapterBase2<View, View, AdapterDataType>
		implements StickyListHeadersAdapter {

	public QMArrayAdapter2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> list) {
		super(context, qmQuickEvent, list);
	}

	@Override
	protected View createRowViewHolder(View row) {
		return row;
	}

	@Override
	protected abstract void bindContents(View holder, int position);

	@Override
	protected void bindHeaderViews(View view, int position) {
		// Header styling reads styleSheet, which the base sets only when it was given a non-null
		// event; the text comes from getHeaderViewText, null unless a subclass overrides it.
		View headerLayout = view.findViewById(R.id.rowHeaderLayout);
		TextView headerTextView = (TextView) view.findViewById(R.id.headerTextView);
		headerLayout.setVisibility(View.VISIBLE);
		headerLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		
		TextUtility.setTextStyle(headerTextView, styleSheet.getDefaultTextSize(),
				styleSheet.getRowHeaderTextColor(), Typeface.BOLD);

		TextUtility.setText(headerTextView, getHeaderViewText(position));
	}

	@Override
	protected View createHeaderRowViewHolder(int position, View row) {
		return row;
	}

	@Override
	protected abstract void styleContents(View holder);

}
