/*
 * Shows leaderboard entries from an in-memory list in a recycler view. Each holder gets a
 * leaderboard widget built with no entry, the event's style sheet and contexts, and the attendee
 * DAO. The widget's data mapper is set before its view is inflated, and entries are then bound to
 * holders one by one. Clicking an entry loads the attendee by id and opens that attendee's details
 * in the attendees component if the record exists, and otherwise logs an error.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameLeaderboardWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMGameLeaderboardRecyclerViewArrayListAdapter extends QMRecyclerViewArrayListAdapter<QMGameLeaderboardWidget, QMLeaderboardAttendee, QMGameLeaderboardRecyclerViewArrayListAdapter.ViewHolder> {

    protected AttendeeDAO mAttendeeDAO;
    /**
     * Kept here because the superclass constructor takes only the context and list; widget setup,
     * component lookup and logging all read it.
     */
    protected QMQuickEvent mQMQuickEvent;

    public QMGameLeaderboardRecyclerViewArrayListAdapter(Context context,
                                                         ArrayList<QMLeaderboardAttendee> leaderboardAttendees,
                                                         QMQuickEvent quickEvent,
                                                         AttendeeDAO attendeeDAO) {
        super(context, leaderboardAttendees);
        mAttendeeDAO = attendeeDAO;
        mQMQuickEvent = quickEvent;
    }

    @Override
    public Filter getFilter() {
        // No Filter object is offered, and filter below returns null for any query, so this class
        // does no filtering.
        return null;
    }

    @Override
    protected ArrayList<QMLeaderboardAttendee> filter(CharSequence charSequence) {
        return null;
    }

    @Override
    public QMWidgetAction<QMLeaderboardAttendee> getItemClickListener(QMLeaderboardAttendee object) {

        // The attendees component is looked up by its key on each call, so a click opens details
        // in whatever component the event registers under that key.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMLeaderboardAttendee>(mContext, component, object) {
            @Override
            public void click(View view, QMLeaderboardAttendee object) {
                QMAttendee attendee = mAttendeeDAO.init(object.getLeaderboardAttendeeId());
                // Guards against ids with no stored attendee: those are logged rather than shown.
                if (attendee.exists()) {
                    getComponent().showDetails(getContext(), getBundle(), attendee, isThirdPanel());
                } else {
                    QL.with(mQMQuickEvent.getQMContext(), this).e("attempted to view non-existent attendee");
                }
            }
        };
    }

    @Override
    protected QMGameLeaderboardWidget initWidget() {
        // Built with a null entry because one widget serves a holder and gets its entry only on
        // bind.
        QMGameLeaderboardWidget leaderboardWidget = new QMGameLeaderboardWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), null, mAttendeeDAO);
        leaderboardWidget.setDataMapper();
        return leaderboardWidget;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, QMLeaderboardAttendee object) {
        // After the superclass step the holder binds the entry itself through ViewHolder.bind,
        // which only delegates to the superclass holder.
        super.onBindViewHolder(holder, object);
        holder.bind(object);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The widget is created and configured first because its createView supplies the row view
        // the holder wraps.
        QMGameLeaderboardWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new ViewHolder(view, widget);
    }

    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMLeaderboardAttendee, QMGameLeaderboardWidget> {
        public ViewHolder(View itemView, QMGameLeaderboardWidget widget) {
            super(QMGameLeaderboardRecyclerViewArrayListAdapter.this, itemView, widget);
        }

        @Override
        public void bind(QMLeaderboardAttendee gameLeaderboard) {
            super.bind(gameLeaderboard);
        }
    }
}
