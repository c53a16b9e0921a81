/*
 * Styles a two-line block whose second line is capped at two lines, with an ellipsis at the end.
 * After the base styling, the first line gets body color and the timestamp size, and the second
 * gets subtitle color and the large size.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTwoTextTruncatedWidget extends QMSmartTextBlockWidget {
    
	public QMTwoTextTruncatedWidget(Context ctxt, QMContext qmContext, QMStyleSheet styleSheet) {
	    super(ctxt, qmContext, styleSheet, null);
    }

	@Override
	public void styleView(){
	    super.styleView();

        textView1.setPadding(2, 2, 2, 2);
        // Raw pixel padding: the second line is indented 8 pixels on the left, against 2 for the
        // first.
        textView2.setPadding(8, 0, 2, 2);
        Resources res = mContext.getResources();
        TextUtility.setTextGravity(textView1, Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView1, res.getInteger(R.integer.timestamp_text_size));
        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(textView2, res.getInteger(R.integer.large_text_size));
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        // Text longer than two lines is cut at the end of the second line and shown with an
        // ellipsis.
        textView2.setMaxLines(2);
	}
}
