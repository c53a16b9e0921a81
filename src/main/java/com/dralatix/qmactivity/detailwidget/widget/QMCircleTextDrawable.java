/*
 * Draws a filled circle with one string centred on it. The radius is half of a dimension resource,
 * and the text size equals the radius. The text bounds are measured up front so draw can centre
 * the text vertically. setRadius recomputes the radius, the text size and the bounds together.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.drabevan.sdkui.R;

public class QMCircleTextDrawable extends Drawable {

    private Paint mTextPaint;
    private Paint mBackgroundPaint;
    private String mText;
    private float mRadius;
    private DisplayMetrics mMetrics;
    
    private Resources mResources;
    private Rect mTextRect;

    public QMCircleTextDrawable(Context context, String text, int textColour, int backgroundColour) {
        super();

        mResources = context.getResources();
        mMetrics = mResources.getDisplayMetrics();
        mText = text;

        // Same pixel round-trip as in QMCalendarTextDrawable: the pixel dimension is divided by
        // density and scaled back as dp, and halved because the resource gives the diameter.
        mRadius = dpToPixels(mResources.getDimension(R.dimen.widget_image_view_width)) / 2;

        //create text above circle
        Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
        mTextPaint = new Paint();
        mTextPaint.setColor(textColour);
        // Using the radius as the text size makes the glyphs scale with the circle.
        mTextPaint.setTextSize(mRadius);
        mTextPaint.setTypeface(tf);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        
        //Compute text Bounds
        mTextRect = new Rect();
        // mText must be non-null, since its length is read here. The measured height is reused in
        // draw.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextRect);

        //setup circle background
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(backgroundColour);
        mBackgroundPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        //draw circle
        canvas.drawCircle(mRadius, mRadius, mRadius, mBackgroundPaint);
        //draw text
        canvas.drawText(mText, mRadius, mRadius+(mTextRect.height() /2), mTextPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        mBackgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mTextPaint.setColorFilter(cf);
        mBackgroundPaint.setColorFilter(cf);
    }
    
    /**
     * dimRes is a resource id for the full diameter. The bounds are remeasured so draw stays
     * centred at the new size.
     */
    public void setRadius(int dimRes) {
        mRadius = dpToPixels(mResources.getDimension(dimRes)) / 2;
        mTextPaint.setTextSize(mRadius);
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextRect);
    }

    private float dpToPixels(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size / mMetrics.density, mMetrics);
    }
}
