/*
 * Adapts leaderboard entries to the widget-list framework, and each entry becomes a leaderboard
 * widget that also gets the attendee DAO. A click on an entry uses that DAO to turn the entry's
 * attendee id into a full attendee. It then asks the attendees component, looked up from the event
 * by its key, to show that attendee's details.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameLeaderboardWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class GameLeaderboardWidgetListAdapter extends QMWidgetListAdapter<QMLeaderboardAttendee> {

    /**
     * Shared by every row widget and by each click action; set once in the constructor.
     */
    protected AttendeeDAO mAttendeeDAO;

    public GameLeaderboardWidgetListAdapter(QMQuickEvent qmQuickEvent,
                                            Context context,
                                            int numColumns,
                                            int defaultPadding,
                                            List<QMLeaderboardAttendee> leaderboardAttendeeList,
                                            QMStyleSheet styleSheet,
                                            AttendeeDAO attendeeDAO) {
        super(qmQuickEvent, context, numColumns, defaultPadding, leaderboardAttendeeList, styleSheet);
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMLeaderboardAttendee qmLeaderboardAttendee) {
        QMGameLeaderboardWidget leaderboardWidget = new QMGameLeaderboardWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), qmLeaderboardAttendee, mAttendeeDAO);
        // The data mapper is set right after construction, before the widget is handed back, the
        // same order the leaderboard recycler adapter uses in initWidget.
        leaderboardWidget.setDataMapper();
        return leaderboardWidget;
    }

    @Override
    public QMWidgetAction<QMLeaderboardAttendee> getItemClickListener(QMLeaderboardAttendee qmLeaderboardAttendee) {
        // The attendees component is looked up again on each call in the event's components-by-key
        // map, so the action targets whatever component is registered under that key.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMLeaderboardAttendee>(mContext, component, qmLeaderboardAttendee) {
            @Override
            public void click(View view, QMLeaderboardAttendee qmLeaderboardAttendee) throws Exception {
                // A leaderboard entry carries only an attendee id, so the DAO loads the attendee
                // record the details screen needs; exceptions from loading or showing propagate
                // out of click.
                QMAttendee attendee = mAttendeeDAO.init(qmLeaderboardAttendee.getLeaderboardAttendeeId());
                getComponent().showDetails(getContext(), getBundle(), attendee, isThirdPanel());
            }
        };
    }
}
