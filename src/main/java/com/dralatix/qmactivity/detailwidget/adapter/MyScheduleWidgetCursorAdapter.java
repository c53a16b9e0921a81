/*
 * Reuses the events cursor adapter for the user's schedule, passing true as the final constructor
 * flag and changing only how widgets are built. Each row becomes a QMEventWidget wired to the
 * events, my-schedule, quick meetings and what's-on-now components, looked up by key. It also
 * receives the event DAO, localizer, user manager and a trailing true flag.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;

public class MyScheduleWidgetCursorAdapter extends EventsWidgetCursorAdapter {

    public MyScheduleWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmQuickEvent, QMStyleSheet qmStyleSheet, EventDAO eventDAO, QMEventWidget.EventWidgetViewType viewType) {
        super(context, cursor, qmQuickEvent, qmStyleSheet, eventDAO, viewType, true);
    }

    @Override
    protected QMWidget initWidget(QMEvent item) {
        // Components are fetched from the map every time a widget is built. Map.get returns null
        // for a key that is not registered, and that null is passed straight into the widget.
        Map<String, QMComponent> components = mQMQuickEvent.getQMComponentsByKey();
        // Each cast assumes the map stores the matching component type under its key.
        QMEventsComponent eventComponent = (QMEventsComponent) components.get(QMEventsComponent.getComponentKey());
        QMMyScheduleComponent scheduleComponent = (QMMyScheduleComponent) components.get(QMMyScheduleComponent.getComponentKey());
        QMQuickMeetingsComponent quickMeetings = (QMQuickMeetingsComponent) components.get(QMQuickMeetingsComponent.getComponentKey());
        QMWhatsOnNowComponent wonComponent = (QMWhatsOnNowComponent) components.get(QMWhatsOnNowComponent.getComponentKey());

        // The language is read when each widget is created, so rows built later follow the current
        // selection.
        return new QMEventWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet,
                mQMQuickEvent.getQPicContext(), mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), item, mViewType,
                scheduleComponent, quickMeetings, eventComponent, wonComponent, mEventDAO,mQMQuickEvent.getLocaler(), mQMQuickEvent.getQMUserManager(), true);
    }

}
