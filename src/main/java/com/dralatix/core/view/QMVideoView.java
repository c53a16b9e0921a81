/*
 * A VideoView that, after each layout pass, tells its surface holder to take its size from the
 * view's layout, so the surface follows the view's laid-out bounds instead of a fixed size.
 */
package com.dralatix.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class QMVideoView extends VideoView {
    public QMVideoView(Context context) {
        super(context);
    }

    public QMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getHolder().setSizeFromLayout();
    }
}
