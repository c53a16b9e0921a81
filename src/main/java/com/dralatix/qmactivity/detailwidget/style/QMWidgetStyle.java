/*
 * Holds mutable text and layout settings for a detail widget. Each setter assigns one field and
 * returns the same instance, so calls can be chained. The fields are public, so callers can also
 * read or write them directly. In the code shown, QMButtonWidget reads only isNarrowWidget and
 * layoutParams.
 */
package com.dralatix.qmactivity.detailwidget.style;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

public class QMWidgetStyle {
    public int textSize;
    public int textTypeface = Typeface.NORMAL;
    public int textColor;
    public int textHintColor;
    public int textAlignment = Gravity.START;
    public boolean textUnderline = false;
    public float lineSpacingMultiplier =1;
    /**
     * Starts at -1, and no setter here validates the value, so any meaning given to -1 is left to
     * whoever reads the field.
     */
    public int maxLines = -1;
    public boolean isTextAllCaps = false;
    public boolean isNarrowWidget;
    public ViewGroup.LayoutParams layoutParams;

    public QMWidgetStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public QMWidgetStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public QMWidgetStyle setTextTypeface(int textTypeface) {
        this.textTypeface = textTypeface;
        return this;
    }

    public QMWidgetStyle setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
        return this;
    }

    /**
     * Takes no argument and only ever sets the flag to true, so the setters cannot switch
     * underlining back off.
     */
    public QMWidgetStyle setUnderline() {
        this.textUnderline = true;
        return this;
    }

    public QMWidgetStyle setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public QMWidgetStyle setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public QMWidgetStyle setTextAllCaps(boolean textAllCaps) {
        this.isTextAllCaps = textAllCaps;
        return this;
    }
    /**
     * QMButtonWidget applies layoutParams only when this flag is true, so setting layoutParams
     * alone has no effect there.
     */
    public QMWidgetStyle setIsNarrowWidget(boolean isNarrowWidget) {
        this.isNarrowWidget = isNarrowWidget;
        return this;
    }

    public QMWidgetStyle setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }
}
