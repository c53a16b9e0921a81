/*
 * Animates a view's height between zero and a target height by rewriting its layout height on
 * every animation frame. expand() makes the view visible, measures its full content height and
 * grows it from zero to that height. collapse() shrinks it from its current height to zero and
 * then sets it to GONE.
 */
package com.dralatix.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewExpander {

	private final View view;

	public ViewExpander(View view) {
		this.view = view;
	}

	/**
	 * On each frame the animated int is written into layoutParams.height and the params are set
	 * again, which requests a new layout so the height change shows.
	 */
	private ValueAnimator slideAnimator(int start, int end) {

		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();

				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	public void expand() {
		view.setVisibility(View.VISIBLE);
		// The AT_MOST width is bounded by the parent's width, and the UNSPECIFIED height lets the
		// view report its full content height. For example, text wraps at the parent's width and
		// the wrapped height becomes the animation's end value. The view must already be attached
		// to a ViewGroup parent.
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(((ViewGroup) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		ValueAnimator mAnimator = slideAnimator(0, view.getMeasuredHeight());
		mAnimator.start();
	}

	public void collapse() {
		// The animation starts from the laid-out height, so a view that has not been laid out yet
		// goes from 0 to 0 and is then hidden.
		int finalHeight = view.getHeight();
		ValueAnimator mAnimator = slideAnimator(finalHeight, 0);
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// Height is 0 now; hide the view as well
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animator animator) {}
			@Override
			public void onAnimationCancel(Animator animator) {}
			@Override
			public void onAnimationRepeat(Animator animator) {}
		});
		mAnimator.start();
	}
}
