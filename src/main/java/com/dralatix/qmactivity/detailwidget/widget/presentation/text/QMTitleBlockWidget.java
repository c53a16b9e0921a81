/*
 * Shows a single centered heading. The constructor builds its own data mapper holding the given
 * text and a heading style (title color, centered, heading text size) and installs it. styleView
 * then switches the first text view to a light sans-serif face.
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
import com.dralatix.utility.TextUtility;

public class QMTitleBlockWidget extends QMSmartTextBlockWidget {

    public QMTitleBlockWidget(Context ctxt, QMContext qmContext, QMStyleSheet styleSheet, String textViewData) {
        super(ctxt, qmContext, styleSheet, null);
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(styleSheet);
        dataMapper.setTextView1Data(textViewData);
        // The heading size is read from an integer resource, so it can change without touching
        // this code.
        dataMapper.setTextView1Style(new QMWidgetStyle()
                .setTextColor(styleSheet.getTitleColor())
                .setTextAlignment(Gravity.CENTER)
                .setTextSize(mContext.getResources().getInteger(R.integer.heading_text_size)));
        setDataMapper(dataMapper);
    }
    
    @Override
	public void styleView(){
        super.styleView();
        // This runs after the base styling so the light typeface replaces any face set there.
        TextUtility.setTextTypeFace(textView1, Typeface.create("sans-serif-light", Typeface.NORMAL));
	}

}
