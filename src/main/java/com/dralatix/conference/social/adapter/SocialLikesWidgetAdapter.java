/*
 * Lists attendees as attendee widget rows and opens a tapped attendee's detail screen through the
 * attendees component. The list given at construction is shared with the base adapter and is read
 * directly for the row count.
 */
package com.dralatix.conference.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class SocialLikesWidgetAdapter
        extends QMWidgetListAdapter<QMAttendee> {


    /**
     * Must not be null, since getCount reads its size without a check.
     */
    private ArrayList<QMAttendee> mList;
	
	public SocialLikesWidgetAdapter(Context context,
                                    ArrayList<QMAttendee> attendees,
                                    QMQuickEvent quickEvent,
                                    QMStyleSheet styleSheet
    ){
		super(quickEvent, context, 0, 0, attendees, styleSheet);
        mList = attendees;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMAttendee attendees) {
		// A new widget is built for each row from the event's context, style sheet and image
		// loader.
		return new QMAttendeeWidget((getContext()), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet,
                mQMQuickEvent.getQPicContext(), attendees);
	}

	@Override
	public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee attendee) {
		return new QMWidgetAction<QMAttendee>(mContext, attendee) {
			@Override
			public void click(View view, QMAttendee attendee){

				// This assumes the attendees component is registered; if it is missing the
				// lookup yields null and the call throws.
				Intent viewProfileIntent = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey()).getDetailIntent(mContext, attendee);
                // The intent is started from the adapter's context, not from the tapped view.
                mContext.startActivity(viewProfileIntent);

			}
		};
	}

}
