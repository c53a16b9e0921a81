/*
 * Shows a list of social comments as comment widget rows and decides what a tap on a row opens. A
 * new widget and a new click action are built for each item. On a click, the commenter is loaded
 * through the attendee DAO and their attendee id is compared with the current user's attendee id
 * to pick the target screen. The list given to the constructor is passed to the base adapter and
 * also kept here for counting, so changes to that list show up in getCount.
 */
package com.dralatix.conference.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSocialCommentWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class SocialCommentsWidgetListAdapter
        extends QMWidgetListAdapter<QMSocialCommentObject> {

    /**
     * Shared by every row widget and by click handling to load the attendee who wrote a comment.
     */
    protected AttendeeDAO mAttendeeDAO;

	private ArrayList<QMSocialCommentObject> commentList;
	
	public SocialCommentsWidgetListAdapter(Context context,
			ArrayList<QMSocialCommentObject> commentList,
			QMQuickEvent quickEvent, QMStyleSheet styleSheet,
            AttendeeDAO attendeeDAO) {
		super(quickEvent, context, 0, 0, commentList, styleSheet);
        mAttendeeDAO = attendeeDAO;
        this.commentList = commentList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing; an empty list also yields zero.
		if (commentList != null && commentList.size() > 0) {
			return commentList.size();
		} else {
			return 0;
		}
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMSocialCommentObject additionalItem) {
		return new QMSocialCommentWidget(getContext(),
                mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet,
                mQMQuickEvent.getQPicContext(), additionalItem, mAttendeeDAO);
	}

	@Override
	public QMWidgetAction<QMSocialCommentObject> getItemClickListener(QMSocialCommentObject additionalItem) {
		return new QMWidgetAction<QMSocialCommentObject>(
				mContext, additionalItem) {

			@Override
			public void click(View view, QMSocialCommentObject additionalItem) {

                // The author is looked up by the comment's attendee id on every click rather than
                // cached, so the result reflects the DAO's current data.
                QMAttendee whoCommented =  mAttendeeDAO.init(additionalItem.getAttendeeId());

                // Own comments open the comment editor, other published attendees open their profile
                if(whoCommented.getAttendeeId().equals(mQMQuickEvent.getQMUserManager().getUserAttendeeId())){
                    // The social component is found by its key and cast. The intent gets the
                    // comment's target component, target id, text and string id, so the post
                    // screen receives the existing comment's data.
                    Intent intent = ((QMSocialComponent)mQMQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey())).getCommentPostIntent(
                            mContext, additionalItem.getTargetComponent(), additionalItem.getTargetId(), additionalItem.getComment(), additionalItem.getStringId());
                    mContext.startActivity(intent);
                }else{
                    // An author who is not published gets no action, so tapping their comment does
                    // nothing.
                    if (whoCommented.getPublish()) {
                        Intent viewProfileIntent = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey()).getDetailIntent(
                                mContext, whoCommented);
                        mContext.startActivity(viewProfileIntent);
                    }
                }
                // Runs after both branches, including when no activity was started.
                whoCommented.invalidate();
			}
		};
	}
}
