/*
 * Flattens the result cursors of several search sections into one sticky-header list, where each
 * section gets a header with its component title and an arrow showing whether it is expanded.
 * Per-section row counts come from getSectionCursorCount, and the walks in getSectionForPosition
 * and getSectionAdjustedPosition turn a flat list position into a section index and a row inside
 * that section's cursor. A hidden section that has results takes exactly one placeholder row. The
 * owner supplies cursors through setCursor, toggles sections by index, and saves or restores their
 * display states in a Bundle, while each row is drawn by a widget built by the section's
 * component.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class UniversalSearchExpandableWidgetListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Column index read as the row id in getItemId, so each section cursor is expected to carry
	 * its id in its first column.
	 */
	static final int ROW_ID = 0;
	/**
	 * Prefix of the bundle keys used by saveSections and restoreSections; the section's 1-based
	 * index is appended, so the first section uses "sectionCollapsed1".
	 */
	static final String STATE_COLLAPSED = "sectionCollapsed";

	protected Context mContext;
	protected QMStyleSheet mStyleSheet;
	protected QMQuickEvent mQMQuickEvent;

	protected LayoutInflater mLayoutInflater;
	protected QMWidget mWidget;
	protected List<SearchDaoHelper> mSections;
	/**
	 * Set by notifyDataSetChanged and cleared by notifyDataSetInvalidated; while false, getCount
	 * reports 0 and getItemId returns 0. It starts false, so nothing shows until the first
	 * setCursor or toggle notifies.
	 */
	private boolean mIsDataValid;

	/**
	 * Flips the display flag of the section at this index and refreshes the list, returning what
	 * toggleDisplay reports; the argument is a section index, as given by getHeaderId, not a list
	 * position.
	 */
	public boolean toggleSection(int position) {
		SearchDaoHelper section = mSections.get(position);
		boolean isDisplayed = section.toggleDisplay();
		notifyDataSetChanged();
		return isDisplayed;
	}

	/**
	 * Stores each section's isDisplayed flag, or does nothing without a bundle. Keys depend only
	 * on section order, so a restore only matches when the sections are the same and in the same
	 * order.
	 */
	public void saveSections(Bundle savedState) {
		if (savedState == null) {
			return;
		}
		for (int i = 0; i < mSections.size(); i++) {
			savedState.putBoolean(STATE_COLLAPSED + (i + 1), mSections.get(i).isDisplayed());
		}
	}

	public void restoreSections(Bundle savedState) {
		if (savedState == null) {
			return;
		}
		// Bundle.getBoolean yields false for an absent key, so a section with no saved entry comes
		// back not displayed.
		for (int i = 0; i < mSections.size(); i++) {
			mSections.get(i).setDisplayed(
					savedState.getBoolean(STATE_COLLAPSED + (i + 1)));
		}
	}

	public UniversalSearchExpandableWidgetListAdapter(Context context, QMQuickEvent quickEvent,
			QMStyleSheet stylesheet, ArrayList<SearchDaoHelper> sections) {
		mContext = context;
		mStyleSheet = stylesheet;
		mQMQuickEvent = quickEvent;
		mSections = sections;
		mIsDataValid = false;

		// Dependency injection fills this adapter's injected members from the event's component
		// graph.
		mQMQuickEvent.getQuickEventComponent().inject(this);
	}

	/**
	 * componentIndex is the fragment's loader id, which equals the section index, and out-of-range
	 * indexes are ignored. Passing null clears the section, which then counts as 0 rows.
	 */
	public void setCursor(int componentIndex, Cursor cursor) {
		if (componentIndex >= mSections.size()) {
			return;
		}
		mSections.get(componentIndex).setCursor(cursor);
		notifyDataSetChanged();
	}

	@Override
	public View getHeaderView(int position, View view, ViewGroup parent) {
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
		}
		// A fresh header view is inflated on every call; the recycled view passed in is not
		// reused.
		view = mLayoutInflater.inflate(getHeaderViewLayoutResource(), null,
				false);
		bindHeaderView(view, position);
		return view;
	}

	protected void bindHeaderView(View view, int position) {
		TextView textViewHeaderTitle = (TextView) view
				.findViewById(R.id.sectionHeader);
		ImageView imageViewArrow = (ImageView) view
				.findViewById(R.id.sectionArrow);
		RelativeLayout relativeLayoutHeader = (RelativeLayout) view
				.findViewById(R.id.expandableRowHeader);
		relativeLayoutHeader.setBackgroundResource(R.drawable.bg_rounded_top);
		// The list position becomes a section index, the same value getHeaderId returns.
		position = getSectionForPosition(position);

		SearchDaoHelper section = mSections.get(position);

		// The arrow reflects the section's current state: 90 degrees when shown, 270 when hidden.
		float rotate = section.isDisplayed() ? 90f : 270f;
		imageViewArrow.setRotation(rotate);

		TextUtility.setText(textViewHeaderTitle, section.getComponent().getTitle());
		TextUtility.setTextSize(textViewHeaderTitle, mContext.getResources().getInteger(R.integer.large_text_size));

		// This cast needs the bg_rounded_top background set above to resolve to a
		// GradientDrawable, so that its fill colour can be changed.
		GradientDrawable headerShape = (GradientDrawable) relativeLayoutHeader
				.getBackground();
		int headerBarColor = mStyleSheet.getHeaderBarColor();
		// Opaque themes fill the header with the header-bar colour and draw the text and arrow in
		// white. Transparent themes fill it with the transparent header colour and use the
		// header-bar colour for the text and arrow.
		if (mStyleSheet.isThemeTransparent() == false) {
			headerShape.setColor(headerBarColor);
			TextUtility.setTextColor(textViewHeaderTitle, Color.WHITE);
			BitmapDrawableUtility.styleImageView(imageViewArrow, Color.WHITE);
		} else {
			headerShape.setColor(mStyleSheet.getTransparentHeaderBarColor());
			TextUtility.setTextColor(textViewHeaderTitle, headerBarColor);
			BitmapDrawableUtility.styleImageView(imageViewArrow, headerBarColor);
		}
	}

	@Override
	public long getHeaderId(int position) {
		// The section index doubles as the header id, so every row of one section shares a header.
		return getSectionForPosition(position);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mIsDataValid) {
			for (int i = 0; i < mSections.size(); i++) {
				// A collapsed section with results adds 1, and an empty or cursorless section adds
				// 0.
				count += getSectionCursorCount(i);
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null while the data is marked invalid or when the position lies past every
		// section.
		if (mIsDataValid) {
			for (int i = 0; i < mSections.size(); i++) {
				int sectionCount = getSectionCursorCount(i);
				if (sectionCount != 0) {
					if (position <= sectionCount) {
						return mSections.get(i).getCursor().moveToPosition(position);
					} else {
						position -= sectionCount;
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (!mIsDataValid) {
			return 0;
		}

		// Maps the flat position to its section, then to the row within that section's cursor.
		int section = getSectionForPosition(position);
		position = getSectionAdjustedPosition(position, section);

		SearchDaoHelper sectionHelper = mSections.get(section);
		Cursor cursor = sectionHelper.getCursor();
		if (cursor.isClosed()) {
			return 0;
		}
		// Returns 0 for invalid data, a closed cursor or a position the cursor cannot reach;
		// otherwise returns the long in the first column.
		return cursor.moveToPosition(position) ? cursor.getLong(ROW_ID) : 0;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Any change, including a section toggle or a cursor swap, marks the data valid again.
		mIsDataValid = true;
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		mIsDataValid = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
		}
		int sectionIndex = getSectionForPosition(position);
		Cursor cursor = mSections.get(sectionIndex).getCursor();
		int position2 = getSectionAdjustedPosition(position, sectionIndex);

		// A hidden section still counts as one row, so it is rendered as a zero-width,
		// one-pixel-high placeholder instead of a widget.
		if (!mSections.get(sectionIndex).isDisplayed()) {
			View v = new View(mContext);
			v.setLayoutParams(new ViewGroup.LayoutParams(0, 1));
			return v;
		}

		// The section's component builds the row widget from its cursor at the section-relative
		// position; mWidget is overwritten on every call.
		mWidget = mSections.get(sectionIndex).getComponent().getSearchWidget(mContext, cursor,
				position2);

		// With no widget, an empty plain view fills the slot.
		if (mWidget == null) {
			View view = new View(mContext);
			return view;
		}

		View rootView = mWidget.createView(parent, mLayoutInflater);
		// Only row widgets get a click action, data, binding and styling; other widgets are
		// returned as created.
		if (mWidget instanceof QMRowWidgetInterface) {
			SearchDaoHelper sectionSearchHelper = mSections.get(sectionIndex);
			QMObject searchObject = sectionSearchHelper.getSearchObject(cursor, position2);
			QMWidgetAction<QMObject> clickAction = getItemClickListener(
					searchObject, (QMComponent) sectionSearchHelper.getComponent());
			mWidget.setItemClick(clickAction);
			((QMRowWidgetInterface) mWidget).attachData(searchObject);
			mWidget.setupView(rootView);
			mWidget.bindView(rootView);
			mWidget.styleView();
		}
		return rootView;
	}

	/**
	 * re-grouping method that returns an adjusted position to cursor so that
	 * you can treat the multiple cursors as a single list.
	 * A closed section counts as 1 item.
	 */
	private int getSectionAdjustedPosition(int mPosition, int mSection) {
		// Walks the sections up to mSection, skipping empty ones and subtracting each count. With
		// counts 3, 0 and 5, position 4 in section 2 becomes 4-3=1 after section 0, skips section
		// 1, and returns 1 because 1 < 5.
		for (int i = 0; i <= mSection; i++) {
			int sectionCount = getSectionCursorCount(i);
			if (sectionCount != 0) {
				if (mPosition < sectionCount) {
					return mPosition;
				} else {
					mPosition -= sectionCount;
				}
			}
		}
		return mPosition;
	}

	/**
	 * returns the count of the section's cursor. <br>
	 * if the section is set to display false and the count is non empty then
	 * the count will return 1, <br>
	 * if the count is empty, then it will return 0 count<br>
	 * or return the cursor's count
	 */
	private int getSectionCursorCount(int index) {
		SearchDaoHelper section = mSections.get(index);
		Cursor cursor = section.getCursor();
		if (cursor == null || cursor.getCount() == 0) {
			return 0;
		} else if (!section.isDisplayed()) {
			return 1;
		} else {
			return cursor.getCount();
		}
	}

	@Override
	public Object[] getSections() {
		// Titles come back in section order, so an index from the section indexer matches
		// mSections.
		String[] names = new String[mSections.size()];
		for (int i = 0; i < mSections.size(); i++) {
			names[i] = mSections.get(i).getComponent().getTitle();
		}
		return names;
	}

	@Override
	public int getPositionForSection(int section) {
		int result = 0;
		// Sums the counts of all earlier sections: with counts 3, 0 and 5, section 2 starts at
		// position 3.
		for (int i = 0; i < section; i++) {
			result += getSectionCursorCount(i);
		}
		return result;
	}

	@Override
	public int getSectionForPosition(int position) {
		// With counts 3, 0 and 5, position 4 becomes 1 after section 0, section 1 is skipped, and
		// 1 < 5 gives section 2. Returns -1 when the position is at or past the total count.
		for (int i = 0; i < mSections.size(); i++) {
			int sectionCount = getSectionCursorCount(i);
			if (sectionCount != 0) {
				if (position < sectionCount) {
					return i;
				} else {
					position -= sectionCount;
				}
			}
		}
		return -1;
	}

	public QMWidgetAction<QMObject> getItemClickListener(QMObject searchObject,
			QMComponent fromComponent) {
		// For a video component whose action object is a QMVideo, the component's own list-item
		// intent is started from the adapter's context; everything else goes through the default
		// details action.
		return new QMWidgetComponentDetailsAction<QMObject>(mContext,
				fromComponent, searchObject) {
			@Override
			public void click(View view, QMObject qmObject)
					throws Exception {
				if (getComponent() instanceof QMVideosComponent
						&& getActionObj() instanceof QMVideo) {
					Intent intent = ((QMVideosComponent) getComponent())
							.getOnListItemClickedIntent(UniversalSearchExpandableWidgetListAdapter.this.mContext,
									(QMVideo) qmObject);
					UniversalSearchExpandableWidgetListAdapter.this.mContext.startActivity(intent);
				} else {
					super.click(view, qmObject);
				}
			}
		};
	}

	/**
	 * Protected so a subclass can supply another header layout, which must contain the
	 * sectionHeader, sectionArrow and expandableRowHeader views read by bindHeaderView.
	 */
	protected int getHeaderViewLayoutResource() {
		return R.layout.qm_section_header;
	}

}
