/*
 * A horizontal layout widget that changes only the inflated resource. twitter_horizontal_widget
 * must still contain horizontalListLayout, because the inherited lookups use that id.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class TwitterHorizontalLayoutWidget extends QMHorizontalLayoutWidget {

	public TwitterHorizontalLayoutWidget(Context context, QMContext qmContext,
										 QMStyleSheet styleSheet) {
		super(context, qmContext, styleSheet);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.twitter_horizontal_widget;
	}
}
