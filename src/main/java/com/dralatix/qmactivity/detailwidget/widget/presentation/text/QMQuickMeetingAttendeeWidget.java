/*
 * Builds a row for one attendee of a quick meeting from a link record that holds the attendee id,
 * a status and a response. setDataMapper loads the attendee through the DAO and fills the mapper
 * with an image, the full name, a localized status label and the response text. It then hands the
 * mapper to the parent and releases the attendee. styleView runs the parent's styling first and
 * then makes the status line bold italic.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMQuickMeetingAttendeeWidget extends QMStandardRowWidget<QMAttendeeMeetingsLink> {
	
	/**
	 * Turns the link's status into a localization key for the second text line.
	 */
	protected QMMeeting mMeeting;
	protected AttendeeDAO mAttendeeDAO;
	
	public QMQuickMeetingAttendeeWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet, QPicQMContext qpicQmContext, QMAttendeeMeetingsLink pQMObject, AttendeeDAO pAttendeeDAO, QMMeeting pMeeting) {
		super(pContext, qmContext, pStyleSheet, qpicQmContext, pQMObject);
		mStyleSheet = pStyleSheet;
		mMeeting = pMeeting;
		mAttendeeDAO = pAttendeeDAO;
	}
	
    @Override
    public void setDataMapper(){
    	// The attendee is loaded on every call and released by invalidate at the end, so it must
    	// not be kept past this method.
    	QMAttendee attendee = mAttendeeDAO.init(mQMObject.getAttendeeId());
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<QMAttendee>(mStyleSheet);
        // Uses the URL image with the default attendee drawable when there is a photo URL, or when
        // the first name does not begin with a letter or digit. Example: no URL and first name
        // "Ana" gives the initials circle; no URL and first name "#x" gives the default drawable.
        if(!TextUtils.isEmpty(attendee.getSmallImageUrl()) || !TextUtility.isFirstCharAlphanumeric(attendee.getFirstName())) {
            dataMapper.setImageView1(attendee.getSmallImageUrl(), R.drawable.image_attendee_default, "", new CropCircleTransformation());
        }
        else {
            // Need to create a circle drawable and add the circle title.
            QMCircleTextDrawable qmCircleTextDrawable = new QMCircleTextDrawable(
                    mContext,
                    attendee.getInitials(),
                    mStyleSheet.getRowHeaderTextColor(),
                    mStyleSheet.getRowHeaderBackgroundColor());
            // The URL is still passed even though it is empty; the initials circle takes the place
            // that the default drawable has in the other branch.
            dataMapper.setImageView1(attendee.getSmallImageUrl(), qmCircleTextDrawable, "", new CropCircleTransformation());
        }
        dataMapper.setTextView1Data(attendee.getFullName());
        // Turns the link status into a meeting response key, then into localized text.
        dataMapper.setTextView2Data(L.getString(mContext, mMeeting.MeetingResponseKey(mQMObject.getStatus())));
        dataMapper.setTextView3Data(mQMObject.getResponse());
        setDataMapper(dataMapper);
        // Comes after every attendee getter has been read; moving it earlier would read from a
        // released object.
        attendee.invalidate();
    }

    @Override
    public void styleView(){
        super.styleView();
        // Runs after super so that bold italic overrides any typeface the parent set on the status
        // line.
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD_ITALIC);
    }

}
