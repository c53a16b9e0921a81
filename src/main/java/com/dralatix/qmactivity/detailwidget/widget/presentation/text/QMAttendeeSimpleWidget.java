package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.view.View;

import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMAttendeeSimpleWidget extends QMAttendeeWidget {

    private boolean photoVisible;
    private QMWidgetActionListener messageActionListener;
    private QMPresentationWidgetDataMapper dataMapper;

    public QMAttendeeSimpleWidget(QMPresentationWidgetDataMapper dataMapper) {
        this.dataMapper = dataMapper;
    }

    public void setQPicContext(QPicQMContext qPicContext) {
        this.mQPicContext = qPicContext;
    }

    @Override
    public void setDataMapper() {
        setDataMapper(this.dataMapper);
    }

    public void setStyleSheet(QMStyleSheet styleSheet) {
        this.mStyleSheet = styleSheet;
    }

    public void setMessageIconListener(QMWidgetActionListener messageActionListener) {
        this.messageActionListener = messageActionListener;
    }

    public void setPhotoVisible(boolean photoVisible) {
        this.photoVisible = photoVisible;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

}
