/*
 * Lists every adapter row at once, with no headers and no expander button, and labels the row
 * layout with the widget's content description. bindView hides the button, then draw empties the
 * row layout and asks the adapter for a new view for each row.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class QMSurveysListWidget<T> extends QMBaseListWidget{

	public QMSurveysListWidget(Context context, QMContext qmContext, BaseAdapter listViewAdapter, QMStyleSheet styleSheet, Localer localer) {
		super(context, qmContext, listViewAdapter, styleSheet, localer);
	}
	
	@Override
	public void bindView(View view) {
		
		TextUtility.setViewVisibility(mPseudoListExpanderButton, View.GONE);
		
		draw();
		
		bindContentDescriptor();
	}
	
	@Override
	public void bindContentDescriptor() {
		mPseudoListLayout.setContentDescription(getContentDescriptor());
	}
	
	/*
	 * Rebuilds every row from the adapter without recycling existing views.
	 */
	
	public void draw(){
		
		// Before the views are set up the layout is null, so nothing is drawn.
		if(mPseudoListLayout == null){
			return;
		}
		
		int totalRowsNeeded = mViewAdapter.getCount();
		int currentRows = mPseudoListLayout.getChildCount();
				
		if(currentRows > 0){
			mPseudoListLayout.removeViews(0, mPseudoListLayout.getChildCount());
		}
		
		for (int i = 0; i < totalRowsNeeded; i++) {
			View rowView = mViewAdapter.getView(i, null, mPseudoListLayout);
			mPseudoListLayout.addView(rowView);
		}
	}
	
	/**
	 * Only swaps the adapter; the shown rows change on the next draw or bindView call.
	 */
	public void setViewAdapter(BaseAdapter mListViewAdapter){
		this.mViewAdapter = mListViewAdapter;
	}

	
}
