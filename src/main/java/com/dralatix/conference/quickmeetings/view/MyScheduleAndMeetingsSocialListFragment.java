/*
 * Schedule list tab that also loads social status data for its entries through an Android loader.
 * initData takes the loader provider from the quick meetings component and the helper from that
 * provider before the base class sets up data. Each onStart restarts the loader; its results are
 * pushed into the helper's adapter data and cleared when the loader resets.
 */
package com.dralatix.conference.quickmeetings.view;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

public class MyScheduleAndMeetingsSocialListFragment extends MyScheduleAndMeetingsListFragment {

    /**
     * Can be set from outside through the setter, but initData replaces it with the component's
     * provider when that lookup succeeds.
     */
    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    /**
     * Loader id in this fragment's LoaderManager; restarting with the same id replaces the earlier
     * load.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 3131;
    private  LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;


    public static MyScheduleAndMeetingsSocialListFragment newInstance(Bundle args){
        MyScheduleAndMeetingsSocialListFragment fragment = new MyScheduleAndMeetingsSocialListFragment();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider provider){
        mSocialListLoaderProvider = provider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        qmComponent = (QMQuickMeetingsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());

        // A failed lookup or cast is logged, and the provider given earlier through the setter is
        // kept.
        try {
            mSocialListLoaderProvider = ((QMQuickMeetingsComponent)qmComponent).getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

        if(mSocialListLoaderProvider == null){
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }

        // The provider and helper are set before the base setup runs.
        super.initData(savedInstanceState);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Social data is reloaded on every start, not only the first.
        startSocialLoader();
    }


    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {
            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        // The loader manager is used only while the fragment is attached, and nothing loads when
        // the provider reports social features disabled.
        if(isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
            // Callbacks are created once and reused across restarts.
            if(mSocialLoaderCallbacks == null){
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }

}
