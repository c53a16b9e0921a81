/*
 * Lists the user's schedule entries, building each QMMySchedule from the cursor and rendering it
 * with MyScheduleAndMeetingWidget. That widget is wired to the events, meetings, what's-on-now and
 * quick meetings components. Entries are grouped under a header showing the entry's date,
 * formatted in the selected language. Header ids are hashes of that text upper-cased, so entries
 * with the same formatted date share a section. On click, the entry's object type decides the
 * target: the event type opens event details, and the meeting type opens meeting details. A null
 * entry or any other type does nothing.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MyScheduleAndMeetingWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class MyScheduleAndMeetingWidgetCursorAdapter extends QMWidgetCursorAdapter<QMMySchedule> {
    
    protected MyScheduleDAO mMyScheduleDAO;
    protected EventDAO mEventDAO;
    protected MeetingDAO mMeetingDAO;
    /**
     * Also supplies the event DAO in the constructor, so it must be non-null when the adapter is
     * created.
     */
    protected QMEventsComponent mEventsComponent;
    
    public MyScheduleAndMeetingWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, QMStyleSheet qmStyleSheet, MyScheduleDAO myScheduleDAO, QMEventsComponent eventsComponent, MeetingDAO meetingDAO) {
        super(context, c, qmQuickEvent, qmStyleSheet);
        mMyScheduleDAO = myScheduleDAO;
        mEventsComponent = eventsComponent;
        mEventDAO = mEventsComponent.getEventDAO();
        mMeetingDAO = meetingDAO;
    }
    
    
    @Override
    protected QMMySchedule getCursorData(Cursor cursor) {
        return mMyScheduleDAO.init(cursor);
    }
    
    @Override
    protected QMWidget initWidget(QMMySchedule item) {
        // Components are looked up each time a widget is built. The casts assume the map stores
        // these exact types under these keys; a missing key yields null from the map.
        QMWhatsOnNowComponent wonComponent = (QMWhatsOnNowComponent) mQMQuickEvent.getQMComponentsByKey().get(QMWhatsOnNowComponent.getComponentKey());        
        QMQuickMeetingsComponent quickMeetings = (QMQuickMeetingsComponent)mQMQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        return new MyScheduleAndMeetingWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), item, mEventsComponent, mMeetingDAO, wonComponent, quickMeetings, mQMQuickEvent.getLocaler());
    }
    
    @Override
    public QMWidgetAction<QMMySchedule> getItemClickListener(QMMySchedule item) {
        return new QMWidgetAction<QMMySchedule>(mContext, item) {
            @Override
            public void click(View view, QMMySchedule data) throws Exception {
                // Each DAO's type name is compared against the entry's object type, with the DAO
                // name as the receiver. An entry whose object type is null therefore just fails
                // both checks instead of throwing.
                if(data != null && mEventDAO.getObjectTypeName().equals(data.getObjectType())){
                    QMComponent eventsComponent = mQMQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
                    // If no events component is registered under its key, the click ends without
                    // opening anything.
                    if(eventsComponent != null){
                        // Loads the full event by the id stored in the schedule entry; the entry
                        // itself holds only a reference.
                        QMEvent e = mEventDAO.init(data.getMyScheduleObjectId());
                        eventsComponent.showDetails(mContext, e);
                        // Invalidated only after showDetails returns, so the detail call receives
                        // the loaded event first.
                        e.invalidate();
                    }else{
                        return;
                    }
                }else if(data != null && mMeetingDAO.getObjectTypeName().equals(data.getObjectType())){
                    // Mirrors the event branch: loads the meeting by the entry's object id, shows
                    // its details, then invalidates it.
                    QMMeeting m = mMeetingDAO.init(data.getMyScheduleObjectId());
                    QMQuickMeetingsComponent quickMeetings = (QMQuickMeetingsComponent)mQMQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
                    quickMeetings.showDetails(mContext, m);
                    m.invalidate();
                }
            }
        };
    }
    
    @Override
    public long getHeaderId(int position) {
        String headerText = getHeaderViewText(position);

        // Example: two entries whose dates format to the same text produce equal upper-cased
        // strings, and so the same header id.
        return TextUtility.toUpper(headerText).hashCode();
    }
    
    @Override
    protected String getHeaderViewText(int position) {
        QMMySchedule item = mMyScheduleDAO.init(getCursor(), position);
        String formattedDate = DateTimeExtensions.formatLocaleDate(item.getDate(), 0,  mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        // A null or empty formatted date becomes "", so getHeaderId always receives a string. All
        // entries without a readable date share one header.
        return TextUtils.isEmpty(formattedDate) ? "" : formattedDate;
    }
    
}
