/*
 * RecyclerView fragment that lists favourites and keeps them current with the server and with
 * social status data. Start asks qmComponent for a server refresh and restarts the social status
 * loader, and each resume refreshes again and starts the content loader. The refresh callback
 * reloads the list when rows were created or updated and stops the swipe spinner on the UI thread
 * in both outcomes, adding a connection-error toast on failure. A content observer reloads on
 * changes to the Documents, Exhibitors or MyFavorites tables of this event's app, and initData
 * assigns the social provider and helper that later steps use.
 */
package com.dralatix.conference.myfavourites.view;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.Map;

/**
 * The base recycler fragment takes QMDocument as its third type argument, and the adapter must be
 * a cursor adapter.
 */
public class MyFavoriteRecyclerViewLoaderFragment<Adapter extends QMRecyclerViewCursorAdapter, AdapterData>
        extends QMRecyclerViewStandardListFragment<Adapter, AdapterData, QMDocument>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * initData overwrites this with the component's provider unless that lookup throws, so a value
     * from the setter before initData only survives an exception.
     */
    private QMSocialListLoaderProvider qmSocialListLoaderProvider;
    private QMSocialListLoaderHelper qmSocialListLoaderHelper;
    /**
     * Fixed id, so each restartLoader call replaces the earlier social load.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;
    /**
     * Built lazily and reused on every restart.
     */
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider socialListLoaderProvider) {
        this.qmSocialListLoaderProvider = socialListLoaderProvider;
    }

    @Override
    protected void initData(Bundle bundle) {
        try {
            // A thrown exception is only logged, which leaves the provider unchanged.
            qmSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {

            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        // Without a provider the helper stays null.
        if (qmSocialListLoaderProvider != null) {
            qmSocialListLoaderHelper = qmSocialListLoaderProvider.getSocialListLoaderHelper();
        }

        // Base setup runs only after the provider and helper have been assigned.
        super.initData(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Server refresh first, which only clears the spinner when offline, then a reload of
        // social data.
        onRefresh();
        startSocialLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onStart and also runs on each return to the foreground, so the server
        // refresh is requested here again and the content loader is started.
        onRefresh();
        startContentLoader();
    }

    private void startSocialLoader() {
        // isAdded guards getLoaderManager, which needs an attached fragment; restartLoader drops
        // any previous social result.
        if (isAdded() && qmSocialListLoaderProvider.isSocialEnabled()) {
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }


    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // True only for this app id and one of the three tables; for example a Documents
                // change from another app id returns false.
                return (qmQuickEvent.getAppId().equals(event.dbContext.getAppId())
                        && (event.tableName.equals("Documents")
                        || event.tableName.equals("Exhibitors")
                        || event.tableName.equals(QMMyFavorite.TABLE_NAME)));
            }
        };
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        mSwipeRefreshLayout = mView.findViewById(R.id.swipe_container);
        // This is the standard SwipeRefreshLayout, which takes a single refresh listener.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    protected void styleViews() {
        super.styleViews();
        // The four stylesheet colours are cycled by the refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor());
    }

    @Override
    public void onRefresh() {
        // When offline no request is made, and the spinner is stopped at once.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            getMyFavourites();
        } else {
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected void getMyFavourites() {
        // The component reports the number of created or updated rows, or an error, through
        // getCallback.
        qmComponent.refresh(getCallback());
    }

    private QMCallback<Integer> getCallback() {
        return new QMCallback<Integer>() {

            @Override
            public void done(Integer totalCreatedOrUpdated, Exception error) {

                if (error == null) {

                    // Reloads only when rows changed: 5 reloads it, while 0 or null leaves the
                    // list as it is.
                    if (totalCreatedOrUpdated != null
                            && totalCreatedOrUpdated > 0) {

                        refresh();
                    }

                    // The spinner is a view, so the reset is posted to the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            onActivitySwipeReset();
                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // On failure the spinner is stopped first, then the error is logged
                            // and a localized connection-error toast is shown.
                            onActivitySwipeReset();
                            QL.with(qmContext, this).e(error.getMessage());
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    });
                }

            }
        };
    }

    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {

            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                // Builds the loader from the helper and provider set in initData.
                return new QMSocialListLoader(
                        getContext(), qmSocialListLoaderHelper, qmSocialListLoaderProvider
                );
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {

                // The loaded map of social status objects is passed to the helper, which updates
                // the adapter data.
                qmSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {

                // Clears the helper's adapter data when the loader resets, so old statuses are not
                // shown.
                qmSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        // Recycler layout inside a swipe-refresh container; it must provide swipe_container for
        // setupBaseListFragment.
        return R.layout.standard_recycler_view_swipe_refresh;
    }
}
