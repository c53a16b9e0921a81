/*
 * Shows an event's start and end times as a centered two-line text block. The constructor formats
 * both times and installs the text and its style, and styleView then adjusts how the text view
 * sits in its parent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

public class QMEventTimeWidget extends QMSmartTextBlockWidget {

    public QMEventTimeWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String startTime, String endTime) {
        super(context, qmContext, styleSheet, null);
        QMPresentationWidgetDataMapper<String> mapper = new QMPresentationWidgetDataMapper<>(styleSheet);
        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.CENTER)
                .setTextColor(styleSheet.getSubtitleColor())
                .setTextTypeface(Typeface.NORMAL);

        // The result is the formatted start, then " - " and a line break, then the formatted end,
        // which gives two lines.
        mapper.setTextView1Data(DateTimeExtensions.formatTime(mContext, startTime)
                                    + " - \n"
                                    + DateTimeExtensions.formatTime(mContext, endTime));
        mapper.setTextView1Style(style);
        setDataMapper(mapper);
    }

    @Override
    public void styleView() {
        super.styleView();
        // After the base styling, the text view wraps its content and is centered in a
        // LinearLayout parent. Its text aligns to the start, so both lines begin at the same edge
        // while the block stays centered.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textView1.setLayoutParams(params);
        textView1.setGravity (Gravity.START);
    }
}
