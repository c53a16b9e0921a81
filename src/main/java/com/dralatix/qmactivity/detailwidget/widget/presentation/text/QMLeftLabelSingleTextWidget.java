/*
 * Lays out a label with a single value beside it, using its own layout. Each of the two text views
 * takes the data mapper's style when one is set, and otherwise a built-in default.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeftLabelSingleTextWidget extends QMSmartTextBlockWidget {
	
	public QMLeftLabelSingleTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext) {
		super(context, qmContext, styleSheet, qPicContext);
	}
	
	@Override
	public void styleView() {
		super.styleView();
		
		// Without a mapper style, the label is right/end aligned and vertically centred so it sits
		// against the value; colour and size come from the body text colour and the
		// normal_text_size resource.
		if(dataMapper.getTextView1Style() == null){
			TextUtility.setTextGravity(textView1, Gravity.END | Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
			TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
		} else {
			setTextStyle(textView1, dataMapper.getTextView1Style());
		}
		
		// The value's default is start/left aligned and vertically centred, with the same colour
		// and size as the label.
		if(dataMapper.getTextView2Style() == null){
			TextUtility.setTextGravity(textView2, Gravity.START | Gravity.LEFT | Gravity.CENTER_VERTICAL);
			TextUtility.setTextColor(textView2, mStyleSheet.getBodyTextColor());
			TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.normal_text_size));
		} else {
			setTextStyle(textView2, dataMapper.getTextView2Style());
		}
		
		
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_left_label_single_text_widget;
	}
}
