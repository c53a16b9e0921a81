/*
 * Shows a single centered line with a date written in the full locale format for the given
 * language, in normal size, normal typeface and the subtitle color; all of it is set up in the
 * constructor.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

import java.text.DateFormat;

public class QMEventDateWidget extends QMSmartTextBlockWidget {

    public QMEventDateWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String language, String date) {
        // No data is passed to the parent; the mapper built below supplies the text and style
        // instead.
        super(context, qmContext, styleSheet, null);
        QMPresentationWidgetDataMapper<String> mapper = new QMPresentationWidgetDataMapper<>(styleSheet);
        // mContext is read here, so it must already be set by the parent constructor.
        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.CENTER)
                .setTextColor(styleSheet.getSubtitleColor())
                .setTextTypeface(Typeface.NORMAL);


        // The FULL style spells out the date, including the weekday name.
        mapper.setTextView1Data(DateTimeExtensions.formatLocaleDate(date, DateFormat.FULL, language));
        mapper.setTextView1Style(style);
        setDataMapper(mapper);
    }

}
