/*
 * Styles a smart text block as a title, an italic subtitle and a visible right-side badge. It
 * keeps the base styling, then overrides colors, sizes, gravity and typeface for the two text
 * views and the right text view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTextWithSubtitleBadgeWidget extends QMSmartTextBlockWidget {
    
	public QMTextWithSubtitleBadgeWidget(Context ctxt, QMContext qmContext, QMStyleSheet styleSheet) {
	    super(ctxt, qmContext, styleSheet, null);
    }

	@Override
	public void styleView(){
	    super.styleView();
	    Resources res = mContext.getResources();
	    // The right action view is forced visible here, whatever the base styling left it as.
	    TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
	    TextUtility.setTextGravity(textView1, Gravity.START);
	    TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, res.getInteger(R.integer.large_text_size));
        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
        TextUtility.setTextSize(textView2, res.getInteger(R.integer.normal_text_size));
        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(rightTextView, res.getInteger(R.integer.normal_text_size));

        // Padding values are raw pixels (left 3, top 2, right 2, bottom 0) and are not scaled for
        // density.
        textViewsLayout.setPadding(3, 2, 2, 0);
	}
}
