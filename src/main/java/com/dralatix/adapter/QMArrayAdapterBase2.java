package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Base ArrayAdapter
 * 
 * Subclasses should not override the getView method (it is only public due to
 * the ArrayAdapter implementation); instead they create a RowViewHolder and a
 * HeaderRowViewHolder and bind and style their contents.
 * 
 * @param <RowViewHolder>
 *            holder stored as the tag of each row view
 * @param <HeaderRowViewHolder>
 *            holder stored as the tag of each header view
 * @param <AdapterDataType>
 *            type of the list items
 */
public abstract class QMArrayAdapterBase2<RowViewHolder, HeaderRowViewHolder, AdapterDataType> extends ArrayAdapter
		implements StickyListHeadersAdapter {

	protected ArrayList<AdapterDataType> qList = null;
	protected QMQuickEvent qmQuickEvent;
	protected QMStyleSheet styleSheet;
	protected Context mContext;
	protected boolean doNotRecycle;
	private Filter arrayRowFilter;

	public QMArrayAdapterBase2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> list) {
		super(context, 0, list);
		this.qList = list;
		this.mContext = context;
		this.qmQuickEvent = qmQuickEvent;
		if (qmQuickEvent != null) {
			styleSheet = qmQuickEvent.getStyleSheet();
		}
		this.doNotRecycle = false;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		// When doNotRecycle is set, a fresh row is inflated on every call, so the holder always
		// matches the layout for this position's view type.
		if (row == null || doNotRecycle) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			// Passing parent with attachToRoot false keeps the parent's layout params without
			// adding the row twice.
			row = layoutInflater.inflate(getLayoutByViewType(getItemViewType(position)), parent, false);
			// bindViews reads this tag back, so every row reaching it must have been created on
			// this path.
			row.setTag(createRowViewHolder(row));
		}

		bindViews(row, position);

		return row;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getHeaderView(int position, View row, ViewGroup parent) {
		HeaderRowViewHolder holder;

		if (row == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			// Inflated with no parent, so layout params from the header's root element are not
			// applied.
			row = layoutInflater.inflate(getHeaderViewLayoutResource(), null, false);
			holder = createHeaderRowViewHolder(position, row);
			row.setTag(holder);
		} else {
			holder = (HeaderRowViewHolder) row.getTag();
		}

		bindHeaderViews(holder, position);

		return row;
	}

	@Override
	public int getCount() {
		// Rows are counted in qList, the list setList replaces; a null list reports zero rows.
		return (qList == null) ? 0 : qList.size();
	}

	@Override
	public AdapterDataType getItem(int position) {
		return qList.get(position);
	}

	/**
	 * Binds and styles the holder stored as the row view's tag.
	 */
	@SuppressWarnings("unchecked")
	protected void bindViews(View row, int position) {
		// Unchecked cast; the tag must be the holder that createRowViewHolder returned for this
		// row.
		RowViewHolder holder = (RowViewHolder) row.getTag();
		bindContents(holder, position);
		// Styling runs after binding on every call, so it may override colors or text styles that
		// bindContents set.
		styleContents(holder);
	}

	public void invalidateContents() {

	}

	@Override
	public long getItemId(int position) {
		// Database-backed items use their own id as the row id; other items fall back to the
		// position, which changes when the list is reordered.
		Object item = getItem(position);
		if (item instanceof QMObject) {
			return ((QMObject) item).getId();
		}
		return position;
	}

	public ArrayList<AdapterDataType> getList() {
		return qList;
	}

	/**
	 * Replaces the rows: getCount and getItem read qList, so they show the new list. The list
	 * given to the constructor is left as it was.
	 */
	public void setList(ArrayList<AdapterDataType> list) {
		this.qList = list;
		notifyDataSetChanged();
	}

	public void setFilter(Filter filter) {
		this.arrayRowFilter = filter;
	}

	@Override
	public Filter getFilter() {
		// A filter set here replaces the ArrayAdapter filter completely.
		if (arrayRowFilter != null) {
			return arrayRowFilter;
		}
		return super.getFilter();
	}

	public QMStyleSheet getStyleSheet() {
		return styleSheet;
	}

	protected abstract int getLayoutByViewType(int viewType);

	protected abstract RowViewHolder createRowViewHolder(View row);

	protected abstract HeaderRowViewHolder createHeaderRowViewHolder(int position, View row);

	protected abstract void styleContents(RowViewHolder holder);

	protected abstract void bindContents(RowViewHolder holder, int position);

	protected abstract void bindHeaderViews(HeaderRowViewHolder holder, int position);

	@Override
	public long getHeaderId(int position) {
		// Every row returns the same header id, so the list shows a single header unless a
		// subclass overrides this.
		return 0;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	protected int getHeaderViewLayoutResource() {
		return R.layout.list_view_header;
	}
}
