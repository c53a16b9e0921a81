/*
 * Wraps CursorAdapter for sticky-header lists. bindView takes the holder stored as the row's tag,
 * fills it from the cursor and then styles it. getHeaderView either inflates a header and tags it
 * with a new holder, or reuses a view's tagged holder. It also keeps one click flag for all rows,
 * a search type value and an optional handler that receives row counts.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMCursorBaseAdapter2<RowViewHolder, HeaderRowViewHolder> extends CursorAdapter implements
		StickyListHeadersAdapter {

	protected QMStyleSheet mStyleSheet;
	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	private boolean mAllowListItemClick = true;
	private int mSearchType = 0;

	public QMCursorBaseAdapter2(Context context, QMStyleSheet qmStyleSheet, Cursor cursor,
			boolean autoRequery, boolean allowListItemClick) {
		// Flags 0 asks CursorAdapter for neither automatic requery nor a content observer on the
		// cursor.
		super(context, cursor, 0);
		mContext = context;
		mAllowListItemClick = allowListItemClick;
		mStyleSheet = qmStyleSheet;
	}
	
	public QMCursorBaseAdapter2(Context context, QMStyleSheet qmStyleSheet, Cursor cursor) {
		// Defaults both autoRequery and allowListItemClick to true.
		this(context, qmStyleSheet, cursor, true, true);
	}
	
	public QMCursorBaseAdapter2(Context context, QMStyleSheet qmStyleSheet, Cursor cursor, boolean allowListItemClick) {
		this(context, qmStyleSheet, cursor,true, allowListItemClick);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Assumes the row's tag already holds a RowViewHolder, as QMGeneralCursorAdapter.newView
		// sets it; bindView runs for new and recycled rows, so contents are bound before styling
		// on each call.
		RowViewHolder holder = (RowViewHolder) view.getTag();
		bindContents(holder, context, cursor);
		styleContents(holder);
	}

	@Override
	public View getHeaderView(int position, View row, ViewGroup parent) {
		HeaderRowViewHolder holder;

		if (row == null) {
			// The inflater is created lazily and shared with newView in the subclass, whichever
			// needs it first.
			if (mLayoutInflater == null) {
				mLayoutInflater = LayoutInflater.from(getContext());
			}

			// Inflating with a null parent means layout parameters on the header layout's root
			// element are not applied.
			row = mLayoutInflater.inflate(getHeaderViewLayoutResource(), null, false);
			holder = createHeaderRowViewHolder(position, row, parent);
			row.setTag(holder);
		} else {
			@SuppressWarnings("unchecked")
			HeaderRowViewHolder viewHolder = (HeaderRowViewHolder) row.getTag();
			holder = viewHolder;
		}

		bindHeaderViews(holder, position);

		return row;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position returns the same flag, so passing allowListItemClick as false disables
		// clicks on the whole list.
		return mAllowListItemClick;
	}

	protected abstract void bindContents(RowViewHolder holder, Context context, Cursor cursor);

	protected abstract void styleContents(RowViewHolder holder);

	protected abstract HeaderRowViewHolder createHeaderRowViewHolder(int position, View row,
			ViewGroup parent);

	protected abstract void bindHeaderViews(HeaderRowViewHolder holder, int position);

	/**
	 * Returning 0 for every position groups all rows under a single header.
	 */
	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	protected int getHeaderViewLayoutResource() {
		return R.layout.list_view_header;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	public Context getContext() {
		return mContext;
	}

	private RowCountObserverHandler mRowCountObserver;

	public void setRowCountObserver(RowCountObserverHandler rowCountObserver) {
		mRowCountObserver = rowCountObserver;
	}

	public void notifyRowCountToObserver(int rowCount) {
		// With no observer set the count is dropped; otherwise it is posted to the handler and
		// delivered later on the handler's thread.
		if (mRowCountObserver == null) {
			return;
		}
		mRowCountObserver.updateRowCount(rowCount);
	}

	protected QMStyleSheet getStyleSheet() {
		return mStyleSheet;
	}

}
