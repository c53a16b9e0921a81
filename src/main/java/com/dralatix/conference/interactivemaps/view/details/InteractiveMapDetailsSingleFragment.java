/*
 * Single-map variant of the details fragment. bindContents reads the map record, copies only its
 * image URL and map id into an anonymous QMapModel, and then sets up the map view and the detail
 * list and starts loading the image. loadMapRegions loads the regions for that same model, and the
 * menu depends on whether a model exists.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.view.map.QMapModel;
import com.dralatix.utility.TextUtility;

/**
 * Shows one map (the "map_record_ID" argument) with its landmark regions; a landmark given as
 * "landmark_record_ID" is pinned once the image has loaded. Without a known map the empty
 * details view shows.
 */
public class InteractiveMapDetailsSingleFragment extends InteractiveMapDetailsBaseFragment {

	/**
	 * Stays null when the map record does not exist, which hides the menu items.
	 */
	private QMapModel mCurrentMap;

	public static InteractiveMapDetailsSingleFragment newInstance(Bundle args) {
		InteractiveMapDetailsSingleFragment fragment = new InteractiveMapDetailsSingleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void bindContents() {
		// One map only: the map chooser stays hidden.
		TextUtility.setViewVisibility(mMapSpinner, View.GONE);
		long mapId = configureBundle();
		final QMMap map = mapDAO.init(mapId);
		// An unknown id gives a QMMap that does not exist. It is released before the empty view is
		// bound, and mCurrentMap stays null.
		if (!map.exists()) {
			map.invalidate();
			bindEmptyDetailView();
			return;
		}
		// The values are copied out before invalidate, so the QMapModel no longer depends on the
		// released QMMap.
		final String url = map.getImageURL();
		final String qpMapId = map.getMapId();
		map.invalidate();
		mCurrentMap = new QMapModel() {
			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public String getMapId() {
				return qpMapId;
			}
		};
		setupMapView();
		setupDetailSectionList();
		loadMapImage(mCurrentMap);
	}

	@Override
	protected void loadMapRegions() {
		loadRegions(mCurrentMap);
	}

	@Override
	protected boolean getMenuItemIsVisible(int itemId) {
		// Only the landmark search is offered, and only while a map is shown.
		return mCurrentMap != null;
	}
}
