/*
 * Wraps one event as an activity-feed entry with display getters for title, location, date and
 * times, plus the list of speakers linked to the event. The constructor looks up the speaker and
 * event DAOs, queries speakers by the event id, and keeps both the open cursor and the list built
 * from it. tearDown closes that cursor, so the item must be torn down once it is no longer used.
 * On click, the event is reloaded by id and opened either as a fragment in the host activity or
 * through a detail intent. Analytics is then reported, and the reloaded event is invalidated.
 */
package com.dralatix.conference.events.dataSource;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class PopularEventsFeedItem<T extends QMEvent> extends FeedItem<T> {
	public static final int TYPE = 2;

	/**
	 * Stays open from construction until tearDown. speakerList is built from this cursor.
	 */
	private Cursor mCursor;
	private ArrayList<QMSpeaker> speakerList;
	private EventDAO eventDAO;
	private SpeakerDAO speakerDAO;

	public PopularEventsFeedItem(Context context, QMQuickEvent quickEvent,
			T item) {
		super(context, quickEvent, item);
		// Must run before the speaker query on the next line, because speakerDAO is still null
		// until it is assigned here.
		initializeDAOs(quickEvent);
		mCursor = speakerDAO.getSpeakersByEventId(item.getEventId());
		speakerList = speakerDAO.getSpeakers(mCursor);

	}

	private void initializeDAOs(QMQuickEvent quickEvent) {
		speakerDAO = quickEvent.getQuickEventComponent().getSpeakersComponent().getSpeakerDAO();
	
		eventDAO = quickEvent.getQuickEventComponent().getEventsComponent().getEventDAO();
	}


	public ArrayList<QMSpeaker> getSpeakerList() {
		return speakerList;
	}

	@Override
	public void tearDown() {
		super.tearDown();
		// Closes the speaker cursor opened in the constructor. tearDown must not run before that
		// cursor has been created.
		mCursor.close();
	}

	@Override
	public String getTimeDisplayValue() {
		// Shows the stored start-time string exactly as it is, with no formatting.
		return mItem.getStartTime();
	}

	@Override
	public String getDateDisplayValue() {
		return mItem.getEventDate();
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.EVENTS;
	}

	@Override
	public void onItemClick(Context context) {
		QMComponent eventsComponent = mQMQuickEvent.getQuickEventComponent().getEventsComponent();

		// Loads a fresh QMEvent by id rather than reusing mItem, and both navigation and analytics
		// use this fresh copy.
		QMEvent event = eventDAO.init(mItem.getEventId());
		QMFragment frag = eventsComponent.getDetailFragment(context, event);
		// The fragment path needs both a detail fragment from the component and a FragmentActivity
		// context. If either is missing, the event opens through the component's detail intent
		// instead.
		if (frag != null && context instanceof FragmentActivity) {
			ActivityUtility.setActivityFragmentContent((FragmentActivity)context, frag, false);
		} else {
			Intent sessionDetailIntent = eventsComponent.getDetailIntent(context, event);
			context.startActivity(sessionDetailIntent);
		}

		reportV2Analytics(eventsComponent.getAnalyticComponentType(), event.getObjectId());
		
		// Invalidated only after navigation and analytics have read from it, so it is the last use
		// of the reloaded event.
		event.invalidate();
	}


	public String getTitle() {
		return mItem.getTitle();
	}


	public String getLocation() {
		return mItem.getLocation();
	}


	public String getStartTime() {
		return mItem.getStartTime();
	}


	public String getEndTime() {
		return mItem.getEndTime();
	}


	public String getEventDate() {
		return mItem.getEventDate();
	}

	public T getEvent() {
		return mItem;
	}
}
