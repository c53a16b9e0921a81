/*
 * Defines a container component whose only screen is a view pager. That screen opens either as
 * CommunityViewPagerActivity through an intent or as a CommunityViewPagerFragment, in both cases
 * with arguments built by prepareBundle. It declares the logon, web view and Twitter components as
 * dependencies. Refresh, detail and search requests are not handled here: each logs a warning, and
 * the detail and search methods return null. Setup and tear-down do nothing, and onPostSetup only
 * defers to the base class.
 */
package com.dralatix.conference.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.community.view.CommunityViewPagerActivity;
import com.dralatix.conference.community.view.CommunityViewPagerFragment;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMCommunityComponent extends QMComponentBase{

	private static final String COMPONENT_KEY = "community";
	private static final String COMPONENT_NAME = "Community";

	public QMCommunityComponent(Context context, QMQuickEvent quickEvent) {
		super(context, quickEvent);
	}

	@Override
	public void setup(Context context) {
	}

	@Override
	public void tearDown() {
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}

	@Override
	protected Set<String> getDependentComponentKeys() {
		// A fresh set is built on each call and holds the three component keys this component
		// depends on.
		Set<String> set = new HashSet<String>();
		set.add(QMLogonComponent.getComponentKey());
		set.add(QMWebViewComponent.getComponentKey());
		set.add(QMTwitterComponent.getComponentKey());
		return set;
	}

	@Override
	public void refresh() {
		QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Community Component");
	}

	@Override
	public void refresh(QMCallback callback) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Community Component");
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("getDetailIntent is supported by the individual comopnents and not the community component.");
		// Callers asking this component for a detail view get null and must handle it.
		return null;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("getDetailFragment is supported by the individual comopnents and not the community component.");
		// As with the intent, no detail fragment is built here; only the warning is logged.
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, CommunityViewPagerActivity.class);
		intent.putExtras(prepareBundle(context));
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		return CommunityViewPagerFragment.newInstance(prepareBundle(bundle));
	}

	@Override
	public Intent getSearchIntent(Context context) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the Community Component");
		// Search is not offered for this component, so callers receive null here.
		return null;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}
}
