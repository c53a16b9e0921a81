/*
 * Icon-and-text detail row for a landmark, whose icon is tinted and can run a widget action when
 * tapped. setLandmarkItemClickListener stores the listener and switches the first text line to the
 * link color. setupView attaches the stored listener to the icon, so the action must be set before
 * setupView runs or the icon gets no click handler.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleItemIconAndTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLandmarkLocationWidget extends QMSingleItemIconAndTextWidget{

	
	QMWidgetActionListener landmarkClickListener;
	
	int tintColor;
	
	public QMLandmarkLocationWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String requestingClass, Object detailObject,  int groupType, QPicQMContext picassoContext){
		
		super(context, qmContext, styleSheet, requestingClass, detailObject, groupType, picassoContext, false);
		
		// Transparent themes use a fixed translucent color and other themes use the header bar
		// color; bindView applies it to the icon after the parent has bound the row.
		tintColor = styleSheet.isThemeTransparent() ? Color.parseColor("#ccffffff") : styleSheet.getHeaderBarColor();
		
	}
	
	@Override
	public void bindView(View view) {
		super.bindView(view);
		
		BitmapDrawableUtility.styleImageView(imageView1, tintColor);
		
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
	
		if(imageView1 != null){
			
			if(landmarkClickListener != null){
				imageView1.setOnClickListener(landmarkClickListener);
			}
		}
	}
	
	public <T> void setLandmarkItemClickListener(final QMWidgetAction<T> value){
		
		
		dataMapper.getTextView1Style().textColor = mStyleSheet.getURLLinksColor();
		
		landmarkClickListener = new QMWidgetActionListener(mContext) {
			@Override
			public void onClick(View v) {
				// Any exception thrown by the action is caught and logged, so it does not
				// propagate out of the click.
				try {
					value.click(v, value.getActionObj());
				} catch (Exception e) {
					QL.with(QMLandmarkLocationWidget.this.qmContext, this).e("QMWidgetAction onClick is not defined");
				}
			}
		};
		
	}
	
}
