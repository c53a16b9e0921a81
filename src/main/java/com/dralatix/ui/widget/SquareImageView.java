/*
 * ImageView that stays square: after the normal measure pass, its measured height is set to its
 * measured width.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.widget.ImageView;

public class SquareImageView extends ImageView{
    
    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }


}
