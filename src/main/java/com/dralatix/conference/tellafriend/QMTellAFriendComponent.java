/*
 * Registers the tell-a-friend feature as a component whose one working entry point is
 * getMainViewIntent, which opens TellAFriendActivity with the bundle built by prepareBundle. The
 * fragment, search and detail getters all return null, and the refresh, setup and tearDown hooks
 * do nothing, so callers must use the intent route.
 */
package com.dralatix.conference.tellafriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.tellafriend.view.TellAFriendActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMTellAFriendComponent extends QMComponentBase {

	private static final String COMPONENT_KEY = "tell-a-friend";
	private static final String COMPONENT_NAME = "TellAFriend";

	public QMTellAFriendComponent(Context context, QMQuickEvent quickEvent) {
		super(context, quickEvent);
	}

	@Override
	public QMFragment getMainFragment(Bundle extras) {
		// No fragment form exists, so a host that wants this component in a fragment slot receives
		// null and has to check for it.
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		// The target activity shows no screen of its own and finishes right after handing off to
		// an email composer.
		Intent launchIntent = new Intent(context,
				TellAFriendActivity.class);
		Bundle extras = prepareBundle(context);
		launchIntent.putExtras(extras);

		return launchIntent;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	@Override
	public void refresh() {

	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject data) {
		return null;
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject data) {
		return null;
	}

	@Override
	public void refresh(QMCallback qmCallback) {

	}


	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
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
}
