/*
 * Shows one line of italic text beside an icon. The constructor builds a mapper with the text, an
 * italic start-aligned normal-size style in the title or body color chosen by a flag, and an image
 * from the given source and resource id with no transformation. styleView applies that style and
 * fits the image with CENTER_INSIDE. bindView tints the icon with the header bar color when
 * mShouldTintLeftImage is set.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSingleItemIconAndTextWidget<T> extends QMSmartTextBlockWidget {
	
	

    public QMSingleItemIconAndTextWidget(Context pContext, QMContext qmContext, QMStyleSheet styleSheet, String pText, T pImageSource, int pResourceId, 
            QPicQMContext qPicQMContext, boolean pHasTitleColor) {
		super(pContext, qmContext, styleSheet, qPicQMContext);
		// The mapper's type parameter follows the image source type T.
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<T>(styleSheet);
		dataMapper.setTextView1Data(pText);
		
		QMWidgetStyle style = new QMWidgetStyle()
		    .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
		    .setTextAlignment(Gravity.START)
		    .setTextTypeface(Typeface.ITALIC);
		if (pHasTitleColor){
		    style.setTextColor(mStyleSheet.getTitleColor());
        }else{
            style.setTextColor(mStyleSheet.getBodyTextColor());
        }		
        dataMapper.setTextView1Style(style);
        
        // Passing null as the transformation leaves the image uncropped, unlike the circle-cropped
        // attendee rows.
        dataMapper.setImageView1(pImageSource, pResourceId, "", null);		
		setDataMapper(dataMapper);
	}
	
	@Override
	public void styleView() {
		super.styleView();
        // The constructor always sets a style, so no null check is needed here, unlike the single
        // text widgets.
        setTextStyle(textView1, dataMapper.getTextView1Style());
		// CENTER_INSIDE shrinks the image to fit without cropping and never enlarges it.
		imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}
	
    @Override
    public void bindView(View pView) {
        super.bindView(pView);
        // Tinting is done at bind time, after super has bound the image.
        if(mShouldTintLeftImage){
            BitmapDrawableUtility.styleImageView(imageView1, mStyleSheet.getHeaderBarColor());
        }
    }

}
