/*
 * Sticky-header list fragment that shows favourites and keeps them current with the server and
 * with social status data. On start it asks qmComponent for a server refresh, whose callback
 * reloads the list when rows changed and stops the swipe spinner on the UI thread in both
 * outcomes; it then restarts a loader that feeds social status objects into the helper's adapter
 * data. A content observer reloads the list when the Documents, Exhibitors or MyFavorites tables
 * of this event's app change. initData assigns the social provider and helper that
 * startSocialLoader and the loader callbacks later use.
 */
package com.dralatix.conference.myfavourites.view;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Generic over the sticky-header adapter and its data, so subclasses choose the list content while
 * this class handles refresh and social data.
 */
public class MyFavoriteListLoaderFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMStandardListFragment<Adapter, AdapterData> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    private QMSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * initData overwrites this with the component's provider unless that lookup throws, so a value
     * set through the setter before initData only survives an exception.
     */
    private QMSocialListLoaderProvider qmSocialListLoaderProvider;
    private QMSocialListLoaderHelper qmSocialListLoaderHelper;
    /**
     * Fixed loader id, so each restartLoader call replaces the earlier social load instead of
     * adding a second one.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;
    /**
     * Created once and reused, so every restart passes the same callbacks object.
     */
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider QMSocialListLoaderProvider) {
        this.qmSocialListLoaderProvider = QMSocialListLoaderProvider;
    }

    @Override
    protected void initData(Bundle bundle) {
        try {


            // A thrown exception is only logged, which leaves the provider unchanged.
            qmSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();

        } catch(Exception e) {

            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        // The helper is only fetched when a provider exists; otherwise it stays null.
        if(qmSocialListLoaderProvider != null) {

            qmSocialListLoaderHelper = qmSocialListLoaderProvider.getSocialListLoaderHelper();
        }

        // Base setup runs only after the provider and helper have been assigned.
        super.initData(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start asks for a server refresh, which only clears the spinner when offline, and
        // then reloads social data.
        onRefresh();
        startSocialLoader();
    }

    private void startSocialLoader() {

        // isAdded guards getLoaderManager, which needs an attached fragment; restartLoader drops
        // any previous social result so each start loads fresh data.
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
                // True only when the app id matches and the table is one of the three; for example
                // a MyFavorites change with a different app id returns false.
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
        // The shared layout's search header is hidden for this list.
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
        mSwipeRefreshLayout = mView.findViewById(R.id.swipe_container);
        // Passes this fragment for both arguments, because it implements both OnRefreshListener
        // and QMSwipeRefreshListener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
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
        // When offline no request is made, and the spinner is stopped right away.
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

                if(error == null) {

                    // The list reloads only when rows changed: 3 reloads it, while 0 or null skips
                    // the reload.
                    if(totalCreatedOrUpdated != null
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

                            // On failure the error message is logged, a localized connection-error
                            // toast is shown and the spinner is stopped.
                            QL.with(qmContext, this).e(error.getMessage());
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                            onActivitySwipeReset();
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

                // The map of social status objects keyed by string goes to the helper, which
                // updates the adapter data.
                qmSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {

                // Clears the helper's adapter data when the loader is reset, so old statuses are
                // not shown.
                qmSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        // Swipe-refresh sticky list layout; it must contain swipe_container and
        // listViewSearchHeader, which setupBaseListFragment looks up.
        return R.layout.list_view_sticky_swipe_refresh;
    }
}
