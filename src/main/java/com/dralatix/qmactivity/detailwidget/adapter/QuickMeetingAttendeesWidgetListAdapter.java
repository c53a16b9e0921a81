/*
 * Lists attendee-meeting links as rows, each shown by a QMQuickMeetingAttendeeWidget. Each widget
 * receives its link, the attendee DAO and one meeting object shared by all rows. Rows get no click
 * action and use the base class's single empty header.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMQuickMeetingAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class QuickMeetingAttendeesWidgetListAdapter extends QMWidgetListAdapter<QMAttendeeMeetingsLink>{

    protected QMAttendee attendee;
    protected QMMeeting mMeeting;
    protected AttendeeDAO mAttendeeDAO;

    public QuickMeetingAttendeesWidgetListAdapter(QMQuickEvent quickEvent, Context context, int resource, int textViewResourceId, List<QMAttendeeMeetingsLink> objects, QMStyleSheet styleSheet, AttendeeDAO attendeeDAO, MeetingDAO meetingDAO) {
        super(quickEvent, context, resource, textViewResourceId, objects, styleSheet);
        this.mAttendeeDAO = attendeeDAO;
        // The meeting is created once, from meetingDAO.init(), when the adapter is built and is
        // handed to every row widget. The meeting DAO itself is not kept.
        this.mMeeting = meetingDAO.init();
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMAttendeeMeetingsLink data) {
        // Each call creates a new widget, because the base getView builds one per row on every
        // call.
        return new QMQuickMeetingAttendeeWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), data, mAttendeeDAO, mMeeting);
    }

    @Override
    public QMWidgetAction<QMAttendeeMeetingsLink> getItemClickListener(QMAttendeeMeetingsLink data) {
        // Returns null for every link, so no click action is supplied to the row widgets.
        return null;
    }

}
