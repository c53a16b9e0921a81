/*
 * Handles taps on universal search results shown against one map: each tapped object is resolved
 * to a landmark on that map, then either handed to a caller-supplied callback or opened on the map
 * screen. The adapter keeps the map id and the optional callback from construction. The click
 * action built in getItemClickListener reads both. It first looks the object up as an event and
 * then as an exhibitor, through the maps component's landmark DAO and its landmark map.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class LandmarkSearchExpandableWidgetListAdapter extends UniversalSearchExpandableWidgetListAdapter {

	/**
	 * Map whose landmarks are searched; passed unchanged to the landmark lookups and to the map
	 * launch.
	 */
	private String mMapId;
    /**
     * When non-null, taps report the landmark here instead of starting an activity.
     */
    QMCallback<QMLandmark> callback;
	
	public LandmarkSearchExpandableWidgetListAdapter(Context context,
			QMQuickEvent qmQuickEvent,
			QMStyleSheet styleSheet,
			ArrayList<SearchDaoHelper> searchableComponents,
            String mapId, QMCallback<QMLandmark> callback) {
		super(context, qmQuickEvent, styleSheet, searchableComponents);
		mMapId = mapId;
        this.callback = callback;
	}

	
	@Override
	public com.dralatix.qmactivity.detailwidget.action.QMWidgetAction<QMObject> getItemClickListener(final QMObject qmObject, QMComponent qmComponent) {
		return new QMWidgetAction<QMObject>(mContext, qmObject){
			
			@Override
        	public void click(View v, QMObject qmObject) {
        		QMInteractiveMapsComponent qmMapsComponent = mQMQuickEvent.getQuickEventComponent().getInteractiveMapsComponent();

                QMLandmark landmark = null;
    			LandmarkDAO mLandmarkDAO = qmMapsComponent.getLandmarkDAO();
				// The lookup by object id is restricted to mMapId. An object that matches both an
				// event and an exhibitor resolves to the event's landmark, because the exhibitor
				// lookup only runs when this one returns null.
				landmark = mLandmarkDAO.getLandmarkForObject(QMEventsComponent.getComponentName(), qmObject.getObjectId(), mMapId, qmMapsComponent.getLandmarkMap());

    			if(landmark == null) {
					landmark = mLandmarkDAO.getLandmarkForObject(QMExhibitorsComponent.getComponentName(), qmObject.getObjectId(), mMapId, qmMapsComponent.getLandmarkMap());	
				}

				// The callback receives null when neither lookup found a landmark.
				if(callback != null){
                    callback.done(landmark, null);
                } else {
                    Intent mapsIntent = qmMapsComponent.launchMapWithLandmark(mContext, landmark, mMapId);
                    if (mapsIntent != null){
                        MapDAO mapDAO = qmMapsComponent.getMapDAO();
                        // The map name becomes the screen title only when a map DAO is available;
                        // otherwise the intent starts without that extra.
                        if (mapDAO != null){
                            QMMap qmMap = mapDAO.init(mMapId);
                            mapsIntent.putExtra("activity_title", qmMap.getName());
                            qmMap.invalidate();
                        }

                        mContext.startActivity(mapsIntent);
                    }
                }

                // Invalidated last, after both the callback path and the intent path have used it.
                if(landmark != null){
                    landmark.invalidate();
                }
    		}
		};
	}
	
}
