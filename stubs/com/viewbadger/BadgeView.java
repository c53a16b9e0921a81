// Stand-in for com.viewbadger.BadgeView (Jeff Gilfelt's android-viewbadger, not served by Maven Central):
// a small text badge shown over a corner of a target view, which it wraps in a FrameLayout.
package com.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws a rounded red badge with bold white text over a corner of a target view, hidden until
 * show() is called. The constructor moves the target into a new FrameLayout, at the target's old
 * index and with its old layout params, and adds the badge on top of it. Changes from
 * setBadgePosition and setBadgeMargin take effect only at the next show(), which turns them into
 * gravity and margins.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final float mDensity;
    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mBadgeMarginH;
    private int mBadgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBadgeMarginH = mBadgeMarginV = (int) (5 * mDensity);
        int padding = (int) (5 * mDensity);
        setPadding(padding, 0, padding, 0);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setBadgeBackgroundColor(Color.parseColor("#CCFF0000"));
        setVisibility(View.GONE);
        if (target != null && target.getParent() instanceof ViewGroup) {
            applyTo(target);
        }
    }

    /** Puts the target and this badge in a FrameLayout at the target's place in its parent. */
    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        parent.invalidate();
    }

    public void setBadgePosition(int layoutPosition) {
        mBadgePosition = layoutPosition;
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        float r = 8 * mDensity;
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        drawable.getPaint().setColor(badgeColor);
        setBackground(drawable);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        mBadgeMarginH = horizontal;
        mBadgeMarginV = vertical;
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(mBadgeMarginH, mBadgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(mBadgeMarginH, 0, 0, mBadgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, mBadgeMarginH, mBadgeMarginV);
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, mBadgeMarginV, mBadgeMarginH, 0);
                break;
        }
        setLayoutParams(params);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
