/*
 * Plugs the like-minded interests feature into the event app's component framework. setup must run
 * first, because it creates the network helper, the DAO, the list provider and the event shared
 * preferences that the other methods use. The main view opens a generic standard list whose
 * recycler provider lists sets, and the detail view opens the interest list. Per-attendee flags
 * live in the event preferences under a key prefix followed by the attendee id.
 * shouldDisplayInterestSectionInProfile counts the sets and caches that count and the first set's
 * id for the two getters that read them.
 */
package com.dralatix.conference.likeminded;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.dao.LikeMindedDAOImpl;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelper;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl;
import com.dralatix.conference.likeminded.view.LikeMindedSetListFragment;
import com.dralatix.conference.likeminded.view.details.LikeMindedInterestFragmentActivity;
import com.dralatix.conference.likeminded.view.details.LikeMindedInterestListFragment;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

public class QMLikeMindedComponent extends QMComponentBase {

	private static final String LIKE_MINDED_COMPONENT_TYPE = "LikeMinded";
	private static final String COMPONENT_KEY = "like-minded";
	private static final String COMPONENT_NAME = "Like Minded";
	/**
	 * Event-scoped preference store holding the per-attendee flags below; it is null until setup
	 * runs.
	 */
	protected QMEventSharedPreferences mSPManager;

	protected Context mContext;

	private LikeMindedDAO mLikeMindedDAO;


	protected LikeMindedNetworkHelper mNetworkHelper;

	/**
	 * Key prefixes that get the attendee id appended, so each attendee has separate flags; for
	 * example, prefix plus "A17" gives a distinct key for attendee A17.
	 */
	static final String USER_HAS_SEEN_INTERESTS = "userHasSeenInterests";
	static final String SHOULD_SHOW_USER_TOAST = "shouldShowUserAlert";

	/**
	 * Both values stay 0 until shouldDisplayInterestSectionInProfile runs, and they are
	 * overwritten every time it runs.
	 */
	private int mNumberOfLikeMindedSets;
	private long mSingleSetId;

	private LikeMindedStandardListProvider likeMindedStandardListProvider;

    public QMLikeMindedComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

	@Override
	public void setup(Context context) {
        // The network helper is built from the event's own network manager, so calls made through
        // it belong to this event.
        QMQuickEvent quickEvent = getQMQuickEvent();
        NetworkManagerInterface networkManager = quickEvent.getQuickEventComponent().getNetworkManager();
		mNetworkHelper = new LikeMindedNetworkHelperImpl(quickEvent, networkManager);
		likeMindedStandardListProvider = new LikeMindedStandardListProvider(this);

		// Until setup reaches this line, getLikeMindedDAO returns null, and the adapters that read
		// the DAO in their constructors hold that null.
		mLikeMindedDAO = new LikeMindedDAOImpl(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

		mSPManager = getQMQuickEvent().getEventSharedPreferences();
		mContext = context;
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		// The qmObject argument is ignored; LikeMindedStandardListProvider adds the chosen set's
		// "ID" to the intent returned here.
		Intent detailIntent = new Intent(context, LikeMindedInterestFragmentActivity.class);
		detailIntent.putExtra("component_id", getComponentId());
		detailIntent.putExtra("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
		detailIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return detailIntent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		// Starts from the base class bundle for this object and then adds the fragment flags and
		// the localized title.
		Bundle bundle = prepareBundle(context, qmObject);
        bundle.putBoolean("fragmentIgnoreBackground", false);
		bundle.putString("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
		return LikeMindedInterestListFragment.newInstance(bundle);
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		// Opens the generic list activity; the component_id extra is what lets it find this
		// component and the recycler list provider that lists the sets.
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		// The base bundle is extended with the same three values that getMainViewIntent puts into
		// its intent extras.
		Bundle argumentsBundle = prepareBundle(bundle);
		argumentsBundle.putString("component_id", getComponentId());
		argumentsBundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		argumentsBundle.putString("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
		QMFragment fragment = LikeMindedSetListFragment.newInstance(argumentsBundle);
		fragment.setArguments(argumentsBundle);
		return fragment;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	@Override
	public void tearDown() {
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return null;
	}

	@Override
	public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
		// Hands out a new provider bound to this component on each call.
		return new LikeMindedStandardListProvider(this);
	}

	@Override
	public void refresh(QMCallback callback) {

	}

	@Override
	public void refresh() {

	}

	public LikeMindedDAO getLikeMindedDAO() {
		return mLikeMindedDAO;
	}

	public void saveInterests(QMCallback<Boolean> callback, String userAttendeeId, ArrayList<String> savedInterestIds) {
		// Sending is delegated to the network helper, and the outcome comes back through the
		// callback.
		mNetworkHelper.saveInterests(callback,userAttendeeId, savedInterestIds);
	}

	public void getInterests(final QMCallback<Boolean> callback) {
		mNetworkHelper.getInterests(callback);
	}

	public void saveInterestLocally(QMMyInterest interest){
		// Any exception is caught and only logged, so a failed local save does not stop the
		// adapters from updating the marker afterwards.
		try {
			interest.save();
		} catch (Exception e) {
			QL.with(getQMQuickEvent().getQMContext(), this).w("Unable to save selected interest", e);
		}
	}

	public boolean getUserHasSeenInterests(String userAttendeeId) {
		// Returns false until the flag has been written for this attendee.
		return mSPManager.getBooleanValue(USER_HAS_SEEN_INTERESTS + userAttendeeId, false);
	}

	public boolean shouldShowUserAlert(String userAttendeeId) {
		// Short-circuits: an attendee with no selected interests gets false without the preference
		// being read. Otherwise the stored flag defaults to true, so the alert keeps showing until
		// it is set to false.
		return userHasSelectedInterests(userAttendeeId) && mSPManager.getBooleanValue(SHOULD_SHOW_USER_TOAST + userAttendeeId, true);
	}

	public void setUserHasSeenInterests(String userAttendeeId, boolean value) {
		mSPManager.setBooleanValue(USER_HAS_SEEN_INTERESTS + userAttendeeId, value);
	}

	public void setShouldShowUserToast(String userAttendeeId, boolean value) {
		mSPManager.setBooleanValue(SHOULD_SHOW_USER_TOAST + userAttendeeId, value);
	}

	public boolean shouldDisplayInterestSectionInProfile() {
		// Before setup the DAO is null, so the answer is false and the cached values are left
		// untouched.
		if (mLikeMindedDAO != null) {
			Cursor listingCursor = mLikeMindedDAO.getListingData();
			// The cursor is moved to its first row so the set id is read from that row. For
			// example, 3 sets give a count of 3, the first row's id is cached, and the method
			// returns true.
			listingCursor.moveToFirst();
			mNumberOfLikeMindedSets = listingCursor.getCount();
			QMLikeMinded likeMinded = mLikeMindedDAO.init(listingCursor);
			mSingleSetId = likeMinded.getId();
			likeMinded.invalidate();
			listingCursor.close();
			return mNumberOfLikeMindedSets != 0;
		}
		return false;
	}

	protected boolean userHasSelectedInterests(String userAttendeeId) {
		// True when the attendee has at least one interest row.
		return mLikeMindedDAO.getMyInterestListingCount(userAttendeeId) > 0;
	}

	public int getNumberOfLikeMindedSets() {
		return mNumberOfLikeMindedSets;
	}

	public long getSingleSetId() {
		return mSingleSetId;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	@Override
	public String getAnalyticComponentType() {
		return LIKE_MINDED_COMPONENT_TYPE;
	}
}
