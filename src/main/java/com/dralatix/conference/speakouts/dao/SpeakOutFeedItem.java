/*
 * Wraps a speak-out as an activity-feed item. The constructor takes the speak-outs and attendees
 * components from the event, and the attendee DAO from the attendees component; the getters
 * forward to the wrapped speak-out. Feed priority is the modified timestamp, the date and time
 * display values are empty, and a click opens the author's attendee profile.
 */
package com.dralatix.conference.speakouts.dao;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class SpeakOutFeedItem<T extends QMSpeakOut> extends FeedItem<T> {

	public static final int TYPE = 4;

    protected Context mContext;
	
    private AttendeeDAO mAttendeeDAO;
	private QMSpeakoutsComponent mSpeakOutsComponent;
    private QMAttendeesComponent mAttendeesComponent;
    
		
	public SpeakOutFeedItem(Context context, QMQuickEvent quickEvent, T speakOut) {
		super(context, quickEvent, speakOut);
        mContext = context;
        mSpeakOutsComponent = quickEvent.getQuickEventComponent().getSpeakoutsComponent();
		mAttendeesComponent = quickEvent.getQuickEventComponent().getAttendeesComponent();
		mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
	}

	public AttendeeDAO getAttendeeDAO() {
		return mAttendeeDAO;
	}

	public QMSpeakoutsComponent getSpeakOutsComponent() {
		return mSpeakOutsComponent;
	}

	@Override
	protected long calculatePriorityBasedOnDisplayTime() {
		// Priority is the speak-out's modified timestamp, so editing a speak-out changes its
		// priority.
		return getModifiedTimestamp();
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.SPEAKOUTS;
	}

	@Override
	public void onItemClick(Context context) {		
		// Nothing happens unless the attendees component is public.
		if(mAttendeesComponent.isPubliclyAvailable()){
		
			QMAttendee attendee = mAttendeeDAO.init(mItem.getAttendeeId());
			if(attendee.exists() && attendee.getPublish()){
	            QMFragment fragment = mAttendeesComponent.getDetailFragment(context, attendee);
	            // The fragment is embedded only when it is non-null and the click context is a
	            // FragmentActivity; otherwise the detail intent is started from that context.
	            if (fragment != null && context instanceof FragmentActivity) {
	                ActivityUtility.setActivityFragmentContent(((FragmentActivity) context), fragment, false);
	            } else {
	                Intent attendeeDetailIntent = mAttendeesComponent.getDetailIntent(context, attendee);
	                context.startActivity(attendeeDetailIntent);
	            }
			}
			// reportV2 feedItem click here
		    reportV2Analytics(mAttendeesComponent.getAnalyticComponentType(), attendee.getObjectId());				
			// Analytics are reported and invalidate is called for every loaded attendee, whether
			// or not the profile was published and shown.
			attendee.invalidate();
		}
	}
	
	
	public long getId () {
		return mItem.getId();
	}
	
	public String getAttendeeId() {
		return mItem.getAttendeeId();
	}
	
	public String getContent() {
		return mItem.getContent();
	}
	
	public String getSpeakoutId() {
		return mItem.getSpeakoutId();
	}
		
	public long getModifiedTimestamp() {
		return mItem.getModifiedTimestamp();
	}
	
	/**
	 * Both date and time display values are empty strings for speak-out items.
	 */
	@Override
	public String getDateDisplayValue(){
		return "";
	}

	@Override
	public String getTimeDisplayValue(){
		return "";
	}
}
