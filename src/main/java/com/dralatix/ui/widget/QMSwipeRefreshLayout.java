/*
 * Deprecated SwipeRefreshLayout whose two-argument setter passes only the standard
 * OnRefreshListener on to the base class.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;

@Deprecated
public class QMSwipeRefreshLayout extends SwipeRefreshLayout  {

	public QMSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
	}
	public void setOnRefreshListener(QMSwipeRefreshListener swipeListener,SwipeRefreshLayout.OnRefreshListener listener) {
		setOnRefreshListener(listener);
	}
}
