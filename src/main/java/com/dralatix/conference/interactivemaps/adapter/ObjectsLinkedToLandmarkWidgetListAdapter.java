/*
 * Shows objects linked to a landmark as search results and, on tap, puts the detail screen for
 * that object into an activity. The caller supplies the events, exhibitors and interactive maps
 * components at construction. The click action picks the exhibitors or the events component by
 * comparing the row's component key, then asks that component for a detail fragment.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class ObjectsLinkedToLandmarkWidgetListAdapter extends UniversalSearchExpandableWidgetListAdapter {
	private QMEventsComponent mEventsComponent;
	private QMExhibitorsComponent mExhibitorsComponent;
	private QMInteractiveMapsComponent mInteractiveMapsComponent;
	public ObjectsLinkedToLandmarkWidgetListAdapter(
			Context context,
			QMQuickEvent qmQuickEvent,
			QMStyleSheet styleSheet,
			ArrayList<SearchDaoHelper> searchableDaoList,
			QMInteractiveMapsComponent qMInteractiveMapsComponent,
			QMExhibitorsComponent qMExhibitorsComponent,
			QMEventsComponent mEventsComponent) {
		super(context, qmQuickEvent, styleSheet, searchableDaoList);
		this.mInteractiveMapsComponent = qMInteractiveMapsComponent;
		this.mExhibitorsComponent = qMExhibitorsComponent;
		this.mEventsComponent = mEventsComponent;
	}

	/**
	 * Packs a component id, an object id, a screen title and an app id into a Bundle under fixed
	 * keys. For example, component "x" and object 42 give component_id="x" and ID=42.
	 */
	protected Bundle createBundle(String componentId, long objectId, String activityTitle, String snapAppId) {
		Bundle bundle = new Bundle();
		bundle.putString("component_id", componentId);
		bundle.putLong("ID", objectId);
		bundle.putString("activity_title", activityTitle);
		bundle.putString("snapEventAppId", snapAppId);
		return bundle;
	}
	
	/**
	 * Overload keyed by a component key string rather than a QMComponent. componentKey must be
	 * non-null, because click calls equals on it.
	 */
	public QMWidgetAction<QMObject> getItemClickListener(final QMObject qmObject, final String componentKey) {
		return new QMWidgetAction<QMObject>(mContext, qmObject){
			
			@Override
        	public void click(View v, QMObject qmObject) {
				// The component is looked up in the quick event's registry by key. Keys other than
				// the exhibitors and events keys leave the tap with no visible effect.
				QMComponent qmComponent = mQMQuickEvent.getQMComponentsByKey().get(componentKey);
				createBundle(qmComponent.getComponentId(), qmObject.getId(), mQMQuickEvent.getLocaler().getString(L.LABEL_DETAILS), mQMQuickEvent.getAppId());
				if(componentKey.equals(QMExhibitorsComponent.getComponentKey())) {
					QMFragment exhibitorDetailFragment = mExhibitorsComponent.getDetailFragment(mContext, qmObject);
					// The fragment is placed into the activity returned by the same component that
					// built it.
					ActivityUtility.setActivityFragmentContent(mExhibitorsComponent.getFragmentActivity(mContext), exhibitorDetailFragment, false);
				} else if(componentKey.equals(QMEventsComponent.getComponentKey())) {
					QMFragment eventsDetailFragment = mEventsComponent.getDetailFragment(mContext, qmObject);
					ActivityUtility.setActivityFragmentContent(mEventsComponent.getFragmentActivity(mContext), eventsDetailFragment, false);
				}
    		}
		};
	}
}
