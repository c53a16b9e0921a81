/*
 * Shows or hides a floating action button as content inside a CoordinatorLayout scrolls
 * vertically. It accepts vertical nested scrolls, then picks show or hide from the sign of the
 * consumed vertical distance.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class QMFABScrollBehaviour extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout calls this (Context, AttributeSet) constructor when the behaviour is named
     * in a layout attribute.
     */
    public QMFABScrollBehaviour(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // The axes mask is compared for equality, so a purely vertical scroll is always accepted,
        // while a mask with both axes falls back to the superclass decision. Returning true is
        // what makes onNestedScroll get called.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        //Scroll down
        if (dyConsumed > 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        } else if (dyConsumed < 0 && child.getVisibility() == View.VISIBLE) { //Scroll up
            child.hide();
        }
    }
}
