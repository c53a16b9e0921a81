/*
 * Bold-middle three-text widget whose only change is that each text goes to its view through
 * TextUtility.setText.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSimpleThreeTextBoldMiddleWidget extends QMThreeTextBoldMiddleWidget{

	public QMSimpleThreeTextBoldMiddleWidget(Context pContext, QMContext qmContext,
			QMStyleSheet pStyleSheet) {
		super(pContext, qmContext, pStyleSheet);
	}

    @Override
    protected void setTextData(TextView pTextView, CharSequence pText) {
        TextUtility.setText(pTextView, pText);
    }
}
