/*
 * Presents conference tracks as a standard list and hands everything beyond the list to the events
 * component. setup must run before any list call, since it creates the TrackDAO that getListData,
 * getListAdapter and getDetailObject use. getListData takes the DAO's listing cursor and puts a
 * synthetic full schedule row in front of it. Detail and search requests look up the events
 * component by key and return its intents or fragment, which is why that key is declared as a
 * dependency.
 */
package com.dralatix.conference.tracks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.tracks.dao.TrackDAO;
import com.dralatix.conference.tracks.dao.TrackDAOCore;
import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.conference.tracks.view.TrackListFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.TracksWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMTracksComponent extends QMComponentBase implements
		QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	private static final String COMPONENT_KEY = "tracks";
	private static final String COMPONENT_NAME = "Tracks";
	private static final String TRACKS_COMPONENT_TYPE = "Tracks";

	/**
	 * Id written into the _id column of the synthetic full schedule row that addAllButtonToData
	 * prepends.
	 */
	public static final long ALL_ID = -100;
	/**
	 * Null until setup runs; setTrackDAO replaces it.
	 */
	private TrackDAO mTrackDAO;

	public QMTracksComponent(Context context, QMQuickEvent qmQuickEvent) {
		super(context, qmQuickEvent);
	}

	@Override
	public void setup(Context context) {
		mTrackDAO = new TrackDAOCore(getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getQMEventLocaleManager(),
				getDatabaseManager(), getQMQuickEvent());
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}

	@Override
	protected Set<String> getDependentComponentKeys() {
		// Declares the events component as required, since the detail and search methods cast it
		// out of the component map and call it.
		Set<String> keys = new HashSet<String>();
		keys.add(QMEventsComponent.getComponentKey());
		return keys;
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		// The cast assumes the entry under the events key is a QMEventsComponent. qmObject is not
		// used, so every track opens the same events main view and only the extras added by
		// getDetailComponentIntent set one track apart from another.
		QMEventsComponent eventComponent = (QMEventsComponent) getQMQuickEvent()
				.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
		return eventComponent.getMainViewIntent(context);
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		QMEventsComponent eventsComponent = (QMEventsComponent) getQMQuickEvent()
				.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
		return eventsComponent.getMainFragment(null);
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent launchIntent = new Intent(context,
				QMStandardListFragmentActivity.class);
		Bundle extras = prepareBundle(context);
		launchIntent.putExtras(extras);

		return launchIntent;
	}

	@Override
	public QMFragment getMainFragment(Bundle extras) {
		// Unlike getMainViewIntent, this builds the bundle from the incoming extras, and the list
		// fragment receives that bundle as its arguments.
		Bundle bundle = prepareBundle(extras);
		QMFragment fragment = new TrackListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		QMEventsComponent eventComponent = (QMEventsComponent) getQMQuickEvent()
				.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
		return eventComponent.getSearchIntent(context);
	}

	public TrackDAO getTrackDAO() {
		return mTrackDAO;
	}

	public void setTrackDAO(TrackDAO trackDAO) {
		this.mTrackDAO = trackDAO;
	}

	@Override
	public String getAnalyticComponentType() {
		return COMPONENT_NAME;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	@Override
	public String getListHeaderMessage(Context context) {
		return null;
	}

	@Override
	public int getPlaceholderResourceId() {
		return 0;
	}

	@Override
	public String getPlaceholderImageName() {
		return "bg_tracks";
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context context, ContextMenu menu,
			View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {

	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
			Cursor data) {

	}

	@Override
	public boolean getOnOptionsItemSelected(Context context, MenuItem item,
			Cursor data) {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context context, MenuItem item,
			Cursor data) {
		return false;
	}

	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context context) {
		// Requires setup to have run. The DAO cursor goes through addAllButtonToData, so a listing
		// of n tracks yields n plus one rows, or null if the DAO returns null.
		return addAllButtonToData(context, mTrackDAO.getListingData());
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
		TracksWidgetListAdapter listAdapter = new TracksWidgetListAdapter(
				context, data, getQMQuickEvent(),
				getQMQuickEvent().getStyleSheet(), mTrackDAO);
		return listAdapter;
	}

	@Override
	public String getListTitle(Context context) {
		return getLocaler().getString(L.LABEL_EMPTY_TRACKS_TITLE,
				getComponentName());
	}

	// Prepends a "full schedule" row with id ALL_ID to the track listing
	private Cursor addAllButtonToData(Context context, Cursor cursor) {
		// A null cursor passes through unchanged, so no synthetic row is added when there is no
		// listing.
		if (cursor == null) {
			return cursor;
		}

		String[] cursorColumns = cursor.getColumnNames();
		// Any column not matched below stays null in the synthetic row.
		Object[] cursorColumnObjects = new Object[cursorColumns.length];

		MatrixCursor matrixCursor = new MatrixCursor(cursorColumns);

		// Example: for the columns _id, title, sortOrder, qmActive and color, the row becomes
		// ALL_ID, the localized full schedule label, 0, 1 and null. Indexes taken from the source
		// cursor fit the MatrixCursor because both share the same column array.
		for (String key : cursorColumns) {
			if ("_id".equals(key)) {
				cursorColumnObjects[cursor.getColumnIndex(key)] = ALL_ID;
			} else if ("sortOrder".equals(key)) {
				cursorColumnObjects[cursor.getColumnIndex(key)] = 0;
			} else if ("qmActive".equals(key)) {
				cursorColumnObjects[cursor.getColumnIndex(key)] = 1;
			} else if ("title".equals(key)) {
				cursorColumnObjects[cursor.getColumnIndex(key)] = getQMQuickEvent()
						.getLocaler().getString(
								L.BUTTON_FULL_SCHEDULE);
			}
		}

		matrixCursor.addRow(cursorColumnObjects);

		// The MatrixCursor goes first, so the full schedule row sits at position 0 and the track
		// rows follow in the DAO's order.
		Cursor[] cursors = new Cursor[2];
		cursors[0] = matrixCursor;
		cursors[1] = cursor;

		cursor = new MergeCursor(cursors);
		return cursor;
	}

	@Override
	public Boolean isAllowedToDisplayObject(QMObject qmObject) {
		// Only tracks are filtered: a track shows only when publish equals 1, and an object of any
		// other type is always allowed.
		if (qmObject instanceof QMTrack) {
			QMTrack qmTrack = (QMTrack) qmObject;
			if (qmTrack.getPublish() == 1) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public QMObject getDetailObject(String dataObjId) {
		// Builds the track from its id through the DAO, so setup must have run first.
		return getTrackDAO().init(dataObjId);
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position,
			long id, Cursor data) {
		return null;
	}

	@Override
	public Intent getDetailComponentIntent(Context context, QMObject qmObject) {

		// Example: a track with id T1 and title Keynotes yields the events main intent carrying
		// EVENT_TRACKS_TRACK_ID T1 and activity_title Keynotes. A non-track object yields null.
		if (qmObject instanceof QMTrack) {

			QMTrack qmTrack = (QMTrack) qmObject;
			Bundle extras = new Bundle();
			extras.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID,
					qmTrack.getTrackId());
			extras.putString("activity_title",
					qmTrack.getTitle());

			Intent data = getDetailIntent(context, qmObject);

			// putExtras adds these keys to the events intent, replacing any entries with the same
			// keys.
			data.putExtras(extras);

			return data;
		} else {
			return null;
		}

	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
			long id, Cursor data) {
		return null;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refresh(QMCallback qmCallback) {
	}

	@Override
	public void tearDown() {
	}
}
