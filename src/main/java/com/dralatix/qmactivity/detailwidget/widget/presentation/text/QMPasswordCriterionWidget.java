/*
 * Shows one password rule as a single line that can be marked passed or failed. updateText sets
 * the base text, optionally behind a bullet. hasPassed then puts a check mark in body colour, or a
 * cross in red, in front of the current text.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMPasswordCriterionWidget extends QMTextBlockWidget {

    // Unicode check mark
    private static final String CHECK_MARK = "\u2713";
    // Unicode cross mark
    private static final String CROSS_MARK = "\u2717";
    // Unicode dot mark
    private static final String DOT_MARK = "\u2022";

	public QMPasswordCriterionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String topTextViewData, QPicQMContext qPicContext, QMWidgetStyle topTextViewStyle) {
		super(context, qmContext, styleSheet, topTextViewData, qPicContext, topTextViewStyle);
	}
	
    @Override
    public void styleView() {
        super.styleView();
        textView1.setTextColor(mStyleSheet.getBodyTextColor());
    }

    /**
     * Prepends to whatever is shown, so the caller must reset the text first or marks pile up;
     * QMPasswordRulesWidget.updateRule does this through resetWidgetText. For example, "Use a
     * digit" becomes "✗ Use a digit" in red.
     */
    public void hasPassed(boolean hasPassed) {
        if (hasPassed) {
            TextUtility.setText(textView1,CHECK_MARK + " " + textView1.getText());
            TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        } else {
            TextUtility.setText(textView1,CROSS_MARK + " " + textView1.getText());
            TextUtility.setTextColor(textView1, Color.RED);
        }
    }

    /**
     * The flag only adds the bullet: "abc" with true shows "• abc", and with false shows "abc".
     */
    public void updateText (String msg, boolean addCustomValue) {
        if (addCustomValue) {
            msg = DOT_MARK + " " + msg;
        }

        TextUtility.setText(textView1, msg);
    }
	
	@Override
	protected int getLayout() {
		return R.layout.password_criterion;
	}
}
