/*
 * Shrinks an activity's top content view to the window's visible height while the soft keyboard
 * takes up space, and restores it afterwards. Only one instance is kept, in a static field:
 * setListener drops any earlier one, then hooks a global-layout callback on the content frame's
 * first child and keeps that child's layout params. On each layout pass the visible frame height
 * is compared with the last one, and on a change a new height goes into those params and a new
 * layout is requested.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Helps deal with the adjustResize bug in android. Put this in your activity,
 * call setListener in OnCreate and removeListener in OnDestroy.
 * 
 */
public class AdjustResizeActivityHelper {
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	private static AdjustResizeActivityHelper adjustResizeActivity;

	public static void setListener(Activity activity) {
		removeListener(activity);
		adjustResizeActivity = new AdjustResizeActivityHelper(activity);
	}

	public static void removeListener(Activity activity) {
		if (adjustResizeActivity != null) {
			FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
			content.getViewTreeObserver().removeOnGlobalLayoutListener(adjustResizeActivity.listener);
			adjustResizeActivity = null;
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener listener;

	private AdjustResizeActivityHelper(Activity activity) {

		final FrameLayout content = (FrameLayout) activity
				.findViewById(android.R.id.content);
		
		listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View realTopLayout = content.getChildAt(0);
				int usableHeightNow = computeUsableHeight(realTopLayout);
				if (usableHeightNow != usableHeightPrevious) {
					int usableHeightSansKeyboard = realTopLayout.getRootView()
							.getHeight();
					int heightDifference = usableHeightSansKeyboard
							- usableHeightNow;
					// A gap larger than a quarter of the root height counts as a keyboard. With
					// root 1920 and visible 1100, the gap of 820 beats 480, so the height becomes
					// 1100. With visible 1800, the gap of 120 does not, and the height goes back
					// to 1920.
					if (heightDifference > (usableHeightSansKeyboard / 4)) {
						// keyboard probably just became visible
						frameLayoutParams.height = usableHeightSansKeyboard
								- heightDifference;
					} else {
						// keyboard probably just became hidden
						frameLayoutParams.height = usableHeightSansKeyboard;
					}
					realTopLayout.requestLayout();
					usableHeightPrevious = usableHeightNow;
				}
			}
		};
		if (content.getChildCount() > 0) {

			View child = content.getChildAt(0);
			child.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			frameLayoutParams = (FrameLayout.LayoutParams) child
					.getLayoutParams();
		}
	}

	private int computeUsableHeight(View realTopLayout) {
		Rect r = new Rect();
		realTopLayout.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}
}
