/*
 * Lists events for session check-in, sorting them under two headers by whether the current user is
 * checked in to each event. Each row is a QMSessionCheckInWidget built with the schedule,
 * quick-meetings and what's-on-now components from the event's component map. Clicking a row opens
 * the events component's detail screen for that event. getHeaderViewText asks the check-in DAO
 * about each position, and getHeaderId hashes the resulting label, so rows with the same label
 * share a header.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSessionCheckInWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.List;
import java.util.Map;

public class SessionCheckInWidgetListAdapter extends QMWidgetListAdapter<QMEvent>{
    private MySessionCheckInDAO mySessionCheckInDAO;
    private EventDAO eventDAO;

    public SessionCheckInWidgetListAdapter(QMQuickEvent quickEvent, Context context, MySessionCheckInDAO mySessionCheckInDAO, EventDAO eventDAO,
                                           int resource, int textViewResourceId, List<QMEvent> objects, QMStyleSheet styleSheet) {
        super(quickEvent, context, resource, textViewResourceId, objects, styleSheet);
        this.mySessionCheckInDAO = mySessionCheckInDAO;
        this.eventDAO = eventDAO;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMEvent data) {
        // The three components are looked up by key each time a row is created. A key missing from
        // the map yields null, which is passed to the widget as null.
        Map<String, QMComponent> componentMap = mQMQuickEvent.getQMComponentsByKey();
        QMMyScheduleComponent mySchedule = (QMMyScheduleComponent)componentMap.get(QMMyScheduleComponent .getComponentKey());
        QMQuickMeetingsComponent quickMeetings = (QMQuickMeetingsComponent)componentMap.get(QMQuickMeetingsComponent.getComponentKey());
        QMWhatsOnNowComponent whatsOnNow = (QMWhatsOnNowComponent)componentMap.get(QMWhatsOnNowComponent.getComponentKey());
        QMSessionCheckInWidget eventWidget = new QMSessionCheckInWidget(getContext(),
                mQMQuickEvent.getQMContext(),
                mQMQuickEvent,
                mStyleSheet,
                mQMQuickEvent.getQPicContext(),
                mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
                data,
                QMEventWidget.EventWidgetViewType.SESSION_CHECK_IN_LIST,
                mySchedule,
                quickMeetings,
                whatsOnNow,
                eventDAO,
                mQMQuickEvent.getLocaler(),
                mQMQuickEvent.getQMUserManager());
        // The data mapper is set before the widget goes back to getView, which then attaches the
        // click action and sets up, binds and styles the view.
        eventWidget.setDataMapper();
        return eventWidget;
    }

    @Override
    public QMWidgetAction<QMEvent> getItemClickListener(QMEvent data) {
        // On click, the event's id is stored under "ID" in the extras of the events component's
        // detail intent, and the activity is started from the adapter's context. This requires the
        // events component to be registered in the component map.
        return new QMWidgetAction<QMEvent>(mContext, data){
            @Override
            public void click(View view, QMEvent cursorData) throws Exception {
                QMComponent component = SessionCheckInWidgetListAdapter.this.mQMQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
                Intent detailIntent = component.getDetailIntent(SessionCheckInWidgetListAdapter.this.mContext, null);
                Bundle b = new Bundle();
                b.putLong("ID", cursorData.getId());
                detailIntent.putExtras(b);
                SessionCheckInWidgetListAdapter.this.mContext.startActivity(detailIntent);
            }
        };
    }

    /**
     * The id is the hash of the label, so all checked-in events share one id and all others share
     * another. Consecutive rows with equal ids are grouped under one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        return getHeaderViewText(position).hashCode();
    }

    /**
     * Queries the check-in DAO for every position, using the current user's attendee id and the
     * event's event id rather than its row id.
     */
    @Override
    public String getHeaderViewText(int position) {
        QMEvent event = getItem(position);
        return (mySessionCheckInDAO.hasSessionCheckedInEvent(mQMQuickEvent.getQMUserManager().getUserAttendeeId(), event.getEventId()))
                ? mLocaler.getString(L.LABEL_CURRENTLY_CHECKED_IN)
                : mLocaler.getString(L.LABEL_PREVIOUS_CHECKED_IN);
    }

}
