/*
 * Registers the banner-ads feature with the event framework. setup builds the banner data-access
 * object from the quick event's context, locale manager and database manager.
 * createBannerAdController then passes this component to a new rotating-banner controller, which
 * reads that object once in its constructor, so setup has to run before any controller is created.
 * The feature has no screens, search or refresh of its own, so its view and intent hooks return
 * null and its refresh and teardown hooks do nothing.
 */
package com.dralatix.conference.bannerads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.dao.BannerAdDAOImpl;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.bannerads.view.BannerAdControllerCore;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMBannerAdsComponent extends QMComponentBase{
	private static final String COMPONENT_KEY = "banner-ads";
	private static final String COMPONENT_NAME = "Banner Ads";
	
	/**
	 * Null until setup runs or setBannerAdDAO assigns it, so a controller built before then would
	 * hold null.
	 */
	private BannerAdDAO bannerAdDAO;
	
	public QMBannerAdsComponent(Context context, QMQuickEvent quickEvent) {
		super(context, quickEvent);
	}
	
	public BannerAdDAO getBannerAdDAO() {
		return this.bannerAdDAO;
	}
	
	@Override
	public void setup(Context context) {
		this.bannerAdDAO = new BannerAdDAOImpl(
				getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getQMEventLocaleManager(),
				getDatabaseManager());
	}
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}
	
	/**
	 * Replaces the data-access object, but controllers already created keep the one they read at
	 * construction.
	 */
	public void setBannerAdDAO(BannerAdDAO bannerAdDAO){
		this.bannerAdDAO = bannerAdDAO;
	}
	
	public BannerAdController createBannerAdController(Context context, ImageView imageView, BannerAdCallback callback){
		return new BannerAdControllerCore(context, getQMQuickEvent().getQMContext(), this, imageView, callback, getQMQuickEvent());
	}
	
	public static String getComponentKey(){
		return COMPONENT_KEY;
	}
	
	public static String getComponentName() {
		return COMPONENT_NAME;
	}
	
	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		return null;
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		return null;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		return null;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	@Override
	public void refresh() {}

	@Override
	public void refresh(QMCallback qmCallback) {}

	@Override
	public void tearDown() {}
}
