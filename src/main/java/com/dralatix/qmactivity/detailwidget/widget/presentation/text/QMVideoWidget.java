/*
 * Renders a video as a standard row. The title goes on the first text line and the duration,
 * formatted by DateTimeExtensions.getTimeString, goes on the second. The first image view shows
 * the video image cropped to a circle, with the caller's drawable handed over as the placeholder.
 * With no video set, an empty mapper is still installed, so the row binds with nothing in it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMVideoWidget extends QMStandardRowWidget<QMVideo> {

    /**
     * Supplied by the caller and used only for the image view set up in setDataMapper.
     */
    private Drawable mPlaceholder;

    public QMVideoWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picQMContext,  QMVideo object, Drawable placeholder) {
        super(context, qmContext, styleSheet, picQMContext, object);
        this.mStyleSheet = styleSheet;
        this.mPlaceholder = placeholder;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMVideo> vdda = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            vdda.setTextView1Data(mQMObject.getTitle());
            vdda.setTextView2Data(DateTimeExtensions.getTimeString(mQMObject.getDuration()));
            // A new CropCircleTransformation is created on every call, so each mapping gets its
            // own transformation instance.
            vdda.setImageView1(mQMObject.getImageUrl(), mPlaceholder, "", new CropCircleTransformation());
        }
        setDataMapper(vdda);
    }
}
