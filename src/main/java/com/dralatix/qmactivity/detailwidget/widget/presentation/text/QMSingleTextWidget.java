/*
 * Shows a single line of text, with an optional constructor that wraps the text in a new mapper.
 * styleView applies the mapper's first-text style when there is one, else start alignment, the
 * title color and size 18. setText changes the shown text later.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSingleTextWidget extends QMSmartTextBlockWidget{

	public QMSingleTextWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet) {
		super(pContext, qmContext, pStyleSheet, null);
	}
	
	public QMSingleTextWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet, String pText) {
		this(pContext, qmContext, pStyleSheet);
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<String>(pStyleSheet);
		dataMapper.setTextView1Data(pText);
		// Set on the field directly; the constructor without text leaves dataMapper for the caller
		// to set before styling.
		this.dataMapper = dataMapper;
	}
	
	@Override
	public void styleView() {
		super.styleView();
		
		// Example: a mapper built by the text constructor has no style, so the defaults apply.
		if(dataMapper.getTextView1Style()==null){
	        TextUtility.setTextGravity(textView1, Gravity.START);
	        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
	        TextUtility.setTextSize(textView1, 18f);
		}else{
		    setTextStyle(textView1, dataMapper.getTextView1Style());
		}
		
		textViewsLayout.setPadding(5, 2, 2, 5);
	}
	
	public void setText(String pString){
		// Writes straight to the view without updating the mapper.
		TextUtility.setText(textView1, pString);
	}
}
