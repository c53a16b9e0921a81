package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.DateFormat;

public class QMArticleWidget extends QMStandardRowWidget<QMArticle> implements QMRowWidgetInterface<QMArticle> {
    private String mLanguage;

    public QMArticleWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, String language, QMArticle qmObject) {
        super(context, qmContext, styleSheet, qPicContext, qmObject);
        this.mStyleSheet = styleSheet;
        this.mLanguage = language;
    }

    public QMArticleWidget(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent.getQMContext(), quickEvent.getStyleSheet(), quickEvent.getQPicContext());
        this.mStyleSheet = quickEvent.getStyleSheet();
        this.mLanguage = quickEvent.getQMEventLocaleManager().getSelectedLanguage();
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());
            dataMapper.setTextView2Data(mQMObject.getCreator());
            String pubDate = mQMObject.getPubDate();
            if (!TextUtility.isEmpty(pubDate) && !pubDate.startsWith("0000")) {
                dataMapper.setTextView3Data(DateTimeExtensions.formatLocaleDate(pubDate, DateFormat.DEFAULT, mLanguage));
            }
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View view, QMRecyclerViewWidgetHolder qmWidgetHolder) {
        super.bindView(view, qmWidgetHolder);
        if (mQMObject != null) {
            textView1.setText(mQMObject.getTitle());
        }
    }
}
