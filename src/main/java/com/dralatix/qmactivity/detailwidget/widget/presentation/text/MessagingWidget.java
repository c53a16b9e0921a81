package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.DateFormat;

public class MessagingWidget extends QMStandardRowWidget<QMMessage> {
    protected MessageDAO mMessageDAO;

    private String mLanguage;

    public MessagingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, String language, QMMessage qmObject, MessageDAO messageDAO) {
        super(context, qmContext, styleSheet, qPicContext, qmObject);
        this.mMessageDAO = messageDAO;
        this.mLanguage = language;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        String date = DateTimeExtensions.formatLocaleDateTime(mContext, Long.parseLong(mQMObject.getSentTime()), DateFormat.FULL, mLanguage);
        if (QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mQMObject.getFolderType())) {
            dataMapper.setTextView1Data(mQMObject.getSenderName());
        } else {
            dataMapper.setTextView1Data(mQMObject.getReceipientName());
        }

        dataMapper.setTextView2Data(mQMObject.getSubject());
        QMWidgetStyle qmWidgetStyle = new QMWidgetStyle();
        qmWidgetStyle.setTextAlignment(Gravity.START);
        qmWidgetStyle.setTextSize(mContext.getResources().getInteger(R.integer.large_text_size));
        qmWidgetStyle.setTextColor(mStyleSheet.getSubtitleColor());
        qmWidgetStyle.setMaxLines(2);
        dataMapper.setTextView2Style(qmWidgetStyle);
        dataMapper.setTextView3Data(date);
        setDataMapper(dataMapper);

    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        view.setLongClickable(true);
        mRightActionView.setMinimumHeight(0);
        mRightActionView.setMinimumWidth(0);
        if (QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mQMObject.getFolderType())) {
            if (!mQMObject.getIsRead()) {
                Drawable indView = mContext.getResources().getDrawable(R.drawable.image_unread_ind);
                BitmapDrawableUtility.styleDrawable(indView, mStyleSheet.getHeaderBarColor());
                mRightActionView.setBackground(indView);
                TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
            } else {
                mRightActionView.setBackgroundResource(0);
                TextUtility.setViewVisibility(mRightActionView, View.GONE);
            }
        } else {
            mRightActionView.setBackgroundResource(0);
            TextUtility.setViewVisibility(mRightActionView, View.GONE);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextStyle(textView1, mContext.getResources().getInteger(R.integer.subtitle_text_size), mStyleSheet.getTitleColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(textView2, mContext.getResources().getInteger(R.integer.large_text_size), mStyleSheet.getSubtitleColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(textView3, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getBodyTextColor(), Typeface.NORMAL);
    }
}
