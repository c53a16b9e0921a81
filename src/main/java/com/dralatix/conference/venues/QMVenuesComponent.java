/*
 * Registers venues as a component of the event app. setup builds the venue DAO from the event's
 * context, locale manager and database manager, and onPostSetup builds the list provider around
 * this component. The intent and fragment factories put the prepared bundle and a localized
 * details title into the arguments for three screens: venue details, the standard list, and a web
 * map view. Detail lookups by key and the publish check go through the DAO and the venue model.
 * Search and refresh do nothing beyond a warning or an empty body.
 */
package com.dralatix.conference.venues;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.dao.VenueDAOImpl;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference.venues.view.VenueDetailViewFragmentHelper;
import com.dralatix.conference.venues.view.details.VenueDetailsFragment;
import com.dralatix.conference.venues.view.details.VenueDetailsFragmentActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMWebViewOptions;

public class QMVenuesComponent extends QMComponentBase {
	
	private final static String COMPONENT_NAME = "Venues";
	private final static String COMPONENT_KEY = "venues";
	/**
	 * Built in setup and replaceable through setVenueDAO. getDetailObject and the list provider
	 * read it, so setup must run before either is used.
	 */
	private VenueDAO mVenueDAO;
    /**
     * Created in onPostSetup, so getListFragmentInterface returns null until that has run.
     */
    private VenuesStandardListFragmentImpl mStandardListFragmentProvider;
	
	public QMVenuesComponent(Context context, QMQuickEvent quickevent) {
		super(context, quickevent);
	}
	
	@Override
	public void setup(Context context) {
		mVenueDAO = new VenueDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
	}
	
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Passes the component itself rather than the DAO, so the provider reads getVenueDAO on
        // each query and sees a DAO later swapped in through setVenueDAO.
        mStandardListFragmentProvider = new VenuesStandardListFragmentImpl(this, getLocaler());
    }
	
	@Override
	public void tearDown() {
	}
	
	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		// The given object goes to prepareBundle. List clicks pass null here and add the row ID to
		// the extras afterwards.
		Intent intent = new Intent(context, VenueDetailsFragmentActivity.class);
		Bundle b = prepareBundle(context, object);
		b.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		intent.putExtras(b);
		return intent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject object) {
		QMFragment fragment = new VenueDetailsFragment();
		Bundle b = prepareBundle(context, object);
		b.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		Bundle b = prepareBundle(context);
		intent.putExtras(b);
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		bundle = prepareBundle(bundle);
		QMFragment fragment = new QMStandardListFragment<>();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public Intent getSearchIntent(Context context) {
		// Only logs a warning, so callers always get null and must handle it.
		QL.with(getQMQuickEvent().getQMContext(), this).w("Search Intent for Venue is currently unsupported.");
		return null;
	}
	
	public Intent getDetailFileMapIntent(Context context) {
		// Opens a web activity with only the prepared bundle and the details title, while the
		// fragment version below also turns on zooming through the web view options.
		Intent intent = new Intent(context, QMWebActivity.class);
		Bundle b = prepareBundle(context);
		b.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		intent.putExtras(b);
		return intent;
	}
	
	public Fragment getDetailFileMapFragment(Context context) {
		Bundle b = prepareBundle(context);
		b.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		b.putParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS, new QMWebViewOptions()
		.enableZooming(true));
		return QMWebFragment.newInstance(b);
	}

	@Override
	public void refresh() {
		//for now do nothing
	}

	@Override
	public void refresh(QMCallback qmCallback) {
		//for now do nothing
	}
	
	public VenueDAO getVenueDAO() {
		return mVenueDAO;
	}
	
	public void setVenueDAO(VenueDAO venueDAO) {
		mVenueDAO = venueDAO;
	}
	
	public static String getComponentKey(){
		return COMPONENT_KEY;
	}
	
	public static String getComponentName(){
		return COMPONENT_NAME;
	}

	@Override
	public String getPlaceholderImageName() {
		return "bg_venues";
	}

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mStandardListFragmentProvider;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new VenueDetailViewFragmentHelper(getQMQuickEvent());
    }

	@Override
	public QMObject getDetailObject(String key) {
		// Loads the venue by key through the DAO, which is null until setup has run.
		return mVenueDAO.init(key);
	}

	@Override
	public Boolean isAllowedToDisplayObject(QMObject object) {
		// Only venues are filtered: any other object passes, while a venue passes only when
		// getPublish returns exactly 1, so a value of 0 or 2 hides it.
		if(object instanceof QMVenue) {
			if(((QMVenue) object).getPublish() != 1) {
				return false;
			}
		}
		return true;
	}
}
