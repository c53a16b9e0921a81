/*
 * Restyles the four text views of a smart text block after the parent's styling. All four are
 * left/start aligned in the title colour, at sizes 24, 24, 20 and 20, with the second bold and the
 * third italic.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeftImageFourTextWidget extends QMSmartTextBlockWidget {

	public QMLeftImageFourTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext) {
		super(context, qmContext, styleSheet, qPicContext);
	}
	
	@Override
	public void styleView() {
		// The parent styles first, so the settings below replace whatever it applied to the same
		// views.
		super.styleView();
		
		TextUtility.setTextGravity(textView1, Gravity.LEFT | Gravity.START);
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
		// Sizes are literal values here, not read from integer resources as some sibling widgets
		// do.
		TextUtility.setTextSize(textView1, 24.0F);
		
		TextUtility.setTextGravity(textView2, Gravity.LEFT | Gravity.START);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
		TextUtility.setTextSize(textView2, 24.0F);
		
		TextUtility.setTextGravity(textView3, Gravity.LEFT | Gravity.START);
		TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
		TextUtility.setTextSize(textView3, 20.0F);
		
		TextUtility.setTextGravity(textView4, Gravity.LEFT | Gravity.START);
		TextUtility.setTextColor(textView4, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView4, 20.0F);
	}

}
