/*
 * List adapter over attendees for lead generation. Rows are QMLeadGenerationAttendeeWidgets
 * grouped by the first letter of the last name with accents removed, and every row shows its
 * action view. A click opens the attendees component's detail screen with the attendee's ID as the
 * "ID" extra, and there is no login step.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLeadGenerationAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class LeadGenerationWidgetListAdapter extends
		QMWidgetListAdapter<QMAttendee> {

	public LeadGenerationWidgetListAdapter(QMQuickEvent qmQuickEvent,
			Context context, int resourceId, int headerFooterResourceId,
			List<QMAttendee> objects, QMStyleSheet styleSheet) {
		super(qmQuickEvent, context, resourceId, headerFooterResourceId,
				objects, styleSheet);
	}


	@Override
	public QMSmartTextBlockWidget createRowWidget(QMAttendee obj) {
		QMLeadGenerationAttendeeWidget attendeeWidget = new QMLeadGenerationAttendeeWidget(getContext(),
				mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), obj);
		attendeeWidget.setDataMapper();
		return attendeeWidget;
	}

	@Override
	public QMWidgetAction<QMAttendee> getItemClickListener(
			final QMAttendee item) {
		return new QMWidgetAction<QMAttendee>(mContext, item) {
			@Override
			public void click(View v, QMAttendee attendee) throws Exception {
				QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
				Intent i = component.getDetailIntent(mContext, null);
				Bundle args = new Bundle();
				args.putLong("ID", attendee.getId());
				i.putExtras(args);
				mContext.startActivity(i);
			}
		};
	}

	@Override
	public long getHeaderId(int position) {
		// Upper-casing before hashing puts "d" and "D" under the same header ID.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

	@Override
	public String getHeaderViewText(int position) {
        // A null item or an empty last name gives "", unlike the single space used by the
        // contact-exchange adapter. Here the first character is taken before accents are removed,
        // so "Ölsen" becomes "Ö" and then "O".
        QMAttendee obj = getItem(position);
        if(obj != null) {
        	String lastName = obj.getLastName();
        	if (TextUtility.isEmpty(lastName)) {
        		return "";
        	}
            return TextUtility.removeAccents(lastName.substring(0, 1));
        } else {
        	return "";
        }
	}
	
	/**
	 * Always true, so the action view is visible on every row whatever the base class would
	 * decide.
	 */
	@Override
	public boolean isActionViewVisible() {
		return true;
	}
}
