/*
 * Turns each cursor row into a QMMeeting through the meeting DAO and shows it in a
 * MeetingInvitationAndResponseWidget. Rows are grouped under one of two localized headers. The
 * choice depends on whether the meeting is an invite for the signed-in user's attendee id or a
 * response. getHeaderId hashes the upper-cased header text, so rows with the same label fall into
 * the same section. A click looks up the quick meetings component by key and asks it to show the
 * meeting's details.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MeetingInvitationAndResponseWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class MeetingInvitationsAndResponseWidgetCursorAdapter extends QMWidgetCursorAdapter<QMMeeting> {

	protected MeetingDAO mMeetingDAO;
	protected AttendeeMeetingsLinkDAO mMeetingLinksDAO;
	/**
	 * Taken once from the quick event in the constructor and used only to pick header labels.
	 */
	protected Localer mLocaler;

	public MeetingInvitationsAndResponseWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, QMStyleSheet qmStyleSheet, MeetingDAO meetingDAO, AttendeeMeetingsLinkDAO attendeeMeetingsLinkDAO) {
		super(context, c, qmQuickEvent, qmStyleSheet);
		mMeetingDAO = meetingDAO;
		mMeetingLinksDAO = attendeeMeetingsLinkDAO;
		mLocaler = mQMQuickEvent.getLocaler();
	}

	@Override
	protected QMMeeting getCursorData(Cursor cursor) {
		// Builds the meeting from whatever row the cursor is currently on.
		return mMeetingDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMMeeting item) {
		return new MeetingInvitationAndResponseWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(),item, mMeetingLinksDAO);
	}

	@Override
	protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
		// Base binding runs first and the right view is shown afterwards. The cast relies on
		// initWidget in this class creating only MeetingInvitationAndResponseWidget instances.
		super.bindContents(holder, context, cursor);
		((MeetingInvitationAndResponseWidget) mWidget).showRightView();
	}

	@Override
	public QMWidgetAction<QMMeeting> getItemClickListener(QMMeeting item) {
		return new QMWidgetAction<QMMeeting>(mContext, item) {
			@Override
			public void click(View view, QMMeeting data) throws Exception {
				// The cast assumes the map holds a QMQuickMeetingsComponent under this key. click
				// is declared to throw, so a failure here propagates to whoever calls click.
				QMQuickMeetingsComponent quickMeetings = (QMQuickMeetingsComponent)mQMQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
				quickMeetings.showDetails(mContext, data);
			}
		};
	}
	
	@Override
	public long getHeaderId(int position) {
		// Positions whose header text matches once upper-cased get the same id. For example, every
		// invite row yields the hash of the upper-cased invites label, so they all share one
		// header.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}
	
	@Override
	protected String getHeaderViewText(int position) {
		// Loads the row at the requested position instead of relying on the cursor's current row.
		QMMeeting item = mMeetingDAO.init(getCursor(),position);
		// An invite addressed to the user's attendee id gets the invites title; every other
		// meeting is labelled as a response.
		if (item.isInvite(mQMQuickEvent.getQMUserManager().getUserAttendeeId())) {
			return mLocaler.getString(L.LABEL_MEETING_INVITES_TITLE);
		} else {
			return mLocaler.getString(L.LABEL_INVITE_RESPONSES_TITLE);
		}
		
	}
	
}
