/*
 * Searches events and exhibitors that are tied to landmarks on one interactive map, and acts on
 * the landmark the user picks. initData finds the map id from the "map_record_ID" argument, or
 * from the first listed map when that argument is absent, before the base search fragment
 * continues. initializeSearchHelpers adds one LandmarkSearchDao for each component that is present
 * and searchable, and each DAO's loader asks the mapping component's landmark DAO for matches on
 * mMapId. The adapter receives this fragment as its QMCallback, and done either returns the
 * landmark id to a waiting caller or opens the map on that landmark.
 */
package com.dralatix.conference.interactivemaps.view.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.adapter.LandmarkSearchExpandableWidgetListAdapter;
import com.dralatix.conference.interactivemaps.dao.LandmarkObjectBaseDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;
import java.util.Map;

public class LandmarkSearchFragment extends UniversalSearchFragment implements QMCallback<QMLandmark>{

	
	/**
	 * Map identifier that scopes every search query and the map launch. It stays null when the
	 * fragment has no arguments.
	 */
	private String mMapId;
	private QMEventsComponent mEventsComponent;
	private QMExhibitorsComponent mExhibitorsComponent;
	private QMInteractiveMapsComponent mMappingComponent;
	private QMTracksComponent mTracksComponent;


	public static LandmarkSearchFragment newInstance(Bundle extras) {	 
		// A null extras bundle is replaced with an empty one, so getArguments is non-null whenever
		// the fragment comes from this factory.
		Bundle fragmentArguments = extras;
		if (fragmentArguments == null) {
			fragmentArguments = new Bundle();
		}
		LandmarkSearchFragment af = new LandmarkSearchFragment();
		af.setArguments(fragmentArguments);

		return af;
	}
	
	@Override
	protected void initUI(Bundle b) {
		super.initUI(b);
		// The adapter uses mMapId and mSearchDaoHelpers as they stand at this point, and it gets
		// this fragment as the callback for landmark picks.
		mAdapter = new LandmarkSearchExpandableWidgetListAdapter(mContext, qmQuickEvent, styleSheet, mSearchDaoHelpers, mMapId, this);
		setListViewAdapter(mAdapter);
		mListView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
	}


	@Override
	protected void initData(Bundle b) {
		// A component that is not configured comes back as null from the key map, which is why
		// later code checks the events and exhibitors components for null.
		Map<String, QMComponent> componentMap = getQMQuickEvent().getQMComponentsByKey();
		mEventsComponent = (QMEventsComponent) componentMap.get(QMEventsComponent.getComponentKey());
		mExhibitorsComponent = (QMExhibitorsComponent) componentMap.get(QMExhibitorsComponent.getComponentKey());
		mMappingComponent = (QMInteractiveMapsComponent) componentMap.get(QMInteractiveMapsComponent.getComponentKey());
		mTracksComponent = (QMTracksComponent) componentMap.get(QMTracksComponent.getComponentKey());

		if (getArguments() != null) {
			long recordId = getArguments().getLong("map_record_ID", -1);
			MapDAO mapDAO = mMappingComponent.getMapDAO();
			QMMap map;
			// -1 is the default when "map_record_ID" is missing. In that case the first map in the
			// listing data is loaded only to read its id, and is then invalidated.
			if (recordId==-1){
				map = mapDAO.init(mapDAO.getListingData());
				mMapId = map.getMapId();
				map.invalidate();
			} else {
				mMapId = mapDAO.getMapIdByRecordId(recordId);		
			}
		}
		
		// The base call comes last, so the components and mMapId are already set when the base
		// class continues.
		super.initData(b);
	}

	@Override
	protected void initializeSearchHelpers() {
		// The list is rebuilt on each call. It can hold zero, one or two helpers, depending on
		// which components exist and have search enabled.
		mSearchDaoHelpers = new ArrayList<SearchDaoHelper>();
		if(mEventsComponent != null && mEventsComponent.isSearchAvailable()){
			mSearchDaoHelpers.add(new LandmarkSearchDao(mEventsComponent,QMEventsComponent.getComponentName()));
		}
		if(mExhibitorsComponent != null && mExhibitorsComponent.isSearchAvailable()){
			mSearchDaoHelpers.add(new LandmarkSearchDao(mExhibitorsComponent,QMExhibitorsComponent.getComponentName()));

		}
	}


	@Override
	public void done(QMLandmark landmark, Exception exception) {
		// Only the presence of the key matters, not its value. A caller started for a result gets
		// the landmark's record id under "ID", and the activity finishes.
		if (getArguments() != null && getArguments().containsKey("activityIsCalledForReturn")){			
			Bundle extras = new Bundle();
			extras.putLong("ID", landmark.getId());
			Intent returnIntent = new Intent();
			returnIntent.putExtras(extras);
			getActivity().setResult(Activity.RESULT_OK,returnIntent);
			getActivity().finish();		
		} else {
			// A null intent means nothing is launched. The map's name becomes the launched
			// screen's title only when a MapDAO is available.
			Intent intent = mMappingComponent.launchMapWithLandmark(mContext, landmark, mMapId);
			if (intent != null){
				MapDAO mapDAO = mMappingComponent.getMapDAO();
				if (mapDAO != null){
					QMMap map = mapDAO.init(mMapId);
					intent.putExtra("activity_title", map.getName());
					map.invalidate();				
				}
				mContext.startActivity(intent);		
			}
		}
		// The landmark is invalidated on both branches after its id or data has been used.
		landmark.invalidate();
	}

	private class LandmarkSearchDao extends SearchDaoHelper {

		/**
		 * Component name used as the key into the mapping component's landmark DAO map, which
		 * selects the DAO for that kind of object.
		 */
		String componentName;
		public LandmarkSearchDao(SearchComponent component,String componentName) {
			super(component);
			this.componentName=componentName;
		}

		@Override
		public QMCustomLoaderQuery<Cursor> getCustomLoader(final String query) {
			return new QMCustomLoaderQuery<Cursor>() {
				@Override
				public Cursor getLoaderContents() {
					// The DAO is looked up each time the loader runs, not when the helper is
					// built. The search text comes from mSearchHelper, and results are limited to
					// mMapId.
					LandmarkObjectBaseDAO landmarkObjectBaseDAO = mMappingComponent.getLandmarkMap().get(componentName);
					return landmarkObjectBaseDAO.getNearbyObjectsToLandmarkFilteredBy(mSearchHelper.getQuery(), mMapId);
				}
			};
		}

	}

}
