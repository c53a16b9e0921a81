package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.social.binding.QMEventSocialStatusBinding;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class MyScheduleAndMeetingWidget extends QMStandardRowWidget<QMMySchedule> {
    protected QMEventSocialStatusBinding qmSocialStatusBinding;
    protected EventDAO mEventDAO;
    protected MeetingDAO mMeetingDAO;
    private QMEventsComponent mEventsComponent;
    private QMWhatsOnNowComponent mWhatsOnComponent;
    private QMQuickMeetingsComponent mQuickMeetingsComponent;
    private Localer mLocaler;


    public MyScheduleAndMeetingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, QMMySchedule qmObject, EventDAO eventDAO, MeetingDAO meetingDAO) {
        super(context, qmContext, styleSheet, qPicContext, qmObject);
        this.mEventDAO = eventDAO;
        this.mMeetingDAO = meetingDAO;
    }

    public MyScheduleAndMeetingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, QMMySchedule qmObject, QMEventsComponent eventComponent, MeetingDAO meetingDAO, QMWhatsOnNowComponent whatsOnComponent, QMQuickMeetingsComponent quickMeetingsComponent, Localer localer) {
        super(context, qmContext, styleSheet, qPicContext, qmObject);
        this.mEventsComponent = eventComponent;
        this.mEventDAO = eventComponent.getEventDAO();
        this.mMeetingDAO = meetingDAO;
        this.mWhatsOnComponent = whatsOnComponent;
        this.mQuickMeetingsComponent = quickMeetingsComponent;
        this.mLocaler = localer;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_event_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        BindingViewHolder viewHolder = new BindingViewHolder(qmSocialStatusBinding);

        viewHolder.putViewFromParent(getView(), R.id.widgetBackground);
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
        viewHolder.putViewFromParent(getView(), R.id.rightBadge);
        viewHolder.putViewFromParent(getView(), R.id.leftImage);
        viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        viewHolder.putViewFromParent(getView(), R.id.topRightImage);
        viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusLikeView);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusCommentView);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusHyphenText);

        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        if (mView != null && mView.getTag() != null) {
            qmSocialStatusBinding = (QMEventSocialStatusBinding) ((BindingViewHolder) mView.getTag()).getLayoutBinding();
        }
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject.getObjectType().equals(mEventDAO.getObjectTypeName())) {
            QMEvent event = mEventDAO.init(mQMObject.getMyScheduleObjectId());
            String startDate = DateTimeExtensions.formatTime(mContext, event.getStartTime());
            String endDate = DateTimeExtensions.formatTime(mContext, event.getEndTime());
            dataMapper.setTextView1Data(startDate + " - " + endDate);
            dataMapper.setTextView2Data(event.getTitle());
            dataMapper.setTextView3Data(event.getLocation());
            event.invalidate();
        } else if (mQMObject.getObjectType().equals(mMeetingDAO.getObjectTypeName())) {
            QMMeeting meeting = mMeetingDAO.init(mQMObject.getMyScheduleObjectId());
            String startDate = DateTimeExtensions.formatTime(mContext, Long.parseLong(meeting.getStartTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
            String endDate = DateTimeExtensions.formatTime(mContext, Long.parseLong(meeting.getEndTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
            dataMapper.setTextView1Data(startDate + " - " + endDate);
            dataMapper.setTextView2Data(meeting.getTitle());
            dataMapper.setTextView3Data(meeting.getLocation());
            meeting.invalidate();
        }

        if (null != mWhatsOnComponent) {
            if (mEventDAO.isEventOnNow(mContext, mQMObject.getMyScheduleObjectId(), mWhatsOnComponent.getPlusTimeInterval())) {
                dataMapper.setBadgeText(mLocaler.getString(L.LABEL_ON_NOW));
            }
        }

        if (null != mQuickMeetingsComponent && mQuickMeetingsComponent.isSocialEnabled()) {
            qmSocialStatusBinding.setSocialStatus(mQuickMeetingsComponent.getSocialComponent().getSocialStatusForResource(mEventsComponent.getName(), mQMObject.getMyScheduleObjectId()));
            qmSocialStatusBinding.setStylesheet(mStyleSheet);
        }


        setDataMapper(dataMapper);
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        qmSocialStatusBinding = QMEventSocialStatusBinding.inflate(inflater, parent, false);
        updateView(qmSocialStatusBinding.getRoot());

        if (mContext == null) {
            mContext = mView.getContext();
        }

        ViewHolder vh = createWidgetViewHolder();
        vh.putParent(mView);
        if (null != vh) {
            mView.setTag(vh);
        }

        return qmSocialStatusBinding.getRoot();
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextStyle(textView1, mContext.getResources().getInteger(R.integer.subtitle_text_size), mStyleSheet.getSubtitleColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(textView2, mContext.getResources().getInteger(R.integer.large_text_size), mStyleSheet.getTitleColor(), Typeface.BOLD);
        TextUtility.setTextStyle(textView3, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getBodyTextColor(), Typeface.ITALIC);
    }

}
