/*
 * Base listener for both clicks and long clicks on a view; by default a click does nothing and a
 * long click returns false, so the event is not consumed.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.view.View;

public abstract class QMWidgetActionListener implements View.OnClickListener,
		View.OnLongClickListener {

	public QMWidgetActionListener(Context context) {
	}

	@Override
	public void onClick(View v) {


	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
