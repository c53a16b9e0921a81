/*
 * Shows a main text and a right text, both in the title color: the main text at size 22, aligned
 * to start, and the right text at 18. No image context is passed to the parent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSingleTextBadgeWidget extends QMSmartTextBlockWidget{

	public QMSingleTextBadgeWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet) {
		super(pContext, qmContext, pStyleSheet, null);
	}
	
	@Override
	public void styleView() {
		super.styleView();		
        TextUtility.setTextGravity(textView1, Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, 22f);
        
        TextUtility.setTextColor(rightTextView, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(rightTextView, 18f);
		
		// Padding is in pixels; the right text gets no left or bottom padding, so it sits tight
		// against the main text block.
		textViewsLayout.setPadding(3, 2, 2, 2);
		rightTextView.setPadding(0, 2, 2, 0);
	}
}
