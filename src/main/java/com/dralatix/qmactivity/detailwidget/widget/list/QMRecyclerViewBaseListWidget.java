/*
 * Shows an adapter's rows as a plain, non-scrolling list inside a widget layout, collapsed to at
 * most three rows with a show-more/show-less button. createWidgetViewHolder collects the
 * container, row layout and button. setupView reads them back from the view tag, so it needs that
 * holder in place first. bindView then either trims the row layout back to the collapsed rows or
 * appends the missing ones, adding a header view before each row whose header id changes. Header
 * ids and header views come only from a QMWidgetListAdapter; any other adapter gets no headers.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.google.android.material.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMRecyclerViewBaseListWidget extends QMWidget implements QMBaseListWidgetInterface{

	protected Button mPseudoListExpanderButton;
	protected ViewGroup mPseudoListLayout;
	protected BaseAdapter mViewAdapter;
	protected ViewGroup mContainerLayout;
	/**
	 * When true, bindView shows every row and hides the expander button; only the second
	 * constructor sets it.
	 */
	private boolean mShowEntireList=false;
    private Localer mLocaler;

	public QMRecyclerViewBaseListWidget(Context context, QMContext qmContext, BaseAdapter listViewAdapter, QMStyleSheet styleSheet, Localer localer){
		super(context, qmContext, styleSheet);
		this.mViewAdapter = listViewAdapter;
        mLocaler = localer;
	}
	
	public QMRecyclerViewBaseListWidget(Context context, QMContext qmContext, BaseAdapter listViewAdapter, QMStyleSheet styleSheet, Localer localer, boolean showEntireList){
		super(context, qmContext, styleSheet);
		this.mViewAdapter = listViewAdapter;
        mLocaler = localer;
        mShowEntireList = showEntireList;
	}
	
	@Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.container);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.pseudoListLayout);        
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.pseudoListExpander);
        return viewHolder;
    }
	
	@Override
	protected int getLayout() {
		return com.dralatix.conference13.R.layout.list_view_pseudo;
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		// The tag is the holder built by createWidgetViewHolder; without it the view fields stay
		// null and only an error is logged.
		ViewHolder viewHolder = (ViewHolder) getView().getTag();
		if(viewHolder != null){
			mContainerLayout = (ViewGroup) viewHolder.get(R.id.container);
			mPseudoListLayout = (ViewGroup) viewHolder.get(com.dralatix.conference13.R.id.pseudoListLayout);
			mPseudoListExpanderButton = (Button) viewHolder.get(com.dralatix.conference13.R.id.pseudoListExpander);
			// Starts from an empty row layout, so bindView's child counts cover only the rows and
			// headers it added itself.
			clearListView();
			// The click listener comes from the parent class, which owns the show-more state that
			// isShowMore() reports.
			mPseudoListExpanderButton.setOnClickListener(getShowMoreOnClickListener());
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	
	protected void clearListView(){
		mPseudoListLayout.removeAllViewsInLayout();
	}
	
	@Override
	public void styleView() {
		getView().setBackgroundColor(Color.TRANSPARENT);
		TextUtility.setTextSize(mPseudoListExpanderButton, mStyleSheet.getDefaultTextSize());
		// A transparent theme swaps the button's colors: white background with header-bar-colored
		// text, otherwise a header-bar background with white text.
		BitmapDrawableUtility.styleButton(mPseudoListExpanderButton, (mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getHeaderBarColor()));
		TextUtility.setTextColor(mPseudoListExpanderButton, (mStyleSheet.isThemeTransparent() ? mStyleSheet.getHeaderBarColor() : Color.WHITE));
	}

	@Override
	public void bindView(View view) {
		int defaultShow = getMaxNumberOfRowsToShow();
		int extraChildren = 0;
		int startPosition = 0;
		// Collapsed branch. If rows are already shown, the layout is cut back to the collapsed
		// rows plus their headers, and startPosition is set to the end so the loop adds nothing.
		// With an empty layout the loop adds rows 0 up to getMaxNumberOfRowsToShow().
		if(!isShowMore() && !shouldShowAll() && !mShowEntireList){
			 TextUtility.setText(mPseudoListExpanderButton, mLocaler.getString(L.BUTTON_SHOW_MORE));
			 if(mPseudoListLayout.getChildCount() > 0){
				 int keptChildren = getChildCountForRows(getMaxNumberOfRowsToShow());
				 if(mPseudoListLayout.getChildCount() > keptChildren){
				     // Every child after the first three rows and their header views is removed.
				     extraChildren = mPseudoListLayout.getChildCount() - keptChildren;
				     mPseudoListLayout.removeViews(keptChildren, extraChildren);
				 }
				 startPosition = defaultShow;
			 }
			 defaultShow = getMaxNumberOfRowsToShow();
		}else {
			// Expanded branch, where startPosition skips rows already present. With 10 adapter
			// rows and the three collapsed rows shown without headers, the child count is neither
			// 10 nor 0, so rows 3 to 9 are appended; an empty layout starts at 0.
			startPosition = mPseudoListLayout.getChildCount() == mViewAdapter.getCount() ? mViewAdapter.getCount() :  mPseudoListLayout.getChildCount() == 0 ? 0 : getMaxNumberOfRowsToShow();
			defaultShow = mViewAdapter.getCount();
			TextUtility.setText(mPseudoListExpanderButton, mLocaler.getString(L.BUTTON_SHOW_LESS));
		}

		// Because getMaxNumberOfRowsToShow() is min(count, 3), the button hides for adapters of
		// three rows or fewer, where there is nothing more to show.
		if(mShowEntireList == true || mViewAdapter.getCount() <= getMaxNumberOfRowsToShow()){
			TextUtility.setViewVisibility(mPseudoListExpanderButton, View.GONE);
		}else{
			TextUtility.setViewVisibility(mPseudoListExpanderButton, View.VISIBLE);
		}

		// Starts at 0, so a header is added only where a row's header id is nonzero and differs
		// from the previous row's; an id of 0 never produces a header.
		long headerId = 0;
		View rowView = null;
		for (int i = startPosition; i < defaultShow; i++) {
			if(getHeaderId(i) != headerId){
				headerId = getHeaderId(i);

				mPseudoListLayout.addView(getHeaderView(i));
			}

			// Passing null as the convert view makes the adapter build a fresh view for every row.
			rowView = mViewAdapter.getView(i, null, mPseudoListLayout);
			mPseudoListLayout.addView(rowView);
			// The last added row gets rounded bottom corners only when no button sits below it;
			// the button's visibility was set just above the loop.
			if (i == defaultShow - 1 && mPseudoListExpanderButton.getVisibility() == View.GONE){
				setRoundedCornersForLastWidget(rowView);
			}
		}
	}

	/**
	 * Only row views holding a multiTextLayout are restyled; their background drawable takes the
	 * stylesheet's background color.
	 */
	public void setRoundedCornersForLastWidget(View widgetView){
		View textLayout = widgetView.findViewById(com.dralatix.conference13.R.id.multiTextLayout);
		if(textLayout != null) {
			GradientDrawable shape = (GradientDrawable) mContext.getResources().getDrawable(com.dralatix.conference13.R.drawable.bg_rounded_bottom_no_color);
			shape.setColor(mStyleSheet.getBackgroundColor());
			textLayout.setBackgroundDrawable(shape);
		}
	}
	
	/**
	 * Counts the child views taken by the given number of leading rows, using the same header rule
	 * as bindView. Header ids 5, 5, 7 give header+row, row, header+row, so 5.
	 */
	private int getChildCountForRows(int rows){
		int count = 0;
		long headerId = 0;
		for (int i = 0; i < rows; i++) {
			if(getHeaderId(i) != headerId){
				headerId = getHeaderId(i);
				count++;
			}
			count++;
		}
		return count;
	}

	/**
	 * Gives the collapsed row limit: 2 adapter rows give 2, 10 give 3, and an empty adapter gives
	 * 0.
	 */
	protected int getMaxNumberOfRowsToShow(){
		return mViewAdapter.getCount() < 3 ? mViewAdapter.getCount() : 3;
	}

	/**
	 * Returns null for adapters other than QMWidgetListAdapter; bindView never asks for a header
	 * then, since their header ids are all 0.
	 */
	public View getHeaderView(int position){
		if(mViewAdapter instanceof QMWidgetListAdapter){
			return ((QMWidgetListAdapter) mViewAdapter).getHeaderView(position,null, mPseudoListLayout);
		}

		return null;
	}

	protected long getHeaderId(int position){
		if(mViewAdapter instanceof QMWidgetListAdapter){
			return ((QMWidgetListAdapter) mViewAdapter).getHeaderId(position);
		}

		return 0;
	}
	
	@Override
	protected void showSectionContent(boolean show) {
		// Hides the whole container, button included, not just the rows.
		mContainerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Hook for subclasses; returning true sends bindView into the expanded branch whatever the
	 * button state.
	 */
	protected boolean shouldShowAll(){
		return false;
	}
}
