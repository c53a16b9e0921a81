/*
 * Styles a three-line text block with fixed values after the base styling: a small
 * subtitle-colored first line, a large title-colored second line, an italic title-colored third
 * line, and a small subtitle-colored right text.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTripleTextWidget extends QMSmartTextBlockWidget {

    public QMTripleTextWidget(Context ctxt, QMContext qmContext, QMStyleSheet styleSheet) {
        super(ctxt, qmContext, styleSheet, null);
    }

    @Override
    public void styleView() {
        super.styleView();
        // Padding is in raw pixels. The second and third lines get a 2-pixel left and top inset,
        // while the right text keeps 0 on its left.
        textViewsLayout.setPadding(3, 2, 2, 0);
        rightTextView.setPadding(0, 2, 2, 2);
        textView2.setPadding(2, 2, 0, 0);
        textView3.setPadding(2, 2, 0, 0);
        TextUtility.setTextGravity(textView1, Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
        // Sizes are literal floats, not resources: 14 for the first line, 22 for the second and 20
        // for the third.
        TextUtility.setTextSize(textView1, 14.0F);
        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView2, 22.0F);
        TextUtility.setTextGravity(textView3, Gravity.START);
        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
        TextUtility.setTextSize(textView3, 20.0F);
        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(rightTextView, 14.0F);
    }
}
