/*
 * Adds background-loaded social status data to the session list. initData must get a social list
 * loader provider from the component and throws if there is none. onStart then restarts a loader
 * whose results go into the helper's adapter data, and whose reset clears that data. The fragment
 * also registers itself on the app event bus, so creation of the subsession table triggers a list
 * refresh.
 */
package com.dralatix.conference.events.view;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dralatix.conference.events.event.SubsessionTableCreatedEvent;
import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class QMSessionSocialListFragment extends SessionListFragment {


    /**
     * The id passed to restartLoader. It must not clash with any other loader on this fragment's
     * LoaderManager.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;

    private QMSocialListLoaderProvider mSocialListLoaderProvider;

    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    private QMSocialListLoaderHelper mSocialListLoaderHelper;

    /**
     * initData replaces this value with the component's provider. A provider set here is kept only
     * if that component lookup throws.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider socialListLoaderProvider){
        mSocialListLoaderProvider = socialListLoaderProvider;
    }

    @Override
    protected void initData(Bundle bundle) {
        // A lookup failure is logged, not rethrown. The null check below decides whether setup can
        // go on.
        try {
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception ex){
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", ex);
        }

        // Social loading cannot work without a provider, so setup stops before the superclass
        // initialises its data.
        if(mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName()+" must be provided by the "+QMComponentBase.class.getSimpleName());
        }

        // The helper must exist before any loader callback runs, because every callback calls it.
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

        super.initData(bundle);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarting on each start re-queries social data whenever the fragment becomes visible.
        startSocialLoader();
    }

    @Override
    protected void registerBusStops() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Protected so a subclass can supply other callbacks. startSocialLoader builds them once and
     * reuses that instance.
     */
    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks()
    {
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>()
        {
            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args)
            {
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data)
            {
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader)
            {
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader()
    {
        // isAdded guards getLoaderManager, which needs an attached fragment. Nothing loads when
        // the provider reports social features disabled.
        if(isAdded() && mSocialListLoaderProvider.isSocialEnabled())
        {
            if(mSocialLoaderCallbacks == null)
            {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }

            // restartLoader throws away any existing loader with this id and creates a fresh
            // QMSocialListLoader, so cached results are never reused.
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }

    @Subscribe
    public void onSubsessionTableCreatedEvent(SubsessionTableCreatedEvent event){
        refresh();
    }
}
