/*
 * Shows a single block of text. The constructor with an image context also sets the highlight bar
 * to the header bar color, and the text constructor builds a mapper holding that text. styleView
 * uses the mapper's first-text style when it has one, else start alignment, the title color and
 * size 18. setTextData writes text through TextUtility.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSimpleTextBlockWidget extends QMSmartTextBlockWidget{

	public QMSimpleTextBlockWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet) {
		super(pContext, qmContext, pStyleSheet, null);
	}
	
    public QMSimpleTextBlockWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet, QPicQMContext qPicQMContext){
        super(pContext, qmContext, pStyleSheet, qPicQMContext);
        // Only this constructor changes the highlight color; the other two keep the parent's
        // value.
        mHighlightBarColor = pStyleSheet.getHeaderBarColor();
    }
	
	public QMSimpleTextBlockWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet, String pText) {
		this(pContext, qmContext, pStyleSheet);
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<String>(pStyleSheet);
		dataMapper.setTextView1Data(pText);
		// Assigned to the field directly instead of through setDataMapper.
		this.dataMapper = dataMapper;
	}

	@Override
	public void styleView() {
		super.styleView();
		// dataMapper must be set by now; the two constructors without text leave that to the
		// caller.
		if(dataMapper.getTextView1Style()==null){
	        TextUtility.setTextGravity(textView1, Gravity.START);
	        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
	        TextUtility.setTextSize(textView1, 18f);
		}else{
		    setTextStyle(textView1, dataMapper.getTextView1Style());
		}
		// setPadding takes raw pixels in left, top, right, bottom order.
		textViewsLayout.setPadding(5, 2, 2, 5);
	}

    @Override
    protected void setTextData(TextView pTextView, CharSequence pText) {
        TextUtility.setText(pTextView, pText);
    }
}
