/*
 * Restyles the first two text views of a smart text block after the parent's styling: both are
 * left/start aligned in the title colour, the first at size 24 and the second italic at size 20.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeftImageTwoTextWidget extends QMSmartTextBlockWidget {
	
	public QMLeftImageTwoTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext) {
		super(context, qmContext, styleSheet, qPicContext);
	}

	@Override
	public void styleView() {
		// Runs first so that the overrides below take precedence over the parent's settings for
		// these two views.
		super.styleView();
		
		TextUtility.setTextGravity(textView1, Gravity.LEFT | Gravity.START);
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView1, 24.0F);
		
		TextUtility.setTextGravity(textView2, Gravity.LEFT | Gravity.START);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
		TextUtility.setTextSize(textView2, 20.0F);
		
	}
	
}
