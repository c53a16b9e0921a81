/*
 * Draws a horizontal bar whose width is a percentage of the view's width, filled with the
 * configuration's bar tint colour and with rounded corners. Callers must set the configuration
 * before the first draw, and setResultPercentage updates the value and triggers a redraw.
 */
package com.drabevan.sdkui.polling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.Utilities;

public class PollGraphView extends View {

    /**
     * Read as a value from 0 to 100; onDraw divides it by 100 to scale the width.
     */
    Float                   resultPercentage = 0f;
    Paint                   paint            = new Paint();
    int                     strokeWidth      = 0;
    QMLumiConfiguration     qmLumiConfiguration;

    public PollGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PollGraphView(Context context) {
        super(context);
        init();
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    private void init(){
        strokeWidth = Utilities.getDpInPx(getContext(), 6);
        paint.setAntiAlias(true);
    }

    public void setResultPercentage(float resultPercentage){
        this.resultPercentage = resultPercentage;
        // Invalidating schedules onDraw, so the bar redraws at the new width.
        invalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(qmLumiConfiguration.getBarTintColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // The width is getWidth() × percentage / 100. For example, a 200 px view at 40 draws an 80
        // px bar, with 5 px corner radii.
        canvas.drawRoundRect(new RectF(0, 0, getWidth() * (resultPercentage / 100), getHeight()), 5, 5, paint);
    }
}
