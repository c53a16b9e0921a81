/*
 * Shows an info booth as a standard row with only its title. It can be built with a booth, or from
 * a quick event alone, which supplies the context, style sheet and image context but no booth. The
 * title goes through the data mapper and is also written straight into textView1 after the base
 * bind.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMInfoBoothWidget extends QMStandardRowWidget<QMInfoBooth> {

	public QMInfoBoothWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpicContext, QMInfoBooth qmObject) {
		super(context, qmContext, styleSheet, qpicContext, qmObject);
		mStyleSheet = styleSheet;
	}

    /**
     * No booth is passed here, so while mQMObject is null the mapper stays empty and bindView
     * leaves textView1 untouched.
     */
    public QMInfoBoothWidget(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent.getQMContext(), qmQuickEvent.getStyleSheet(), qmQuickEvent.getQPicContext());
        mStyleSheet = qmQuickEvent.getStyleSheet();
    }

    @Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper<QMInfoBooth> qmDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		if(mQMObject != null) {
			qmDataMapper.setTextView1Data(mQMObject.getTitle());
		}
		super.setDataMapper(qmDataMapper);
	}
	
	@Override
	public void bindView(View view) {
		super.bindView(view);
		if(mQMObject != null) {
			// Sets the title again after the base bind, so textView1 ends with the booth title
			// whatever the base bind wrote.
			textView1.setText(mQMObject.getTitle());
		}
	}
}
