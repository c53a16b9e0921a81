/*
 * Renders like-mindedness results as attendee widget rows grouped under percentage headers. Each
 * row's attendee is loaded by id through the supplied DAO, both to build its widget and, on click,
 * to open the detail view of the like-minded attendees component found in the event's component
 * map. Header grouping and header text both come from the row's like-mindedness score.
 */
package com.dralatix.conference.attendees.likeminded.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class LikeMindedAttendeeWidgetListAdapter extends QMWidgetListAdapter<QMAttendeeLikeMindedness> {
    // MEMBERS
    protected AttendeeDAO mAttendeeDAO;


    public LikeMindedAttendeeWidgetListAdapter(QMQuickEvent context, Context mContext, int rowResId, int mHeaderResId, List<QMAttendeeLikeMindedness> rowItems, QMStyleSheet styleSheet, AttendeeDAO attendeeDAO) {
        super(context, mContext, rowResId, mHeaderResId, rowItems, styleSheet);
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMAttendeeLikeMindedness rowItem) {
        // The attendee is loaded by id each time a row widget is built.
        QMAttendee attendee = mAttendeeDAO.init(rowItem.getAttendeeId());
        QMAttendeeWidget widget = new QMAttendeeWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), attendee);
        widget.setDataMapper();
        return widget;
    }

    @Override
    public QMWidgetAction<QMAttendeeLikeMindedness> getItemClickListener(QMAttendeeLikeMindedness item) {

        return new QMWidgetAction<QMAttendeeLikeMindedness>(mContext, item) {
            @Override
            public void click(View v, final QMAttendeeLikeMindedness rowItem) throws Exception {

                // The component is looked up by key each click rather than held, so the event must
                // have one registered under that key for the detail intent to be built.
                QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(
                        QMLikeMindedAttendeesComponent.getComponentKey());

                Intent intent = component.getDetailIntent(LikeMindedAttendeeWidgetListAdapter.this.mContext, null);
                QMAttendee  attendee = mAttendeeDAO.init(rowItem.getAttendeeId());
                intent.putExtra("ID", attendee.getId());
                LikeMindedAttendeeWidgetListAdapter.this.mContext.startActivity(intent);
                // Invalidated once its ID has been put into the intent and the activity has been
                // started.
                attendee.invalidate();

            }


        };
    }

    @Override
    public long getHeaderId(int position) {
        // The cast truncates, so scores 87.2 and 87.9 share header id 87.
        return (long) getItem(position).getLikeMindedness();
    }

    @Override
    public String getHeaderViewText(int position) {
        // Rounds rather than truncates: 87.6 gives "88%" while its header id is 87; the doubled
        // percent sign prints one literal percent sign.
        return String.format("%d%%", Math.round(getItem(position).getLikeMindedness()));
    }

}
