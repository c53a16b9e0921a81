/*
 * Shows one interest as a standard row whose only text is the interest name. The right action view
 * carries a save drawable tinted in the title colour, and callers show or hide it through
 * setActionVisibility. setDataMapper builds the mapper that feeds the first text view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLikeMindedInterestWidget extends QMStandardRowWidget<QMInterest> {

	public QMLikeMindedInterestWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, QMInterest qmInterests) {
		super(context, qmContext, styleSheet, qPicContext, qmInterests);
	}

	/**
	 * Takes the context, style sheet and picture context from the event; no interest object is
	 * passed here.
	 */
	public QMLikeMindedInterestWidget(Context context, QMQuickEvent qmQuickEvent) {
		super(context, qmQuickEvent.getQMContext(), qmQuickEvent.getStyleSheet(), qmQuickEvent.getQPicContext());
	}

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper<QMInterest> dataMapper = new QMPresentationWidgetDataMapper<QMInterest>(mStyleSheet);
		// With no interest object the mapper is still installed, just without text data.
		if (mQMObject != null) {
			dataMapper.setTextView1Data(mQMObject.getName());
		}
		setDataMapper(dataMapper);
	}

    public void setActionVisibility(int visibility) {
        mRightActionView.setVisibility(visibility);
    }

    @Override
    public void bindView(final View view) {
        super.bindView(view);
        // Set after the parent binding, so this save background replaces whatever the parent put
        // on the action view before it is tinted.
        mRightActionView.setBackgroundResource(R.drawable.button_save);
        BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getTitleColor());
    }
}
