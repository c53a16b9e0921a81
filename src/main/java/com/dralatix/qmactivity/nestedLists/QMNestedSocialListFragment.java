/*
 * Nested list fragment that also runs a second loader for social status data, a map keyed by
 * string that is passed to a loader helper. initData gets the social provider from the component
 * and its helper before running the inherited setup. onStart restarts the social loader on each
 * start when the fragment is added and the provider reports social as enabled. The callbacks are
 * built once and reused, and their results go to the helper's update or reset methods.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedSocialListFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMNestedListFragment<Adapter, AdapterData> {

    /**
     * Id of the social loader in this fragment's LoaderManager; it must not collide with any other
     * loader id used in the same manager.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;

    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    /**
     * initData overwrites this with the component's provider unless that lookup throws, in which
     * case the value set here is kept.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider qmSocialListLoaderProvider) {
        mSocialListLoaderProvider = qmSocialListLoaderProvider;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A failed lookup is only logged; the null check below then stops initialisation.
        try {
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() +
                    " must be provided by the " + QMComponentBase.class.getSimpleName());
        }

        // The provider and its helper are ready before the inherited initData and before onStart
        // starts the loader, which uses both.
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();
        super.initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so social data reloads every time the fragment starts again.
        startSocialLoader();
    }

    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {

        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {
            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                // The loader receives the same helper and provider the fragment holds.
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> socialData) {
                // Loaded social data goes to the helper, not to mData.
                mSocialListLoaderHelper.updateAdapterData(socialData);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                // When the loader is reset, the helper drops the social data it was given.
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        // getLoaderManager needs the fragment to be attached, so a detached fragment skips the
        // load.
        if (isAdded()) {
            if (mSocialListLoaderProvider.isSocialEnabled()){
                // Created lazily once so every restart reuses the same callbacks object.
                if (mSocialLoaderCallbacks == null) {
                    mSocialLoaderCallbacks = getSocialLoaderCallbacks();
                }
                // restartLoader discards any existing loader with this id and builds a new one
                // through onCreateLoader, so each start triggers a fresh load.
                getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
            }
        }
    }
}
