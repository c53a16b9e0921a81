/*
 * Extends the standard cursor list fragment with a second loader for social status keyed by
 * string. initData resolves the loader provider, falling back to the component itself, and takes
 * the helper from it before the superclass initialises. onStart then restarts the social loader,
 * whose results go through the helper into the adapter. Bus registration follows the superclass's
 * registerBusStops hooks, and a schedule change event triggers a refresh on the UI thread.
 */
package com.dralatix.conference.myschedule.view;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * The user's schedule by day, with the like/comment status of each session loaded alongside; it
 * reloads when a session is added to or removed from the schedule elsewhere.
 */
public class MyScheduleSocialListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    /**
     * A fixed id, so restartLoader replaces the previous social load instead of starting another.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 4141;

    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    public static MyScheduleSocialListFragment newInstance(Bundle args) {
        MyScheduleSocialListFragment fragment = new MyScheduleSocialListFragment();
        // Null args leave the fragment with no arguments rather than an empty Bundle.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Must be called before initData runs; otherwise the component fallback there applies.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider provider) {
        mSocialListLoaderProvider = provider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A fragment re-created by the system has lost the provider given to newInstance's caller.
        if (mSocialListLoaderProvider == null && qmComponent instanceof QMSocialListLoaderProvider) {
            mSocialListLoaderProvider = (QMSocialListLoaderProvider) qmComponent;
        }
        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();
        // Called last, so the provider check can fail before the superclass initialises.
        super.initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarted on every onStart, so returning to the screen reloads the social status.
        startSocialLoader();
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMyScheduleChanged(MyScheduleChangeFromListEvent event) {
        // Otto delivers on the posting thread, which may not be the main thread, so refresh is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {
            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                // Each load builds a new QMSocialListLoader from the current context, helper and
                // provider.
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                // On reset the adapter's social data is cleared, so it keeps nothing from the
                // discarded loader.
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        // Skipped while the fragment is detached or social is disabled; the callbacks are created
        // once and reused on every restart.
        if (isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }
}
