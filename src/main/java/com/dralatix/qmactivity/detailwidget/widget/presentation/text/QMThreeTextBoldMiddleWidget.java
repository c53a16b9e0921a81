/*
 * Styles a three-line text block whose middle line is bold. For each of the three text views, a
 * style supplied by the data mapper takes priority. Only when that style is null does the widget
 * use its defaults: start gravity and size 20 for every line, subtitle color on the first line and
 * title color on the other two.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMThreeTextBoldMiddleWidget extends QMSmartTextBlockWidget {
    
	public QMThreeTextBoldMiddleWidget(Context ctxt, QMContext qmContext, QMStyleSheet styleSheet) {
	    super(ctxt, qmContext, styleSheet, null);
    }

	@Override
	public void styleView(){
	    // Base styling runs first so that the padding and the per-line styles below override it.
	    super.styleView();
        textViewsLayout.setPadding(3,2,2,0);
        rightTextView.setPadding(0,2,2,2);
        textView2.setPadding(2,2,0,0);
        textView3.setPadding(2,2,0,0);
        
        // A null style means the mapper gives no override for this line; a non-null style is
        // applied whole through setTextStyle instead of the defaults.
        if (dataMapper.getTextView1Style() == null){
	        TextUtility.setTextGravity(textView1, Gravity.START);
	        TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
	        TextUtility.setTextSize(textView1, 20.0F);
	    } else {
	        setTextStyle(textView1, dataMapper.getTextView1Style());
	    }
        
        if (dataMapper.getTextView2Style() == null){
	        TextUtility.setTextGravity(textView2, Gravity.START);
	        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
	        TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
	        TextUtility.setTextSize(textView2, 20.0F);
	    } else {
	        setTextStyle(textView2, dataMapper.getTextView2Style());
	    }
        
        if (dataMapper.getTextView3Style() == null) {
	        TextUtility.setTextGravity(textView3, Gravity.START);
	        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
	        TextUtility.setTextSize(textView3, 20.0F);
	    } else {
	        setTextStyle(textView3, dataMapper.getTextView3Style());
	    }
	}
}
