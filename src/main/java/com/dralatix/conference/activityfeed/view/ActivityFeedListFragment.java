/*
 * Shows an event's activity feed as a paged, pull-to-refresh list, with an action-bar multi-select
 * spinner for picking which sources appear. Items come from a DataSourceAggregator built by
 * ActivityFeedDataSourceHelper. restartContentLoader reads a batch on the io scheduler, and
 * loaderFinish appends it to the FeedWidgetAdapter on the main thread; a scroll listener requests
 * the next batch when the list end is reached. refreshActivityFeed empties the list, refreshes the
 * sources and starts loading again. It runs after the first speak-out fetch, after a filter
 * change, on Twitter login or logout, on a new speak-out report and when a data update finishes. A
 * swipe triggers a data update whose bus events reach the inner listener, which swaps the database
 * on a full update, reloads the feed when needed and resets the swipe state.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDAO;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDataSourceHelper;
import com.dralatix.conference.activityfeed.dao.DataSourceAggregator;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.social.event.QMSocialStatusFeedInitEvent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.conference.start.event.MainDrawerStatusEvent;
import com.dralatix.conference.twitter.event.TwitterOnLoginEvent;
import com.dralatix.conference.twitter.event.TwitterOnLogoutEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.events.DataUpdateEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.DataSourceMultiSelectArrayAdapter;
import com.dralatix.ui.widget.DataSourceUIModel;
import com.dralatix.ui.widget.MultiSpinner;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ActivityFeedListFragment extends QMRecyclerViewFragment<FeedWidgetAdapter> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener, RecyclerView.RecyclerListener {

    /**
     * Shared-preference key under which the last refresh time, in seconds since the epoch, is
     * stored and read back in initUI.
     */
    private static String ACTIVITY_FEED_LAST_UPDATE_TIME = "ActivityFeedLastUpdateTime";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MultiSpinner mSpinner;
    private ImageView mBackgroundImage = null;
    private ImageView mBlurredBackgroundImage = null;
    private Bitmap mBlurredBitmap = null;
    /**
     * Seconds since the epoch, not milliseconds; onActivitySwipeRefreshing turns it into the "time
     * since last update" subtitle.
     */
    private long mLastPullToRefreshDisplayTime = 0;

    /**
     * Source models built from the component configuration. The filter spinner's adapter gets
     * these same objects, so selection flags changed in the spinner are the ones persisted on
     * dismiss.
     */
    private ArrayList<DataSourceUIModel> mDataSourceEnabledModel;
    private ActivityFeedDataUpdateEventListener mActivityFeedDataUpdateEventListener;
    private DataSourceAggregator mDataSourceAggregator;
    private ActivityFeedDataSourceHelper mDataSourceHelper;
    /**
     * Drives needToShowLoadingLayout. It stays true until loaderFinish creates the adapter for the
     * first time.
     */
    private boolean mFirstTimeLoading = true;
    private QMSPManagerImpl mSPManager;
    private LinearLayoutManager mLayoutManager;
    private int mLastItemLoadedInAdapter = 0;
    /**
     * Set by refreshActivityFeed and cleared in loaderFinish once a later batch lands in an
     * existing adapter.
     */
    private boolean mReloadingFromBroadcastReceiver = false;

    /**
     * The flag accessors below are synchronized, so reads and writes of these fields go through
     * the fragment's lock whichever thread makes them.
     */
    private synchronized boolean isReloadingFromBroadcastReceiver() {
        return mReloadingFromBroadcastReceiver;
    }

    private synchronized void setReloadingFromBroadcastReceiver(boolean mReloadingFromBroadcastReceiver) {
        this.mReloadingFromBroadcastReceiver = mReloadingFromBroadcastReceiver;
    }

    private synchronized boolean isFirstTimeLoading() {
        return mFirstTimeLoading;
    }

    private synchronized void setFirstTimeLoading(boolean mFirstTimeLoading) {
        this.mFirstTimeLoading = mFirstTimeLoading;
    }

    private synchronized int getLastItemLoadedInAdapter() {
        return mLastItemLoadedInAdapter;
    }

    private synchronized void setLastItemLoadedInAdapter(int mLastItemLoadedInAdapter) {
        this.mLastItemLoadedInAdapter = mLastItemLoadedInAdapter;
    }

    /**
     * A null bundle leaves the fragment without arguments rather than setting an empty one.
     */
    public static ActivityFeedListFragment newInstance(Bundle fragmentArgs) {
        ActivityFeedListFragment frag = new ActivityFeedListFragment();

        if (fragmentArgs != null) {
            frag.setArguments(fragmentArgs);
        }
        return frag;
    }

    @Override
    protected void styleViews() {
    }

    /**
     * Builds the source models and aggregator before anything loads. The first feed load waits
     * until the speak-out fetch reports back, so speak-outs are current when the list is first
     * filled.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Initialize the DataSourceHelper
        mDataSourceHelper = new ActivityFeedDataSourceHelper(mContext, qmQuickEvent);
        // The "showLogo" field is parsed with Boolean.parseBoolean, so any value other than a
        // case-insensitive "true", including a missing one, gives false.
        boolean showLogo = Boolean.parseBoolean(qmComponent.getField("showLogo"));

        mDataSourceEnabledModel = mDataSourceHelper.createListConfiguredDataSources(showLogo);
        mDataSourceAggregator = mDataSourceHelper.populateDataSourceAggregator(null);

        fetchSpeakOuts(new QMCallback() {
            @Override
            public void done(Object object, Exception e) {
                // The callback is moved onto the UI thread before it touches list positions, the
                // adapter or the loader.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListPositions();
                        refreshActivityFeed();
                        fetchSocialData();
                    }
                });
            }
        });
    }

    /**
     * setupFragment must run first: it looks up mBackgroundImage, which is used right after.
     */
    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        setupFragment(mView);

        Drawable mainBackground = DrawableUtility.getDrawable(mContext, getStyleSheet().getMainBackground(), R.drawable.bg_views_default, qmQuickEvent.getQMContext());
        mBackgroundImage.setImageDrawable(mainBackground);

        // localer and styleSheet are assigned only after bindContents; the click handler it
        // installs reads neither of them.
        bindContents();
        localer = qmQuickEvent.getLocaler();
        styleSheet = getQMComponent().getQMQuickEvent().getStyleSheet();

        // SwipeRefreshLayout cycles its spinner through these four colours, so the header bar
        // colour appears twice in the cycle.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor());

        ColorStateList fabColor = ColorStateList.valueOf(styleSheet.getHeaderBarColor());
        mFloatingActionButton.setBackgroundTintList(fabColor);

        initializeFilter();

        // Starts the first batch load; loaderStart shows the full loading layout because no
        // adapter exists yet.
        restartContentLoader();

        // The stored value defaults to the current time in seconds, so on first use the "last
        // updated" subtitle reads as just now.
        mLastPullToRefreshDisplayTime = getSPManager().getLongSharedPreferences(qmQuickEvent.getQMContext(), ACTIVITY_FEED_LAST_UPDATE_TIME, System.currentTimeMillis() / 1000);
    }

    /**
     * The floating button scrolls the list back to the top and then hides itself.
     */
    @Override
    protected void bindContents() {
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted to the RecyclerView so the scroll runs on its next frame rather than
                // inside the click dispatch.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollToPosition(0);
                        mFloatingActionButton.hide();
                    }
                });
            }
        });
    }

    @Override
    protected void setupFragment(View v) {
        super.setupFragment(v);
        mBackgroundImage = (ImageView) v.findViewById(R.id.activityFeedBackgroundImage);
        mBlurredBackgroundImage = (ImageView) v.findViewById(R.id.activityFeedBlurredBackgroundImage);
    }

    /**
     * Counts the models marked for display in the filter. A null model list counts as zero, which
     * leads initializeFilter to skip building the spinner.
     */
    private int numberOfDataSourceModelsInFilterList() {
        if (mDataSourceEnabledModel == null) {
            return 0;
        }

        int numDataSources = 0;

        for (DataSourceUIModel dataSourceUIModel : mDataSourceEnabledModel) {
            if (dataSourceUIModel.getDisplayInFilter()) {
                numDataSources++;
            }
        }
        return numDataSources;
    }

    private int numberOfSelectedAndDisplayedDataSourceModelsInFilterList() {
        int numberOfSelectedElements = 0;

        for (DataSourceUIModel dataSourceUIModel : mDataSourceEnabledModel) {
            if (dataSourceUIModel.getDisplayInFilter() && dataSourceUIModel.isSelected()) {
                numberOfSelectedElements++;
            }
        }
        return numberOfSelectedElements;
    }

    /**
     * Returns the same model objects, not copies, so selections made in the spinner change
     * mDataSourceEnabledModel directly.
     */
    private ArrayList<DataSourceUIModel> getModelItemsForFilterList() {
        ArrayList<DataSourceUIModel> filteredList = new ArrayList<DataSourceUIModel>();
        for (DataSourceUIModel dataSourceUIModel : mDataSourceEnabledModel) {
            if (dataSourceUIModel.getDisplayInFilter()) {
                filteredList.add(dataSourceUIModel);
            }
        }
        return filteredList;
    }

    private boolean isEmptySelection() {
        for (DataSourceUIModel dataSourceUIModel : mDataSourceEnabledModel) {
            if (dataSourceUIModel.getDisplayInFilter()) {
                if (dataSourceUIModel.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the spinner only when at least one source is shown in the filter. It also runs on
     * every swipe reset, so the custom action-bar view and its adapter are rebuilt from the
     * current models each time.
     */
    private void initializeFilter() {
        if (numberOfDataSourceModelsInFilterList() > 0) {

            // Hook up the multi select filter
            View actionBarCustomView = LayoutInflater.from(mContext).inflate(R.layout.activity_feed_selection_menu, null);
            mSpinner = (MultiSpinner) actionBarCustomView.findViewById(R.id.activityFeedSpinner);

            ImageView spinnerArrow = (ImageView) actionBarCustomView.findViewById(R.id.activityFeedSpinnerArrow);
            // Tapping the arrow image opens the spinner as if the spinner itself had been tapped.
            spinnerArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSpinner.performClick();
                }
            });

            DataSourceMultiSelectArrayAdapter arrayAdapter = new DataSourceMultiSelectArrayAdapter(mContext, qmQuickEvent, getModelItemsForFilterList());
            mSpinner.setMultiSpinnerUIModelArrayAdapter(arrayAdapter);
            mSpinner.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //Reset Background color
                    mSpinner.dimBackground(false);

                    // A dismiss with no change leaves the feed alone. A changed selection drops
                    // the old items, resets positions, builds a new aggregator for the new
                    // selection, persists the enabled state for this user, and reloads from the
                    // start.
                    if (mSpinner.hasSelectionChanged()) {
                        cleanupFeedItems();
                        resetListPositions();
                        mDataSourceAggregator = mDataSourceHelper.populateDataSourceAggregator(null);
                        DataSourceUIModel.persistDataSourceEnabledState(mContext, mDataSourceEnabledModel,
                                getMultiEventManager(),
                                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                        refreshActivityFeed();
                    }
                }
            });
            mSpinner.setDimView(mView.findViewById(R.id.dim_layout));
            // The trailing space separates the title from whatever the spinner shows after the
            // label.
            mSpinner.setSpinnerLabel(getTitle() + " ");

            // The plain title is reset because the spinner label now carries it in the custom
            // view.
            resetActionBarTitle();
            setActionBarCustomView(actionBarCustomView);
        } else {
            // Select every data source shown in the filter by default
            if (mDataSourceEnabledModel != null) {
                for (DataSourceUIModel dataSourceUIModel : mDataSourceEnabledModel) {
                    if (dataSourceUIModel.getDisplayInFilter()) {
                        dataSourceUIModel.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Falls back to "Activity Feed" when the component title is null or empty.
     */
    private String getTitle() {
        String componentTitle = qmComponent.getTitle();
        if (TextUtils.isEmpty(componentTitle)) {
            return "Activity Feed";
        } else {
            return componentTitle;
        }
    }

    /**
     * Handle for the load in flight. restartContentLoader replaces it, and loaderFinish nulls it
     * once a result is used.
     */
    private Disposable disposable;

    /**
     * Runs on the io scheduler and returns the aggregator's current batch, which loaderFinish then
     * passes back through incrementItems.
     */
    private Callable<ArrayList<FeedItem>> loader = new Callable<ArrayList<FeedItem>>() {
        @Override
        public ArrayList<FeedItem> call() throws Exception {
            return mDataSourceAggregator.getCurrentItems(mContext);
        }
    };

    /**
     * Hides both progress indicators. It runs through doOnDispose when a load is disposed, and
     * directly from the error handler because a failed stream is not disposed that way.
     */
    private Action loaderComplete = new Action() {
        @Override
        public void run() throws Exception {
            TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
            setLoadingProgressBarVisible(false);
        }
    };

    /**
     * If rows are already shown, only the progress bar is hidden so the list stays visible while
     * the next page loads. An empty or missing adapter gets the full loading layout instead.
     */
    private Consumer<Disposable> loaderStart = new Consumer<Disposable>() {
        @Override
        public void accept(Disposable disposable) throws Exception {
            if (mAdapter != null) {
                if (mAdapter.getItemCount() > 0) {
                    setLoadingProgressBarVisible(false);
                } else {
                    showLoadingLayout();
                }
            } else {
                showLoadingLayout();
            }
        }
    };

    /**
     * Consumes a loaded batch on the main thread.
     */
    protected Consumer<ArrayList<FeedItem>> loaderFinish = new Consumer<ArrayList<FeedItem>>() {
        @Override
        public void accept(ArrayList<FeedItem> data) throws Exception {
            // A result from a load that was already disposed, for example by a newer
            // restartContentLoader call, is dropped.
            if (disposable.isDisposed()) {
                return;
            }

            // Disposing here also fires doOnDispose on the chain, which runs loaderComplete and
            // hides the progress bars once a batch has arrived.
            disposable.dispose();
            disposable = null;
            // When the event is closed, the batch is discarded and the swipe state is not reset.
            if (!qmQuickEvent.isEventClosed()) {
                mDataSourceAggregator.incrementItems(data);
                // The first batch creates the adapter, makes the list background transparent and
                // attaches the paging scroll listener. This happens once, because later batches
                // find mAdapter set.
                if (mAdapter == null) {
                    mAdapter = new FeedWidgetAdapter(mContext, qmQuickEvent, data);
                    setListAdapter(mAdapter);
                    mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
                    mRecyclerView.addOnScrollListener(getOnScrollListenerForLoadingFeed());
                    setFirstTimeLoading(false);
                } else {
                    if (mSwipeRefreshLayout.isRefreshing() || isReloadingFromBroadcastReceiver()) {
                        setReloadingFromBroadcastReceiver(false);
                    }
                    // Worked example: with 20 rows shown and a batch of 10, the new rows take
                    // indices 20 to 29 and the insert is announced as a range of 10 starting at
                    // 20. An empty batch changes nothing.
                    int itemsInDataSource = mAdapter.getDataList().size();
                    int itemsPreset = data.size();
                    if (itemsPreset > 0) {
                        mAdapter.getDataList().addAll(data);
                        // The start index is the old list size, where addAll placed the new items.
                        mAdapter.notifyItemRangeInserted(itemsInDataSource, itemsPreset);
                    }
                }

                // Ends any pull-to-refresh spinner and restores the title and filter after each
                // batch.
                onActivitySwipeReset();
            }
        }
    };

    /**
     * Cancels any load still running, which runs loaderComplete through doOnDispose, and then
     * starts a new one. Only the newest subscription can deliver data, because loaderFinish checks
     * that the current handle is still live.
     */
    private void restartContentLoader() {
        if (disposable != null) {
            disposable.dispose();
        }
        // The callable runs on the io scheduler and all callbacks run on the main thread, so the
        // adapter is only touched from the UI thread.
        disposable = Observable.fromCallable(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(loaderStart)
                .doOnDispose(loaderComplete)
                .subscribe(loaderFinish, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loaderComplete.run();
                    }
                });
    }

    /**
     * Wires the list views found in the swipe_refresh layout.
     */
    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The base header bar is hidden; the title and filter live in the action bar instead.
        TextUtility.setViewVisibility(mView.findViewById(R.id.headerBarLayout), View.GONE);

        mRecyclerView = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.recyclerView);
        RecyclerView.ItemDecoration separatorDecoration = new SeparatorDecoration(mContext, 0, 2.0F);
        mLayoutManager = new QMRecyclerViewFragment.CustomLinearLayoutManager(mContext);

        // The recycler listener lets onViewRecycled cancel pending image loads for rows that leave
        // the screen.
        mRecyclerView.setRecyclerListener(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(separatorDecoration);
        // With a pool size of zero, holders of view type 0 are not kept for reuse, so each such
        // row gets a fresh holder.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);

        mFloatingActionButton = (FloatingActionButton) mView.findViewById(R.id.floatingActionButton);
        mEmptyListTextView = (TextView) mView.findViewById(R.id.empty);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
        mListLoadingProgressBar = (ProgressBar) mView.findViewById(R.id.listLoadingProgressBar);
    }

    /**
     * Requests the next batch when the user scrolls down to the end of the loaded rows.
     */
    private RecyclerView.OnScrollListener getOnScrollListenerForLoadingFeed() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null || adapter.getItemCount() == 0)
                    return;

                // Saves the current scroll position on every scroll, so a later refresh can
                // restore it.
                setListPositions();

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached while scrolling down
                if (firstVisibleItem + visibleItemCount >= totalItemCount && dy > 0) {
                    restartContentLoader();
                }

            }

        };
    }

    /**
     * Rebinds the existing rows only; no new data is loaded.
     */
    @Override
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The data-update listener is created and registered here and removed in onStop, so update
     * events are handled only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        setupBroadcastReceiver();
        refresh();
    }

    /**
     * When online, the refresh spinner stays up until the data update reports back through the
     * inner listener's finishUpdate. When offline, the swipe is reset at once so the spinner does
     * not hang.
     */
    @Override
    public void onRefresh() {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            onActivitySwipeRefreshing();
            qmQuickEvent.getDataUpdateManager().triggerUpdate();
        } else {
            onActivitySwipeReset();
        }
    }

    /**
     * While refreshing, the filter spinner is hidden and the action bar shows the pull-to-refresh
     * label plus the time since the stored last refresh.
     */
    @Override
    public void onActivitySwipeRefreshing() {
        showActionBarCustomView(false);
        setActivityTitle(localer.getString(L.LABEL_PULL_REFRESH));
        CharSequence delayedTime = DateTimeExtensions.showDelayedTimeFromDateTimeForActivityFeed(mContext, mLastPullToRefreshDisplayTime);
        setActivitySubtitle(delayedTime.toString().trim());
    }

    /**
     * Returns the action bar to its normal state. The plain title shows only with zero or one
     * filterable source; with two or more it is blanked because the spinner label already carries
     * it.
     */
    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
        showActionBarCustomView(true);
        int numberOfDataSourcesDisplayed = numberOfDataSourceModelsInFilterList();
        if (numberOfDataSourcesDisplayed <= 1) {
            setActivityTitle(getTitle());
        } else {
            setActivityTitle("");
        }
        setActivitySubtitle(null);
        // Records the refresh time only when online, so an offline reset leaves the previous time
        // in place.
        setPullToRefreshLoadingLayoutLastRefreshTime();
        initializeFilter();
    }

    @Override
    protected boolean needToShowLoadingLayout() {
        return isFirstTimeLoading();
    }

    /**
     * Empties the visible list at once, marks the reload, lets the aggregator refresh its sources
     * and starts loading from the first batch again.
     */
    private void refreshActivityFeed() {
        if (mAdapter != null) {
            mAdapter.getDataList().clear();
            mAdapter.notifyDataSetChanged();
        }
        setReloadingFromBroadcastReceiver(true);
        mDataSourceAggregator.updateDataSources();
        setLastItemLoadedInAdapter(0);
        restartContentLoader();
    }

    private void setPullToRefreshLoadingLayoutLastRefreshTime() {
        if (ActivityUtility.isOnline(mContext)) {
            // Stored in seconds to match the unit read back in initUI and used by
            // onActivitySwipeRefreshing.
            mLastPullToRefreshDisplayTime = System.currentTimeMillis() / 1000;
            getSPManager().putLongSharedPreferences(qmQuickEvent.getQMContext(), ACTIVITY_FEED_LAST_UPDATE_TIME, mLastPullToRefreshDisplayTime);
        }
    }

    /**
     * Every holder is cast to ActivityFeedViewHolder, so each view type the adapter creates must
     * use that holder class. Cancelling the image request keeps a late image from landing on a row
     * that no longer shows it.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        FeedWidgetAdapter.ActivityFeedViewHolder activityFeedViewHolder = (FeedWidgetAdapter.ActivityFeedViewHolder) holder;
        getQMQuickEvent().getQPicContext().cancelRequest(activityFeedViewHolder.getImageView1());
    }

    /**
     * When speak-outs are not configured, the callback runs right away with 0 and no error.
     * finishUpdate treats that as "no new items".
     */
    protected void fetchSpeakOuts(QMCallback callback) {

        QMSpeakoutsComponent speakoutsComponent = qmQuickEvent.getQuickEventComponent().getSpeakoutsComponent();
        if (speakoutsComponent.isConfigured()) {
            speakoutsComponent.refresh(callback, false);
        } else {
            callback.done(0, null);
        }
    }

    /**
     * Runs only for a logged-in user with the social component configured. It posts one init event
     * naming each configured gallery, speak-outs and events component, with null values, and posts
     * nothing if none are configured.
     */
    private void fetchSocialData() {
        if (qmQuickEvent.getQuickEventComponent().getSocialComponent().isConfigured() && qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
            Map initParams = new HashMap<String, Object>();

            if (qmQuickEvent.getQuickEventComponent().getGalleryComponent().isConfigured()) {
                initParams.put(QMGalleryComponent.getComponentName(), null);
            }

            if (qmQuickEvent.getQuickEventComponent().getSpeakoutsComponent().isConfigured()) {
                initParams.put(QMSpeakoutsComponent.getComponentName(), null);
            }

            if (qmQuickEvent.getQuickEventComponent().getEventsComponent().isConfigured()) {
                initParams.put(QMEventsComponent.getComponentName(), null);
            }

            if (!initParams.isEmpty()) {
                QMEventBus.getInstance().post(new QMSocialStatusFeedInitEvent(initParams));
            }
        }
    }

    private void setupBroadcastReceiver() {
        // The context pairs the app id with the selected locale. The listener compares incoming
        // update events against it, so updates for another app or locale are ignored.
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        mActivityFeedDataUpdateEventListener = new ActivityFeedDataUpdateEventListener(dbContext);
        mActivityFeedDataUpdateEventListener.registerToListenForEvents();
    }

    private void tearDownBroadcastReceiver() {
        if (mActivityFeedDataUpdateEventListener != null) {
            mActivityFeedDataUpdateEventListener.unregisterToListenForEvents();
        }
    }

    /**
     * A Twitter login or logout changes which items can be shown, so the list position is reset
     * and the feed reloads from the start on the UI thread.
     */
    @Subscribe
    public void onTwitterLoginEvent(final TwitterOnLoginEvent twitterOnLoginEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetListPositions();
                refreshActivityFeed();
            }
        });
    }

    @Subscribe
    public void onTwitterLogoutEvent(final TwitterOnLogoutEvent twitterOnLogoutEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetListPositions();
                refreshActivityFeed();
            }
        });
    }

    /**
     * Used on destroy and before a filter change, so items from deselected sources are dropped
     * before the aggregator is rebuilt.
     */
    private void cleanupFeedItems() {
        mDataSourceAggregator.cleanupDataSources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBlurredBitmap != null) {
            mBlurredBitmap.recycle();
            mBlurredBackgroundImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanupFeedItems();
    }

    @Override
    public void onStop() {
        super.onStop();
        tearDownBroadcastReceiver();
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Created on first use and then reused.
     */
    private QMSharedPreferenceManager getSPManager() {
        if (mSPManager == null) {
            mSPManager = new QMSPManagerImpl(mContext);
        }
        return mSPManager;
    }

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected FeedWidgetAdapter getListViewAdapter() {
        return mAdapter;
    }

    /**
     * Scrolls so that the given row sits at the given pixel offset from the top of the list.
     */
    @Override
    protected void setListViewSelectionFromTop(int fromListPosition, int fromListPositionYOffset) {
        mLayoutManager.scrollToPositionWithOffset(fromListPosition, fromListPositionYOffset);
    }

    @Override
    protected void smoothScrollToPosition(int toTop) {
        mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
    }

    @Override
    protected void setListViewAdapter(FeedWidgetAdapter feedWidgetAdapter) {
        mRecyclerView.setAdapter(feedWidgetAdapter);
    }

    /**
     * A new speak-out report reloads the feed while keeping the current scroll position, unlike
     * the Twitter handlers, which reset it.
     */
    @Subscribe
    public void onSpeakOutReportInserted(QMSpeakOutReportInsertedEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setListPositions();
                refreshActivityFeed();
            }
        });
    }

    /**
     * Bus events reach every registered instance, so only a visible feed reacts. It then opens the
     * filtered list with the tag as both its title and the hashtag to filter by.
     */
    @Subscribe
    public void onHashtagClicked(final QMHashtagClickEvent event) {

        if (!isVisible()) {
            return;
        }

        ActivityFeedFilterListFragment activityFeedFilterListFragment = new ActivityFeedFilterListFragment();
        Bundle args = qmComponent.prepareBundle(getActivity());
        args.putString("activity_title", event.mTag);
        args.putString("clickedHashtag", event.mTag);
        activityFeedFilterListFragment.setArguments(args);
        ActivityUtility.setActivityFragmentContent(getActivity(), activityFeedFilterListFragment);
    }

    /**
     * Shows the post action when speak-outs are in the feed's component list and configured.
     * Failing that, it shows it when the gallery is in the list, configured, allows user uploads
     * and is included in the feed. Example: a feed without speak-outs but with an upload-enabled
     * gallery in the feed still shows the action.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        boolean hasSpeakouts = true;
        QMComponent speakoutsComponent = qmQuickEvent.getQuickEventComponent().getSpeakoutsComponent();
        QMGalleryComponent galleryComponent = qmQuickEvent.getQuickEventComponent().getGalleryComponent();

        String componentKey = QMSpeakoutsComponent.getComponentKey();
        QMActivityFeedComponent activityFeedComponent = (QMActivityFeedComponent) qmComponent;
        hasSpeakouts = activityFeedComponent.getActivityFeedComponentsKeyList().contains(componentKey);
        if (hasSpeakouts && speakoutsComponent != null && speakoutsComponent.isConfigured()) {
            hasSpeakouts = true;
        } else {
            hasSpeakouts = false;
        }

        if (!hasSpeakouts) {

            GalleryDAO galleryDAO = galleryComponent.getGalleryDAO();
            ActivityFeedDAO activityFeedDAO = ((QMActivityFeedComponent) qmComponent).getActivityFeedDAO();
            String galleryComponentKey = QMGalleryComponent.getComponentKey();
            if (activityFeedComponent.getActivityFeedComponentsKeyList().contains(galleryComponentKey) && galleryComponent != null && galleryComponent.isConfigured() && galleryDAO.isUserUploadEnabled() && activityFeedDAO.isUserGalleryInFeed()) {
                hasSpeakouts = true;
            } else {
                hasSpeakouts = false;
            }
        }

        menu.findItem(R.id.post).setVisible(hasSpeakouts);
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_activityfeed, menu);
        updateOptionsMenuTitle(menu);
    }

    /**
     * Menu handling is left entirely to the activity feed component; its result is returned as
     * whether the item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ((QMActivityFeedComponent) qmComponent).getOnOptionsItemSelected(mContext, item, null);
    }

    /**
     * Hides the filter spinner before another fragment takes over the screen, and onBackRestore
     * brings the normal title and filter back.
     */
    @Override
    public void onBeforeReplaced() {
        super.onBeforeReplaced();
        showActionBarCustomView(false);
    }

    @Override
    public void onBackRestore() {
        super.onBackRestore();
        onActivitySwipeReset();
    }

    /**
     * The filter spinner is hidden while the drawer is open and restored by a full swipe reset
     * when it closes.
     */
    @Subscribe
    public void onMainDrawerStatusEvent(MainDrawerStatusEvent status) {
        if (status.isDrawerClosed) {
            onActivitySwipeReset();
        } else {
            showActionBarCustomView(false);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.swipe_refresh;
    }

    @Override
    protected String getAnalyticsKey() {
        return "Listing";
    }

    protected void setTitle(QMComponent qmComponent) {
    }

    /**
     * Receives data-update events while the fragment is started. Each handler acts only on events
     * whose context matches the one it was built with, and every outcome (complete, failed,
     * cancelled or not found) ends in finishUpdate.
     */
    private class ActivityFeedDataUpdateEventListener extends DataUpdateEventBusReceiverBase {

        public ActivityFeedDataUpdateEventListener(QMDBContext qmContext) {
            super(qmContext);
        }

        @Subscribe
        @Override
        public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {
            super.onDataUpdateProgressEvent(event);
            // Progress is forwarded to the UI thread because the event's thread is not guaranteed
            // to be the main one.
            if (getDBContext().equals(event.qmContext)) {
                final int progress = event.progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressBarStatus(progress);
                    }
                });
            }
        }

        @Subscribe
        @Override
        public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);
            if (getDBContext().equals(event.qmContext)) {
                // A full update first swaps in the new database behind a non-cancellable progress
                // dialog and then finishes; other update types finish directly.
                if (DataUpdateCheckUpdateType.full.equals(event.updateType)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String progressMessage = localer.getString(L.LABEL_APPLYING_UPDATES);
                            final QMProgressDialogFragment newFragment = QMProgressDialogFragment.newInstance(progressMessage);
                            newFragment.setCancelable(false);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                            // Any dialog left under the "progress" tag is removed in the same
                            // transaction, so at most one of them is shown.
                            Fragment prev = getChildFragmentManager().findFragmentByTag("progress");
                            if (prev != null) {
                                transaction.remove(prev);
                            }
                            transaction.addToBackStack(null);
                            // Create and show the dialog.
                            newFragment.show(transaction, "progress");

                            String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
                            // Built from the locale selected now, so the swap targets the database
                            // for the app's current locale.
                            QMDBContext context = new QMDBContext(qmQuickEvent.getAppId(), locale);
                            getDatabaseManager().swapDatabaseIfTimestampAvailable(context);

                            newFragment.dismiss();

                            finishUpdate(event);
                        }
                    });
                } else {
                    finishUpdate(event);
                }
            }
        }

        @Subscribe
        @Override
        public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
            finishUpdate(event);
        }

        @Subscribe
        @Override
        public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            finishUpdate(event);
        }

        @Subscribe
        @Override
        public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
            super.onDataUpdateNotFoundEvent(event);
            finishUpdate(event);
        }

        /**
         * Refetches speak-outs and then, on the UI thread, reloads the feed. A completed update
         * always reloads; other outcomes reload only when the speak-out fetch returned a positive
         * count. A result of 0, or anything that is not an Integer, keeps the list as it is.
         * Social data is then refreshed and the swipe state reset, which also stops the spinner
         * started by onRefresh.
         */
        protected void finishUpdate(final DataUpdateEvent event) {
            if (getDBContext().equals(event.qmContext)) {

                fetchSpeakOuts(new QMCallback() {
                    @Override
                    public void done(final Object result, Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (event instanceof OnDataUpdateCompleteEvent) {
                                    setListPositions();
                                    refreshActivityFeed();
                                } else if (result instanceof Integer) {
                                    int newItems = (int) result;
                                    if (newItems > 0) {
                                        setListPositions();
                                        refreshActivityFeed();
                                    }
                                }
                                fetchSocialData();
                                onActivitySwipeReset();
                            }
                        });
                    }
                });
            }
        }

    }
}
