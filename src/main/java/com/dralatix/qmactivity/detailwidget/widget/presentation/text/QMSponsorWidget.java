/*
 * Shows one sponsor as a large-image row, with the company name as the first text row and the
 * sponsor image with a caller-given placeholder. The second constructor takes its context, style
 * sheet, image loader and localer from a QMQuickEvent and starts without a sponsor.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSponsorWidget extends QMLargeImageRowWidget<QMSponsor> {


    public QMSponsorWidget(Context context,
                           QMContext qmContext,
                           QMStyleSheet qStyleSheet,
                           QPicQMContext qPicQMContext,
                           Localer localer,
                           QMSponsor qmSponsor,
                           Drawable placeholderDrawable,
                           boolean relative) {
        super(context, qmContext, qStyleSheet, qPicQMContext, localer, qmSponsor, placeholderDrawable, relative);
    }

    /**
     * Passes null as the sponsor, so until one is attached the mapper built in setDataMapper
     * carries no text or image.
     */
    public QMSponsorWidget(Context context, QMQuickEvent quickEvent, Drawable placeholderDrawable, boolean relative) {
        super(context,
                quickEvent.getQMContext(),
                quickEvent.getStyleSheet(),
                quickEvent.getQPicContext(),
                quickEvent.getLocaler(),
                null,
                placeholderDrawable, relative);
    }


    @Override
    protected void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<QMSponsor>(mStyleSheet);

        if (null != mQMObject) {
            dataMapper.setTextView1Data(mQMObject.getCompany());
            String imageToShow = mQMObject.getImageUrl();
            // The given placeholder drawable is passed along with the URL, and a null
            // transformation applies no crop to the loaded image.
            dataMapper.setImageView1(imageToShow, mPlaceholderDrawable, "",null);

        }
        setDataMapper(dataMapper);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_sponsor_widget;
    }


}
