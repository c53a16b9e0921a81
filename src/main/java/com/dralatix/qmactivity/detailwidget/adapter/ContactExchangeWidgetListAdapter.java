/*
 * List adapter over attendees for contact exchange. Each row is a QMAttendeeWidget built from the
 * attendee, and rows are grouped under the first accent-free letter of the last name. A click
 * opens the attendees component's detail screen with the attendee's ID, and there is no login
 * step.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class ContactExchangeWidgetListAdapter extends
		QMWidgetListAdapter<QMAttendee> {

	public ContactExchangeWidgetListAdapter(QMQuickEvent qmQuickEvent,
			Context context, int resourceId, int headerFooterResourceId,
			List<QMAttendee> objects, QMStyleSheet styleSheet) {
		super(qmQuickEvent, context, resourceId, headerFooterResourceId,
				objects, styleSheet);
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMAttendee obj) {
		QMAttendeeWidget attendeeWidget = new QMAttendeeWidget(getContext(),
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
				// The detail intent carries the attendee's ID as a long under the "ID" key.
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
		// Upper-casing before hashing makes "m" and "M" share one header ID.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

	@Override
	public String getHeaderViewText(int position) {
        // A null item or an empty last name returns a single space rather than "", so those rows
        // share one blank header. Otherwise the whole last name has its accents removed before the
        // first character is taken.
        QMAttendee obj = getItem(position);
        String text = "";
        if(obj != null) {
        	text = TextUtility.removeAccents(obj.getLastName());
        }
        if (TextUtils.isEmpty(text)){
        	return " ";
        } else {
        	text = text.substring(0, 1);
        	return text;
        }
	}
}
