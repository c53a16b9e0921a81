/*
 * Decides which activity opens the home screen: the drawer activity or MainEventActivity. setup
 * must run before getMainViewIntent, because it creates the preference manager that method reads.
 * Detail requests are routed to the drawer intent. The component declares the banner ads, logon,
 * push messaging, search, settings and web view components as dependencies, and several remaining
 * overrides are empty or return null.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabevan.sdkui.R;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class QMStartComponent extends QMComponentBase {

	public QMStartComponent(Context context, QMQuickEvent quickevent) {
		super(context, quickevent);
	}

	/**
	 * Null until setup runs, and getMainViewIntent dereferences it without a check.
	 */
	QMSharedPreferenceManager mSharedPreferenceManager;

	@Override
	protected Set<String> getDependentComponentKeys() {
		Set<String> params = new HashSet<String>();
		params.add(QMBannerAdsComponent.getComponentKey());
		params.add(QMLogonComponent.getComponentKey());
		params.add(QMPushMessagingComponent.getComponentKey());
		params.add(QMSearchComponent.getComponentKey());
		params.add(QMSettingsComponent.getComponentKey());
		params.add(QMWebViewComponent.getComponentKey());
		return params;
	}

	@Override
	public void setup(Context context) {
		setName(getComponentName());
		mSharedPreferenceManager = new QMSPManagerImpl(context);
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject contentAction) {
		// Every detail request, whatever the content action, opens the drawer activity with the
		// component's base bundle.
		return getMainDrawerIntent(context);
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		// When the stored "settingDev_showDrawerMainEvent" flag is true (default false), the
		// drawer intent is returned no matter what the container type is.
		boolean showMenuDrawerMainEvent = mSharedPreferenceManager
				.getBooleanSharedPreferences("settingDev_showDrawerMainEvent",
						false);
		QMHomeScreenContainer nineIconhomeScreenContainer = getQMQuickEvent()
				.getHomeScreenContainerByPosition(
						QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
		// useDrawer becomes true only when a main container exists and its type is component or
		// none. A nineIcon type, any other type, or a missing container leaves it false. For
		// example, type component gives the drawer intent, while a missing container with
		// disable9icon false gives the MainEventActivity intent.
		boolean useDrawer = false;
		if (nineIconhomeScreenContainer != null) {

			if (!nineIconhomeScreenContainer.getContainerType().equals(
					QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.nineIcon)) {

				if (nineIconhomeScreenContainer.getContainerType().equals(
						QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.component)) {
					useDrawer = true;
				} else if (nineIconhomeScreenContainer.getContainerType()
						.equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.none)) {
					useDrawer = true;
				}
			}

		}
		
		if(showMenuDrawerMainEvent){
			return getMainDrawerIntent(context);
		}
		// MainEventActivity is chosen only when useDrawer is false and the R.bool.disable9icon
		// resource is false; if either is true, the drawer intent is returned instead.
		if (!useDrawer && !context.getResources().getBoolean(R.bool.disable9icon)) {
			return getMain9IconIntent(context);
		} else {
			return getMainDrawerIntent(context);
		}
	}

	public Intent getMain9IconIntent(Context context) {
		Intent mainNineIconIntent = new Intent(context, MainEventActivity.class);
		Bundle extras = prepareBundle(context);
		// Only this path adds fragmentIgnoreBackground=true on top of the bundle from
		// prepareBundle.
		extras.putBoolean("fragmentIgnoreBackground", true);
		mainNineIconIntent.putExtras(extras);
		return mainNineIconIntent;
	}

	public Intent getMainDrawerIntent(Context context) {
		Intent mainDrawerIntent = new Intent(context, MainDrawerActivity.class);
		Bundle extras = prepareBundle(context);
		mainDrawerIntent.putExtras(extras);
		return mainDrawerIntent;
	}

	/**
	 * Also used by setup as the component's display name.
	 */
	public static final String getComponentName() {
		return "Start";
	}

	@Override
	public void refresh() {

	}

	@Override
	public void tearDown() {

	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getAnalyticsName() {
		return "Home";
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject contentAction) {
		return null;
	}

	@Override
	public QMFragment getMainFragment(Bundle extras) {
		return null;
	}

	@Override
	public void refresh(QMCallback callback) { }
}
