/*
 * Lists the event and exhibitor records linked to one landmark, reusing the universal search list
 * and its headers. initData reads the landmark id from the arguments and looks up the maps,
 * exhibitors, events and tracks components before calling the base initData.
 * initializeSearchHelpers reads those component fields, so they must be set before it runs; it
 * builds one search helper per usable component, keyed by component name. initUI then gives each
 * helper a cursor of the objects near the landmark for its component and refreshes the adapter.
 */
package com.dralatix.conference.interactivemaps.view;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.adapter.ObjectsLinkedToLandmarkWidgetListAdapter;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.tracks.QMTracksComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ObjectsLinkedToLandmarkListFragment extends UniversalSearchFragment {

	/**
	 * Stays empty unless the arguments carry "activeRecordObjectID"; the empty id is then still
	 * passed to the nearby-objects query.
	 */
	protected String mLandmarkId = "";
	private ObjectsLinkedToLandmarkWidgetListAdapter mAdapter;
	private QMInteractiveMapsComponent mMappingComponent;
	private QMExhibitorsComponent mExhibitorsComponent;
	private QMEventsComponent mEventsComponent;
	private QMTracksComponent mTracksComponent;
	/**
	 * Keyed by component name; initUI uses each key to choose which component's nearby objects to
	 * query, and the same helper objects fill the base class's mSearchDaoHelpers list.
	 */
	private Map<String, SearchDaoHelper> mLandmarkSearchDaoHelpers;
	
	public static ObjectsLinkedToLandmarkListFragment newInstance(Bundle bundle){
		ObjectsLinkedToLandmarkListFragment fragment = new ObjectsLinkedToLandmarkListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	protected void initData(Bundle bundle) {
		Bundle extras = getArguments();
		if (extras.containsKey("activeRecordObjectID")) {
			mLandmarkId = extras.getString("activeRecordObjectID");
		}
		// No menu is offered here, and onCreateOptionsMenu below is empty to match.
		setHasOptionsMenu(false);
		
		// The hosting component must be the interactive maps component, otherwise this cast throws
		// ClassCastException.
		mMappingComponent = (QMInteractiveMapsComponent) qmComponent;
		
		Map<String, ?> component_Map = qmComponent.getQMQuickEvent().getQMComponentsByKey();
		// Each lookup gives null when the event has no such component; initializeSearchHelpers
		// checks for null before using them.
		mExhibitorsComponent = (QMExhibitorsComponent) component_Map.get(QMExhibitorsComponent.getComponentKey());
		mEventsComponent = (QMEventsComponent) component_Map.get(QMEventsComponent.getComponentKey());
		mTracksComponent = (QMTracksComponent) component_Map.get(QMTracksComponent.getComponentKey());
		
		super.initData(bundle);
	}
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);

		// The adapter gets mSearchDaoHelpers, which holds the same helper objects whose cursors
		// are set in the loop below, so notifyDataSetChanged shows the new cursors.
		mAdapter = new ObjectsLinkedToLandmarkWidgetListAdapter(mContext, qmQuickEvent,styleSheet,
				mSearchDaoHelpers, mMappingComponent, mExhibitorsComponent,
				mEventsComponent);
		setListViewAdapter(mAdapter);
		mListView.setVisibility(View.VISIBLE);
		mListView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
		
		for (Map.Entry<String, SearchDaoHelper> entry : mLandmarkSearchDaoHelpers.entrySet()) {
			String componentKey = entry.getKey();
			Cursor nearbyCursor = mMappingComponent.getLandmarkDAO().getNearbyObjectsToLandmark(componentKey,mLandmarkId,mMappingComponent.getLandmarkMap());		
			entry.getValue().setCursor(nearbyCursor);
		}
		mAdapter.notifyDataSetChanged();

	}
	
	@Override
	protected void initializeSearchHelpers() {
		mLandmarkSearchDaoHelpers = new HashMap<String,SearchDaoHelper>();
		
		// Java's && binds tighter than ||, so events are listed when the events component exists
		// and either it or the tracks component is public; for example, private events with public
		// tracks still add the events helper.
		if(mEventsComponent != null && 
				(mEventsComponent.isPubliclyAvailable() || mTracksComponent != null && mTracksComponent.isPubliclyAvailable())){
			mLandmarkSearchDaoHelpers.put(mEventsComponent.getName(), new SearchDaoHelper(mEventsComponent));
			
		}
		
		if(mExhibitorsComponent != null && mExhibitorsComponent.isPubliclyAvailable()){			
			mLandmarkSearchDaoHelpers.put(mExhibitorsComponent.getName(), new SearchDaoHelper(mExhibitorsComponent));
		}
		// The list shares its helper objects with the map, so cursors set through the map in
		// initUI are seen by the adapter; HashMap order leaves the section order unspecified.
		mSearchDaoHelpers = new ArrayList<SearchDaoHelper>(mLandmarkSearchDaoHelpers.values());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}
	
	
}
