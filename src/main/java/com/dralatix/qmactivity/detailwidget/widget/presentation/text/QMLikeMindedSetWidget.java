/*
 * Shows one like-minded set as a standard row whose only text is the set's name. The right action
 * view carries a save drawable tinted in the title colour, and callers toggle it with
 * setActionVisibility. setDataMapper builds the mapper that feeds the first text view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLikeMindedSetWidget extends QMStandardRowWidget<QMLikeMinded> {
	
	public QMLikeMindedSetWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, QMLikeMinded qmLikeMinded) {
		super(context, qmContext, styleSheet, qPicContext, qmLikeMinded);
	}
	
	public QMLikeMindedSetWidget(Context context, QMQuickEvent qmQuickEvent) {
		// Passes a null object explicitly, so setDataMapper installs a mapper with no text.
		super(context, qmQuickEvent.getQMContext(), qmQuickEvent.getStyleSheet(), qmQuickEvent.getQPicContext(), null);
	}
	
	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper<QMLikeMinded> dataMapper = new QMPresentationWidgetDataMapper<QMLikeMinded>(mStyleSheet);
		// A missing object still yields a mapper; only the name is skipped.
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
        // Applied after the parent binding so the save background replaces the parent's, then
        // tinted in the title colour.
        mRightActionView.setBackgroundResource(R.drawable.button_save);
        BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getTitleColor());
    }

}
