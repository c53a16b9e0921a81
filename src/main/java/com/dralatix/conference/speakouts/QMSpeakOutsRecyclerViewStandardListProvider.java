/*
 * Provides the data, adapter, click navigation and menus for a recycler list of speak-outs under
 * one topic, optionally narrowed to one hashtag. setTopic and setHashtag must be called before
 * getListData, because the DAO query reads both fields at that point. The adapter also gets the
 * attendee DAO, looked up from the event's attendees component. A tap loads the speak-out, then
 * its attendee, and opens the attendee detail only when that attendee exists and is published. The
 * context menu is off, and the options menu is inflated without handling any item.
 */
package com.dralatix.conference.speakouts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.speakouts.adapter.QMSpeakOutRecyclerViewCursorAdapter;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class QMSpeakOutsRecyclerViewStandardListProvider implements
		QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSpeakOut> {

	/**
	 * Source of the event, the DAOs and the placeholder; only getPlaceholderDrawable checks it for
	 * null, and every other method dereferences it directly.
	 */
	protected QMSpeakoutsComponent mSpeakoutsComponent;
	/**
	 * Passed to both DAO queries and to the adapter, and returned as the component object id,
	 * where null becomes "".
	 */
	private String mTopic;
	/**
	 * Null or empty selects the query without a hashtag; any other value adds it as an extra
	 * argument.
	 */
	private String mHashtag;
	private Localer mLocaler;

	public QMSpeakOutsRecyclerViewStandardListProvider(QMSpeakoutsComponent speakoutsComponent, Localer localer) {
		mSpeakoutsComponent = speakoutsComponent;
		mLocaler = localer;
	}

	public void setTopic(String topic) {
		mTopic = topic;
	}

	public void setHashtag(String hashtag) {
		mHashtag = hashtag;
	}

	@Override
	public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
		return new QMRecyclerViewCursorLoaderHelper();
	}

	@Override
	public Cursor getListData(Context context) {
		// Both branches pass the topic and 0, 0 to the DAO; the only difference is the hashtag
		// argument.
		if (TextUtility.isEmpty(mHashtag)) {
			return mSpeakoutsComponent.getSpeakOutDAO().getAllTopicSpeakOutsWithLimit(mTopic, 0, 0);
		}

		return mSpeakoutsComponent.getSpeakOutDAO().getAllTopicSpeakOutsWithLimit(mTopic, 0, 0, mHashtag);
	}

	@Override
	public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
		// The same lookup as in both click handlers; a missing entry in the map gives null and the
		// next line throws.
		QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mSpeakoutsComponent.getQMQuickEvent()
				.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
		AttendeeDAO attendeeDAO = attendeesComponent.getQPAttendeeDAO();
		return new QMSpeakOutRecyclerViewCursorAdapter(context, cursor, mSpeakoutsComponent.getQMQuickEvent(),
				mSpeakoutsComponent.getSpeakOutDAO(), mSpeakoutsComponent.getMyFlaggedContentDAO(), attendeeDAO,
				mSpeakoutsComponent, mTopic);
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_speakout;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
		// The id is that of the tapped speak-out row; the speak-out is loaded only to read its
		// attendee id, which then loads the attendee.
		String attendeeId = mSpeakoutsComponent.getSpeakOutDAO().init(id).getAttendeeId();

		QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mSpeakoutsComponent.getQMQuickEvent()
				.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());

		QMAttendee attendee = attendeesComponent.getQPAttendeeDAO().init(attendeeId);
		// A missing or unpublished attendee returns null, so the tap leads nowhere.
		if (attendee.exists() && attendee.getPublish()) {
			Fragment actualFragment;
			// The fragment is created without the attendee object, so the bundle set just below is
			// the only way it learns which attendee to show.
			actualFragment = attendeesComponent.getDetailFragment(context, null);
			QL.with(mSpeakoutsComponent.getQMQuickEvent().getQMContext(), this).i("Item clicked: " + attendee.getId());

			Bundle bundle = new Bundle();
			bundle.putLong("ID", attendee.getId());

			actualFragment.setArguments(bundle);
			return actualFragment;
		}
		return null;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
		// Unlike the fragment variant, this passes the attendee object to getDetailFragment and
		// may swap the fragment in itself.
		String attendeeId = mSpeakoutsComponent.getSpeakOutDAO().init(id).getAttendeeId();

		QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mSpeakoutsComponent.getQMQuickEvent()
				.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());

		QMAttendee attendee = attendeesComponent.getQPAttendeeDAO().init(attendeeId);
		if (attendee.exists() && attendee.getPublish()) {
			QMFragment actualFragment;
			actualFragment = attendeesComponent.getDetailFragment(context, attendee);
			QL.with(mSpeakoutsComponent.getQMQuickEvent().getQMContext(), this).i("Item clicked: " + attendee.getId());

			// Show the attendee detail in place when possible, otherwise hand back an intent
			if (actualFragment != null && context instanceof FragmentActivity) {
				ActivityUtility.setActivityFragmentContent((FragmentActivity) context, actualFragment, false);
			} else {
				// The intent comes from the attendees component and carries the attendee id under
				// "ID".
				Intent intent = attendeesComponent.getDetailIntent(context, null);
				Bundle bundle = new Bundle();
				bundle.putLong("ID", attendee.getId());
				intent.putExtras(bundle);
				return intent;
			}
		}
		// Null is returned both when the attendee is not shown and after the fragment has been
		// placed in the activity, so a null result does not mean nothing happened.
		return null;
	}

	@Override
	public String getListHeaderMessage(Context context) {
		// Both the header message and the title use the empty speak-out labels.
		return mLocaler.getString(L.LABEL_EMPTY_SPEAKOUT_MESSAGE);
	}

	@Override
	public String getListTitle(Context context) {
		return mLocaler.getString(L.LABEL_EMPTY_SPEAKOUT_TITLE);
	}

	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		// Guards against a null component, unlike the other methods.
		return mSpeakoutsComponent == null ? null : mSpeakoutsComponent.getPlaceholderDrawable(context);
	}

	@Override
	public void getOnCreateContextMenu(Context context, Menu menu, String tag) {
		// Does nothing, which matches getRegisterForContextMenu returning false.
		return;

	}

	@Override
	public boolean getOnContextItemSelected(Context context, MenuItem item, String tag) {
		return false;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
		// Inflates the speak-out menu, not the standard list menu used by the topics provider.
		inflater.inflate(R.menu.menu_speakout, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
		// Returns false for every item, so this provider handles none of the inflated menu's
		// actions.
		return false;
	}

	@Override
	public String getComponentObjectId() {
		// Returns the topic, or "" when no topic has been set.
		if (mTopic != null) {
			return mTopic;
		}
		return "";
	}

	@Override
	public boolean shouldSendV2Data() {
		return true;
	}

}
