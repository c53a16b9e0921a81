/*
 * A two-line text widget that gives both lines title color, start gravity and the large size, plus
 * pixel padding on the text layout.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTwoTextWidget extends QMSmartTextBlockWidget {
    
	public QMTwoTextWidget(Context ctxt, QMContext qmContext, QMStyleSheet styleSheet) {
	    super(ctxt, qmContext, styleSheet, null);
    }
	
    @Override
    public void bindView(View convertView){
        Resources res = mContext.getResources();
        // Styling is done in bindView after the base binding, so it is reapplied each time the row
        // is bound and overrides what the base set for these views.
        super.bindView(convertView);
        TextUtility.setTextGravity(textView1, Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, res.getInteger(R.integer.large_text_size));
        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView2, res.getInteger(R.integer.large_text_size));
        
        textViewsLayout.setPadding(3, 2, 2, 0);
    }
}
