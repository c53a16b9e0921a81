/*
 * Hooks a disclaimer feature into the component framework: after setup it builds a DAO over the
 * event database and a network helper that fetches the disclaimer from the server and stores it
 * locally. The detail intent and fragment methods read the active disclaimer row, choose a display
 * title and hand it in a bundle to the disclaimer details screen. A "has seen" flag is kept in the
 * event shared preferences. onPostSetup must run before refresh or any detail call, because those
 * use the DAO and helper it creates.
 */
package com.dralatix.conference.disclaimer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.dao.DisclaimerDAO;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAOImpl;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelper;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelperImpl;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragment;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMDisclaimerComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Disclaimer";
    private static final String DISCLAIMER_COMPONENT_TYPE = "Disclaimer";
    private static final String SP_HAS_SEEN_DISCLAIMER = "hasSeenDisclaimer";
    private static final String COMPONENT_KEY = "disclaimer";
    private DisclaimerDAO mDisclaimerDAO;
    private NetworkManagerInterface networkManager;
    private DisclaimerNetworkHelper mNetworkHelper;

    public QMDisclaimerComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The DAO must exist before the helper is built, since the helper constructor copies it
        // from getDisclaimerDAO(); swapping these lines would leave the helper with a null DAO.
        mDisclaimerDAO = new DisclaimerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        networkManager = getQuickEventComponent().getNetworkManager();
        mNetworkHelper = new DisclaimerNetworkHelperImpl(this.getQMQuickEvent(), this, networkManager);
    }

    @Override
    public void setup(Context context) {}

    @Override
    public String getAnalyticComponentType() {
        return DISCLAIMER_COMPONENT_TYPE;
    }

    @Override
    public void refresh() {
        // A null callback is allowed: the helper checks for it and then saves the result without
        // notifying anyone.
        mNetworkHelper.getDisclaimer(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        mNetworkHelper.getDisclaimer(callback);
    }

    @Override
    public Intent getMainViewIntent(Context from) {
        // This component offers no main view, main fragment or search screen, so these methods
        // return null.
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle params) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context from, QMObject object) {
        // Each call builds a new disclaimer from the active row; it is invalidated below once its
        // title has been read.
        QMDisclaimer disclaimer = getActiveDisclaimer();
        String disclaimerTitle = disclaimer.getTitle();
        String displayTitle = disclaimerTitle;
        // An empty or null disclaimer title falls back to the component's own title, e.g. a stored
        // title "" shows getTitle() instead.
        if (TextUtility.isEmpty(displayTitle)) {
            displayTitle = getTitle();
        }
        Intent intent = new Intent(from, DisclaimerDetailsFragmentActivity.class);

        Bundle bundle = prepareBundle(from);
        bundle.putString("activity_title", displayTitle);
        intent.putExtras(bundle);
        disclaimer.invalidate();
        return intent;
    }

    public Intent getContainerDetailIntent(Context from, QMObject object) {
        QMDisclaimer disclaimer = getActiveDisclaimer();
        String disclaimerTitle = disclaimer.getTitle();
        String displayTitle = disclaimerTitle;
        if (TextUtility.isEmpty(displayTitle)) {
            displayTitle = getTitle();
        }
        Intent intent = new Intent(from, DisclaimerDetailsFragmentActivity.class);

        // Unlike getDetailIntent, the passed object goes into the bundle and the
        // containerDisclaimer flag is set to true for the details screen.
        Bundle bundle = prepareBundle(from, object);
        bundle.putString("activity_title", displayTitle);
        bundle.putBoolean("containerDisclaimer", true);
        intent.putExtras(bundle);
        disclaimer.invalidate();
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context from, QMObject object) {
        QMDisclaimer disclaimer = getActiveDisclaimer();
        String disclaimerTitle = disclaimer.getTitle();
        String displayTitle = disclaimerTitle;
        if (TextUtility.isEmpty(displayTitle)) {
            displayTitle = getTitle();
        }
        // Builds the same title and bundle as the container intent but returns a fragment for
        // embedding instead of an activity intent.
        QMFragment fragment = new DisclaimerDetailsFragment();

        Bundle bundle = prepareBundle(from, object);
        bundle.putString("activity_title", displayTitle);
        fragment.setArguments(bundle);
        disclaimer.invalidate();
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context from) {
        return null;
    }

    @Override
    public void tearDown() {}

    /**
     * Queries the rows marked qmActive = 1 and wraps the resulting cursor in a disclaimer object;
     * callers invalidate it when done.
     */
    public QMDisclaimer getActiveDisclaimer() {
        Cursor listingCursor = mDisclaimerDAO.getListingData();
        QMDisclaimer disclaimer = mDisclaimerDAO.init(listingCursor);
        return disclaimer;
    }

    public boolean getUserHasSeenDisclaimer() {
        // Stored under the hasSeenDisclaimer key of the event's shared preferences, so it is
        // scoped to the current event.
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_SEEN_DISCLAIMER);
    }

    public void setUserHasSeenDisclaimer(boolean hasSeenDisclaimer) {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_DISCLAIMER, hasSeenDisclaimer);
    }

    public DisclaimerDAO getDisclaimerDAO() {
        return mDisclaimerDAO;
    }

    /**
     * Replacing the DAO after onPostSetup does not reach the network helper, which keeps the
     * instance it received in its constructor.
     */
    public void setDisclaimerDAO(DisclaimerDAO disclaimerDAO) {
        mDisclaimerDAO = disclaimerDAO;
    }

    /**
     * The network helper uses this key as its REST component path.
     */
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }
}
