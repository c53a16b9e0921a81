/*
 * A list widget that inflates every adapter row straight into the pseudo-list layout, with the
 * expander button hidden. The last row gets a rounded-bottom background on its description view.
 * draw rebuilds one row in place after its data changes, and refreshing is handed to the owning
 * fragment.
 */
package com.dralatix.qmactivity.detailwidget.widget.container;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMContainerSectionListWidget extends QMBaseListWidget {
	
	QMFragment mFragment;

	public QMContainerSectionListWidget(Context context, QMContext qmContext,
			BaseAdapter viewAdapter, QMStyleSheet styleSheet, Localer localer, QMFragment fragment) {
		super(context, qmContext, viewAdapter, styleSheet, localer);
		mFragment = fragment;
	}

	@Override
	public void refresh() {
		mFragment.refresh();
	}

	@Override
	public void bindView(View view) {
		TextUtility.setViewVisibility(mPseudoListExpanderButton, View.GONE);

		int count = mViewAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// No convert view is passed, so the adapter cannot reuse a row view.
			View widget = mViewAdapter.getView(i, null, mPseudoListLayout);
			mPseudoListLayout.addView(widget);
			// Only the final row, index count - 1, gets rounded corners; with a count of 3, that
			// is index 2.
			if (i == (count - 1)) {
				setRoundedCornersForLastWidget(widget);
			}
		}
	}

	@Override	
	public void setRoundedCornersForLastWidget(View lastListRow) {
		// Rows without a snap_event_desc view keep their own background.
		View detail = lastListRow.findViewById(R.id.snap_event_desc);
		if(detail != null) {
		
			if (mStyleSheet.isThemeTransparent()) {
					
				detail.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.container_transparent_rounded_bottom_selector));
					
			} else {
				
				// The opaque drawable is tinted with the style sheet background colour before it
				// is set.
				Drawable containerBg = mContext.getResources().getDrawable(R.drawable.container_opaque_rounded_bottom_selector);
				BitmapDrawableUtility.styleDrawable(containerBg, mStyleSheet.getBackgroundColor());
				detail.setBackgroundDrawable(containerBg);

			}
		}
	
	}
	
	public void draw(int position){
		// Positions past the rows already added are ignored; with 4 children, draw(4) does
		// nothing.
		if(mPseudoListLayout.getChildCount() > position){
			mPseudoListLayout.removeViewAt(position);

			View widget = mViewAdapter.getView(position, null, mPseudoListLayout);
			mPseudoListLayout.addView(widget, position);
			// The last-row check uses the adapter count, so a rebuilt final row keeps its rounded
			// bottom.
			if (position == (mViewAdapter.getCount()-1)) {
				setRoundedCornersForLastWidget(widget);
			}
			
		}
	}

}
