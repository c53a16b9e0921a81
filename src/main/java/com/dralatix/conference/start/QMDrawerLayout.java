/*
 * A drawer layout that remembers the last disallow-intercept request from its children. For
 * multi-touch events it lifts that request while the drawer dispatches the event, then puts it
 * back.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class QMDrawerLayout extends DrawerLayout {

	private boolean mIsDisallowIntercept = false;

	public QMDrawerLayout(Context context) {
		super(context);
	}

	public QMDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QMDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		mIsDisallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With two or more pointers while a child holds the disallow flag, the flag is cleared
		// only for the super dispatch and then set to true again. Single-pointer gestures keep the
		// child's request untouched.
		if (event.getPointerCount() > 1 && mIsDisallowIntercept) {
			requestDisallowInterceptTouchEvent(false);
			boolean handleTouchEvent = super.dispatchTouchEvent(event);
			requestDisallowInterceptTouchEvent(true);
			return handleTouchEvent;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}
}
