/*
 * Extends the standard list with a second loader that fetches social status data as a map keyed by
 * string and passes it to a social loader helper. initData requires a QMSocialListLoaderProvider
 * from the component and takes its helper before the parent resolves the list provider. Each
 * onStart restarts the social loader when the fragment is added and social features are enabled,
 * so the data is fetched again every time the fragment starts.
 */
package com.dralatix.qmactivity.recyclerview;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

public class QMRecyclerViewStandardSocialListFragment extends QMRecyclerViewStandardListFragment {

    /**
     * Id of the social loader within this fragment's LoaderManager. Restarting under the same id
     * replaces the previous social load.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;

    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;
    private QMSocialListLoaderProvider mSocialListLoaderProvider;

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider provider) {
        this.mSocialListLoaderProvider = provider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The component's provider always replaces any value set earlier through
        // setQMSocialListLoaderProvider.
        mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() +
                    " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        // Kept so the loader and its callbacks can send results to, and reset, the same helper.
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();
        super.initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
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
                // Results go to the helper, which updates the adapter's social data, rather than
                // to the fragment.
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                // Clears the helper's adapter data when the loader is reset, so social data from a
                // discarded load is not kept.
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        if (isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
            // The callbacks are created once and reused across restarts.
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            // restartLoader drops any earlier social load and starts a new one, so each onStart
            // fetches fresh data.
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }
}
