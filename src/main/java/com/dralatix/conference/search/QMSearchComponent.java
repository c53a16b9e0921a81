/*
 * Provides the universal search screen as an event component: its main view is a standard list
 * activity and its main fragment a UniversalSearchFragment, while the refresh, setup and teardown
 * hooks do nothing. It declares five other components as dependencies and returns null for the
 * detail and search intents and the detail fragment, logging a warning in the detail cases.
 * isComponentSearchable reports which components the current user may search, based on whether
 * they exist and require login.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * The Universal Search component allows users to search across multiple areas
 * within the application for keywords.  The results of the search are grouped
 * by the component they were found in, for example Speakers.
 * 
 */
public class QMSearchComponent extends QMComponentBase {
	
	/**
	 * Constant name
	 */
	public static final String COMPONENT_NAME = "Search";
	
	/**
	 * Constant Key
	 */
	private static final String COMPONENT_KEY = "search";
	
	public QMSearchComponent(Context context, QMQuickEvent quickEvent){
		super(context, quickEvent);
	}

	@Override
	public void refresh() {
		// No need to implement.
	}

	@Override
	public void refresh(QMCallback callback) {
		// No need to implement.
	}

	@Override
	public void setup(Context context) {
		// No need to implement.
	}

	@Override
	public void tearDown() {
		// No need to implement.
	}
	
	@Override
	public void onPostSetup(Context context){
		super.onPostSetup(context);
	}

	@Override
	protected Set<String> getDependentComponentKeys() {
		// Built fresh on every call, so a caller changing the returned set affects no other
		// caller.
		Set<String> dependent = new HashSet<String>();
		dependent.add(QMAttendeesComponent.getComponentKey());
		dependent.add(QMDocumentsComponent.getComponentKey());
		dependent.add(QMEventsComponent.getComponentKey());
		dependent.add(QMExhibitorsComponent.getComponentKey());
		dependent.add(QMSpeakersComponent.getComponentKey());
		return dependent;
	}
	
	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("Detail Intent for Search is currently unsupported. ");
		return null;
	}
	
	@Override
	public QMFragment getDetailFragment(Context context,QMObject object) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Search is currently unsupported. ");
		return null;
	}
	
	@Override
	public Intent getSearchIntent(Context context) {
		//Currently No search view supported 
		return null;
	}
	
	@Override
	public Intent getMainViewIntent(Context context){
		// The two extras tell the list activity which component and which event it shows.
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}
	
	@Override
	public QMFragment getMainFragment(Bundle bundle){
		// The incoming bundle goes through the base class's prepareBundle before the fragment is
		// built from it.
		bundle = prepareBundle(bundle);
		return UniversalSearchFragment.newInstance(bundle);
	}
	
	/**
	 * Tells whether a given component should be searchable
	 * */
	public boolean isComponentSearchable(String name){
		// Looks the component up by name, not key, so an unknown name gives false. A found
		// component is searchable when it needs no login, or when it needs login and a user is
		// logged in; for example, a login-only component while signed out gives false.
		QMComponent component = getQMQuickEvent().getQMComponentsByName().get(name);
		if(component != null){
			if(component.isLoginRequired()){
				if(getQMQuickEvent().getQMUserManager().getUserLoggedIn()){
					return true;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	public static String getComponentKey(){
		return COMPONENT_KEY;
	}

	public static String getComponentName(){
		return COMPONENT_NAME;
	}
	
}
