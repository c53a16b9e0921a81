/*
 * Specialises the array adapter base to use ViewHolder objects for headers: when a header view is
 * first inflated, its layout and text views are put into a holder, and later binds read them
 * through holder.get. Row holders, content binding and styling stay with subclasses, and header
 * colours and text size come from styleSheet.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMArrayViewHolderAdapter2<AdapterDataType> extends
		QMArrayAdapterBase2<ViewHolder, ViewHolder, AdapterDataType> implements StickyListHeadersAdapter {

	public QMArrayViewHolderAdapter2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> list) {
		super(context, qmQuickEvent, list);
	}

	@Override
	protected abstract ViewHolder createRowViewHolder(View row);

	@Override
	protected abstract void bindContents(ViewHolder holder, int position);
	
	@Override
	protected void bindHeaderViews(ViewHolder holder, int position) {
		View headerLayout = holder.get(R.id.rowHeaderLayout);
		TextView headerTextView = (TextView) holder.get(R.id.headerTextView);
		headerLayout.setVisibility(View.VISIBLE);
		headerLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		
		TextUtility.setTextStyle(headerTextView, styleSheet.getDefaultTextSize(),
				styleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setText(headerTextView, getHeaderViewText(position));
	}

	@Override
	protected ViewHolder createHeaderRowViewHolder(int position, View row) {
		// The base stores this holder as the header view's tag and casts it back when the view is
		// reused, so the two ids put here must match the ones bindHeaderViews reads.
		ViewHolder holder = new ViewHolder();
		holder.putViewFromParent(row, R.id.rowHeaderLayout);
		holder.putViewFromParent(row, R.id.headerTextView);
		return holder;
	}

	@Override
	protected abstract void styleContents(ViewHolder holder);

}
