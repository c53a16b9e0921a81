/*
 * Specialises the events cursor adapter for a "what's on" list. Each event row is rendered as a
 * QMWhatsOnWidget that is handed the My Schedule, Quick Meetings and What's On Now components,
 * plus the event DAO, locale and user manager. The action view is always shown. Every row shares
 * header id 0 with empty header text, so all rows fall into one unlabeled group.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMWhatsOnWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;

public class WhatsOnWidgetCursorAdapter extends EventsWidgetCursorAdapter {
    public WhatsOnWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                      EventDAO eventDAO, QMEventWidget.EventWidgetViewType viewType) {
       super(context, cursor, quickEvent, styleSheet, eventDAO, viewType, false);
    }

    @Override
    protected QMWidget initWidget(QMEvent item) {
        // The three components are looked up by key for every row built. A key absent from the map
        // yields null, which the casts let through and which is passed on to the widget as is.
        Map<String,QMComponent> componentsMap = mQMQuickEvent.getQMComponentsByKey();
        QMMyScheduleComponent mDatabaseMS = (QMMyScheduleComponent) componentsMap.get(QMMyScheduleComponent.getComponentKey());
        QMQuickMeetingsComponent mDatabaseQM = (QMQuickMeetingsComponent) componentsMap.get(QMQuickMeetingsComponent.getComponentKey());
        QMWhatsOnNowComponent whatsOnNowComponent = (QMWhatsOnNowComponent) componentsMap.get(QMWhatsOnNowComponent.getComponentKey());
        // The selected language is read each time a row widget is built, so rows built after a
        // language change pick up the new language.
        QMWhatsOnWidget qmWidget = new QMWhatsOnWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), 												
				mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), item, mViewType, mDatabaseMS, mDatabaseQM,
				whatsOnNowComponent, mEventDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent.getQMUserManager());
        return qmWidget;
    }

    @Override
    public boolean isActionViewVisible() {
        return true;
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Empty header text, together with the single header id below, keeps every row in one
        // group with no label text.
        return "";
    }

    @Override
	public long getHeaderId(int position) {
		return 0;
	}

} //WhatsOnWidgetCursorAdapter
