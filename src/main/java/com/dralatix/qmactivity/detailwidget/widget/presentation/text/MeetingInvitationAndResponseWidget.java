package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.DateFormat;

public class MeetingInvitationAndResponseWidget extends QMStandardRowWidget<QMMeeting> {
    protected AttendeeMeetingsLinkDAO mMeetingLinksDAO;
    protected QMQuickEvent mQuickEvent;

    public MeetingInvitationAndResponseWidget(Context context, QMContext qmContext, QMQuickEvent quickEvent, QMStyleSheet styleSheet, QPicQMContext qPicContext, QMMeeting qmObject, AttendeeMeetingsLinkDAO meetingLinksDAO) {
        super(context, qmContext, styleSheet, qPicContext, qmObject);
        this.mQuickEvent = quickEvent;
        this.mMeetingLinksDAO = meetingLinksDAO;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        String date = DateTimeExtensions.formatLocaleDate(mQMObject.getMeetingDate(),
                DateFormat.FULL,
                mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        String startDate = DateTimeExtensions.formatTime(mContext, Long.parseLong(mQMObject.getStartTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
        String endDate = DateTimeExtensions.formatTime(mContext, Long.parseLong(mQMObject.getEndTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
        dataMapper.setTextView1Data(date + " " + startDate + " - " + endDate);
        dataMapper.setTextView2Data(mQMObject.getTitle());
        dataMapper.setTextView3Data(mQMObject.getLocation());
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        String attendeeIdStr = mQuickEvent.getQMUserManager().getUserAttendeeId();
        QMAttendeeMeetingsLink link = mMeetingLinksDAO.init(mQMObject.getMeetingId(), attendeeIdStr);

        if (link.exists() && link.getStatus().equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.Accepted.name()) &&
                mQMObject.getStatus().equalsIgnoreCase(QMMeeting.MEETING_STATUS.Cancelled.name())) {
            link.setStatus(QMMeeting.MEETING_RESPONSE.CancelPending.name());
            link.setIsRead("0");
            try {
                link.save();
            } catch (Exception ex) {
                QL.with(mQuickEvent.getQMContext(), this).d("Unable to mark invite as pending for cancel " + ex.getMessage());
            }
        }

        mRightActionView.setMinimumHeight(0);
        mRightActionView.setMinimumWidth(0);
        if ((link.exists() && "0".equals(link.getIsRead()))
                || mQMObject.isResponse(attendeeIdStr)) {
            Drawable indView = mContext.getResources().getDrawable(R.drawable.image_unread_ind);
            BitmapDrawableUtility.styleDrawable(indView, mStyleSheet.getHeaderBarColor());
            mRightActionView.setBackgroundDrawable(indView);
        } else {
            mRightActionView.setBackgroundResource(0);
        }
        link.invalidate();
        showRightView();
    }

    @Override
    public void showRightView() {
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
    }
}
