/*
 * A track row that feeds only the track's title into the first text view of a standard row.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTracksWidget  extends QMStandardRowWidget<QMTrack> {

    public QMTracksWidget(Context ctxt, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext, QMTrack rowData) {
        super(ctxt, qmContext, styleSheet, qPicQMContext, rowData);
        // setDataMapper builds its mapper from mStyleSheet, so the field is given the
        // constructor's style sheet here.
        mStyleSheet = styleSheet;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // With no track object the mapper is still installed, only without any title text.
        if(mQMObject !=null){
            dataMapper.setTextView1Data(mQMObject.getTitle());
        }
        setDataMapper(dataMapper);
    }
}
