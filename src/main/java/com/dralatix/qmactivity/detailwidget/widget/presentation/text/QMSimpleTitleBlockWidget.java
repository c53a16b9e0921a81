/*
 * Title block whose only change is that text reaches its views through TextUtility.setText.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSimpleTitleBlockWidget extends QMTitleBlockWidget {

	public QMSimpleTitleBlockWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet,
			String pTitle) {
		super(pContext, qmContext, pStyleSheet, pTitle);
	}

    @Override
    protected void setTextData(TextView pTextView, CharSequence pText) {
        TextUtility.setText(pTextView, pText);
    }
}
