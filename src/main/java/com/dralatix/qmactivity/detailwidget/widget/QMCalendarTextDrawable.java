/*
 * Draws a calendar day as a filled circle of radius mRadius, with the day number centred and the
 * month and year drawn optionally above and below it. setStyle fills the colour sets, and the
 * constructor then builds the paints in the inactive colours. setActive switches the circle and
 * text paints between the active, today and inactive colours and requests a redraw. setIsToday
 * only stores a flag, which takes effect on the next setActive(false).
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.drabevan.sdkui.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMCalendarTextDrawable extends Drawable {

    /**
     * Fixed circle colour for today; it is used regardless of the stylesheet.
     */
    public static final int CURRENT_DAY_BACKGROUND_COLOUR = Color.parseColor("#CCCCCC");

    private Paint mTextPaint;
    private Paint mSubTextPaint;
    private Paint mWeekTextPaint;
    private Paint mDayBackgroundPaint;
    private String mDay;
    private String mMonth;
    private String mYear;
    private float mRadius;
    private DisplayMetrics mMetrics;
    private Resources mResources;

    /**
     * Baseline for the month text, at half the radius from the top of the circle.
     */
    private float monthHeight;

    /**
     * Baseline for the year text, at 1.75 radii from the top, in the lower part of the circle.
     */
    private float yearHeight;

    /**
     * Baseline that centres the day digits vertically in the circle.
     */
    private float dayHeight;

    private boolean showMonth;
    private boolean showYear;
    private boolean mIsToday;
    private boolean mActive;

    private int mInactiveDayBackgroundColour;
    private int mActiveDayBackgroundColour;
    private int mCurrentDayBackgroundColour;

    private int mInactiveDayTextColour;
    private int mActiveDayTextColour;
    private int mCurrentDayTextColour;

    public QMCalendarTextDrawable(Context context, String month, String day, String year, QMStyleSheet style) {
        super();

        mResources = context.getResources();
        mMetrics = mResources.getDisplayMetrics();
        mActive = false;

        mMonth = month;
        mYear = year;
        mDay = day;

        // Must run before the paints are built, because they read the colour fields it fills.
        setStyle(style);

        // getDimension already returns pixels. Dividing by density recovers the declared value,
        // and applyDimension scales it again; for SP this also applies the user's font scale. For
        // example, at density 2 a 20dp dimension gives 40px, which becomes 20 and then 40px again.
        mRadius = unitToPixels(TypedValue.COMPLEX_UNIT_DIP, mResources.getDimension(R.dimen.widget_calendar_circle_radius));
        float primaryTextSize = unitToPixels(TypedValue.COMPLEX_UNIT_SP, mResources.getDimension(R.dimen.widget_calendar_primary_text_size));
        float secondaryTextSize = unitToPixels(TypedValue.COMPLEX_UNIT_SP, mResources.getDimension(R.dimen.widget_calendar_secondary_text_size));

        Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
        mTextPaint = new Paint();
        mTextPaint.setColor(mInactiveDayTextColour);
        mTextPaint.setTextSize(primaryTextSize);
        mTextPaint.setTypeface(tf);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);

        mSubTextPaint = new Paint();
        mSubTextPaint.setColor(mInactiveDayTextColour);
        mSubTextPaint.setTextSize(secondaryTextSize);
        mSubTextPaint.setTypeface(tf);
        mSubTextPaint.setTextAlign(Paint.Align.CENTER);
        mSubTextPaint.setAntiAlias(true);

        mWeekTextPaint = new Paint();
        mWeekTextPaint.setColor(mInactiveDayTextColour);
        mWeekTextPaint.setTextSize(secondaryTextSize);
        mWeekTextPaint.setTypeface(tf);
        mWeekTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekTextPaint.setAntiAlias(true);

        mDayBackgroundPaint = new Paint();
        mDayBackgroundPaint.setColor(mInactiveDayBackgroundColour);
        mDayBackgroundPaint.setAntiAlias(true);

        monthHeight = (float) (mRadius/2.0);
        yearHeight = (float) (mRadius*1.75);
        // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline below
        // the centre. For example, with r = 40, ascent -20 and descent 5, the result is 40 -
        // (-15/2) = 47.5, and the int cast truncates it to 47.
        dayHeight = (int) (mRadius - (mTextPaint.descent() + mTextPaint.ascent()) / 2);
    }

    public void setStyle(QMStyleSheet style) {
        if(style.isThemeTransparent()) {
            // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
            mInactiveDayBackgroundColour =  -1;//white
            mActiveDayBackgroundColour = style.getHeaderBarColor();
            mInactiveDayTextColour = style.getHeaderBarColor();
            mActiveDayTextColour = -1;//white
        } else {
            mInactiveDayBackgroundColour = style.getBackgroundColor();
            mActiveDayBackgroundColour = style.getHeaderBarColor();
            mInactiveDayTextColour = style.getTitleColor();
            mActiveDayTextColour = -1;//white
        }
        mCurrentDayBackgroundColour = CURRENT_DAY_BACKGROUND_COLOUR;
        // Today's text colour comes from the header title colour in both theme branches.
        mCurrentDayTextColour =  style.getHeaderTitleColor();
    }

    public void setActive(boolean value) {
        // Active takes precedence: a day that is both today and active gets the active colours.
        // The today colours apply only when it is deactivated.
        if(value) {
            mActive = true;
            mDayBackgroundPaint.setColor(mActiveDayBackgroundColour);
            mTextPaint.setColor(mActiveDayTextColour);
            mSubTextPaint.setColor(mActiveDayTextColour);
        } else {
            if(mIsToday) {
                mActive = false;
                mDayBackgroundPaint.setColor(mCurrentDayBackgroundColour);
                mTextPaint.setColor(mCurrentDayTextColour);
                mSubTextPaint.setColor(mCurrentDayTextColour);
            } else {
                mActive = false;
                mDayBackgroundPaint.setColor(mInactiveDayBackgroundColour);
                mTextPaint.setColor(mInactiveDayTextColour);
                mSubTextPaint.setColor(mInactiveDayTextColour);
            }
        }
        // Requests a redraw so the new paint colours become visible.
        invalidateSelf();
    }
    
    public void setIsToday(boolean isToday) {
        this.mIsToday = isToday;
    }
    
    public boolean getActive() {
        return mActive;
    }
    
    public void showMonth(boolean show){
        this.showMonth = show;
    }
    
    public void showYear(boolean show){
        this.showYear = show;
    }

    /**
     * Draws relative to the canvas origin with centre (mRadius, mRadius), not from getBounds, so
     * the host must size the drawable to its intrinsic size.
     */
    @Override
    public void draw(Canvas canvas) {
        //draw circle
        canvas.drawCircle(mRadius, mRadius, mRadius, mDayBackgroundPaint);
        //draw day
        canvas.drawText(mDay, mRadius, dayHeight, mTextPaint);
        //draw month
        if(showMonth){
            canvas.drawText(mMonth, mRadius, monthHeight, mSubTextPaint);
        }
        //draw year
        if(showYear) {
            canvas.drawText(mYear, mRadius, yearHeight, mSubTextPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Width and height are both the diameter, truncated to an int; for example, a radius of
        // 40.5 gives 81.
        return (int) (2* mRadius);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (2* mRadius);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied only to the day text and circle paints; the month and year paint keeps
        // its own alpha.
        mTextPaint.setAlpha(alpha);
        mDayBackgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mTextPaint.setColorFilter(cf);
        mDayBackgroundPaint.setColorFilter(cf);
    }

    private float unitToPixels(int unit, float size) {
        return TypedValue.applyDimension(unit, size / mMetrics.density, mMetrics);
    }
}
