/*
 * Drives a RecyclerView list whose data, adapter, loader helper, menus, titles and empty-state
 * placeholders all come from a QMRecyclerViewStandardListProvider. The provider is resolved in
 * initData before the parent loader fragment starts. Each load calls getLoaderContents to fetch
 * the provider's data. onLoaderFinish then hands the loader helper's adapter to setListAdapter and
 * keeps it as mCurrentAdapter. SearchMenuHelper callbacks filter that adapter, and its row-count
 * observer switches between the list and a no-results message. Between onStart and onStop the
 * fragment listens on RxBus for context-menu, delete and options-menu events.
 */
package com.dralatix.qmactivity.recyclerview;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchMenuHelper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmactivity.events.QMCreateContextMenuEvent;
import com.dralatix.qmactivity.events.QMDeleteItemEvent;
import com.dralatix.qmactivity.events.QMInvalidateOptionsMenuEvent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * Recycler view list fragment that takes in a {@link QMRecyclerViewStandardListProvider} for its data, adapter,
 * menus and placeholders.
 *
 * Provides support for:
 * Dynamic list updates in response to loader changes
 * Search management for contained list
 * Delete management for contained list
 *
 * @param <Adapter> The cursor adapter used by the list
 * @param <AdapterData> The type of the data loaded for the adapter
 * @param <DataType> The type of the objects shown in the list
 */
public class QMRecyclerViewStandardListFragment<Adapter extends QMRecyclerViewCursorAdapter, AdapterData, DataType extends QMObject>
        extends QMRecyclerViewLoaderFragment<Adapter, AdapterData> implements SearchMenuHelper.Callback {

    /**
     * Created with the fragment so that restoreState in onCreate and saveState in
     * onSaveInstanceState can carry an active search query across recreation.
     */
    protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();

    /**
     * Set through setQMStandardListProvider or fetched from qmComponent in initData. Most methods
     * below use it without a null check, so they depend on initData having succeeded.
     */
    protected QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> mQMStandardListProvider;
    /**
     * Created in setupBaseListFragment. setListViewAdapter points it at each new adapter so the
     * decorations are drawn for the adapter that is actually shown.
     */
    private QMRowItemDecoration<QMRecyclerViewCursorAdapter> mItemDecoration;
    /**
     * The adapter last bound in setSearchBindings. Search and delete filtering act on it and put
     * it back on the RecyclerView if a different adapter is attached.
     */
    protected QMRecyclerViewCursorAdapter mCurrentAdapter;
    /**
     * Latest result of getListData. It is handed to the provider's menu callbacks and is closed in
     * onDestroy when it is a Cursor. It stays null until the first load.
     */
    protected AdapterData mData;
    protected LinearLayoutManager mLayoutManager;

    @Override
    protected int getListViewFirstVisiblePosition() {
        // Returns 0 until setupBaseListFragment has created the layout manager.
        return mLayoutManager == null ? 0 : mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected Adapter getListViewAdapter() {
        return (Adapter) mRecyclerView.getAdapter();
    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        // The decoration exists only after setupBaseListFragment. An adapter set before then goes
        // onto the view without updating the decoration.
        if (mItemDecoration != null){
            mItemDecoration.setAdapter(adapter);
        }

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        if (mLayoutManager != null) {
            // Restores a saved position: the item is placed offset pixels from the start edge. The
            // call is ignored until the layout manager exists.
            mLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    protected void smoothScrollToPosition(int position) {
    }

    public void setQMStandardListProvider(QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> QMStandardListProvider) {
        this.mQMStandardListProvider = QMStandardListProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchHelper.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mSearchHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Resolves the list provider before initializing, failing if none is available.
     *
     * @param savedInstanceState the saved state of the fragment
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // A provider injected through the setter takes precedence over the component lookup.
        if (mQMStandardListProvider == null) {
            mQMStandardListProvider = getStandardListProvider();
        }
        // getStandardListProvider returns null when the component lookup throws. Both an absent
        // provider and a failed lookup therefore stop here, before super.initData runs.
        if (mQMStandardListProvider == null) {
            throw new IllegalArgumentException(QMRecyclerViewStandardListProvider.class.getSimpleName() +
                    " must be provided by the " + QMComponentBase.class.getSimpleName());
        }

        super.initData(savedInstanceState);
    }

    protected QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> getStandardListProvider() {
        if (mQMStandardListProvider != null) {
            return mQMStandardListProvider;
        } else {
            try {
                // Any exception from the component is logged and turned into null, which leaves
                // initData to report the missing provider.
                return qmComponent.getRecyclerViewFragmentInterface();
            } catch (Exception e) {
                QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
                return null;
            }
        }
    }

    @Override
    protected boolean providesOptionsMenu() {
        // Until a provider is resolved, the parent's default decides whether an options menu is
        // shown.
        if (mQMStandardListProvider != null) {
            return mQMStandardListProvider.providesOptionsMenu();
        }
        return super.providesOptionsMenu();
    }

    @Override
    protected void setupBaseListFragment()
    {
        super.setupBaseListFragment();

        // The layout manager is kept in a field so the scroll-position methods above can read and
        // restore positions through it.
        mLayoutManager = new QMRecyclerViewFragment.CustomLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The decoration starts without an adapter and receives one later through
        // setListViewAdapter.
        mItemDecoration = new QMRowItemDecoration<>(mContext);
        mRecyclerView.addItemDecoration(mItemDecoration);
    }

    /**
     * Loads the list data from the provider, re-applying the current search query if a search is active.
     *
     * @see com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderFragment#onLoaderFinish(Object)
     */
    @Override
    public AdapterData getLoaderContents() {
        // Runs on every reload, so mData always holds the provider's most recent result.
        mData = mQMStandardListProvider.getListData(mContext);
        if (mSearchHelper.isSearching()) {
            // restore the search state upon re-entering
            ((QMRecyclerViewCursorAdapter) mAdapter).getFilter().filter(mSearchHelper.getQuery());
        }
        return mData;
    }

    /**
     * Used as the loading callback to pass data to the UI
     */
    @Override
    protected void onLoaderFinish(AdapterData data) {
        // The adapter comes from the loader helper rather than being built from data here. The
        // placeholder, title and header message are all read from the provider at this moment.
        QMRecyclerViewCursorAdapter adapter = mLoaderHelper.getAdapter();
        setListAdapter((Adapter) adapter, mQMStandardListProvider.getPlaceholderResourceId(),
                mQMStandardListProvider.getPlaceholderDrawable(mContext),
                mQMStandardListProvider.getListTitle(mContext),
                mQMStandardListProvider.getListHeaderMessage(mContext));
        // Bound after setListAdapter so that search callbacks and the row-count observer work on
        // the adapter just shown.
        setSearchBindings((Adapter) adapter);
    }

    protected void setSearchBindings(Adapter adapter) {
        // Scrolling hides the soft keyboard, so the search input does not keep covering results.
        mRecyclerView.setOnScrollListener(getHideKeyboardOnScrollListener());

        mCurrentAdapter = adapter;

        // Each rebind gives the new adapter its own observer. When filtering leaves zero rows, the
        // observer shows the provider's placeholder drawable.
        mCurrentAdapter.setRowCountObserver(createRowCountObserverHandler(mQMStandardListProvider.getPlaceholderDrawable(mContext)));
    }

    @Override
    protected Adapter createRecyclerViewAdapter(AdapterData data) {
        return mQMStandardListProvider.getRecyclerViewAdapter(mContext, data);
    }

    @Override
    protected QMRecyclerViewLoaderHelper<Adapter, AdapterData> getLoaderHelper() {
        return mQMStandardListProvider.getLoaderHelper();
    }

    @Override
    protected String getAnalyticsKey() {
        return "Listing";
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The provider adds its own items and receives mData so the menu can depend on the loaded
        // list. mData may still be null before the first load.
        mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
        updateOptionsMenuTitle(menu);

        // Check if search has opened and needs to re-setup a open requester and QueryListener for the SearchView
        mSearchHelper.initMenu(menu, getLocaler(), this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after the base preparation so the search helper can reopen its search view on the
        // freshly prepared menu when needed.
        mSearchHelper.expandSearchViewIfNeeded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection goes to the provider and the base implementation is not consulted, so
        // the return value is whatever the provider decides.
        return mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData);
    }

    @Override
    protected String getAnalyticsViewKey() {
        Bundle bundle = getArguments();
        // The override applies only when the key is present in the arguments. Otherwise the
        // inherited view key is used.
        if (bundle != null && bundle.containsKey("analytics_key_override")) {
            return bundle.getString("analytics_key_override");
        } else {
            return super.getAnalyticsViewKey();
        }
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return mQMStandardListProvider.shouldSendV2Data();
    }

    @Override
    protected String getComponentObjectId() {
        return mQMStandardListProvider.getComponentObjectId();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view;
    }

    /*
     * Filtering methods
     */
    @Override
    public void onSearchUpdate(String query) {
        // Filtering is skipped while the fragment is not visible, or before a load has bound an
        // adapter. canUpdateSearch reports the same visibility condition.
        if (mCurrentAdapter != null && isVisible()) {
            mCurrentAdapter.getFilter().filter(query);

            // Puts the filtered adapter back on the RecyclerView if a different adapter is
            // currently attached.
            if (mRecyclerView.getAdapter() != mCurrentAdapter) {
                mRecyclerView.setAdapter(mCurrentAdapter);
            }
        }
    }

    @Override
    public void onDeleteUpdate(String query) {
        if (mCurrentAdapter != null && isVisible()) {
            // The cast requires the adapter's filter to be a QMRecyclerViewCursorFilter. The
            // delete animation is switched on before filtering so the removed row animates out.
            QMRecyclerViewCursorFilter filter = (QMRecyclerViewCursorFilter) mCurrentAdapter.getFilter();
            filter.setDeleteAnimation(true);
            filter.filter(query);

            if (mRecyclerView.getAdapter() != mCurrentAdapter) {
                mRecyclerView.setAdapter(mCurrentAdapter);
            }
        }
    }

    @Override
    public void onSearchOpen() {
        //Do nothing
    }

    @Override
    public void onSearchClose() {
        // Closing search reloads the list through refresh instead of clearing the filter in place.
        refresh();
    }

    @Override
    public boolean canUpdateSearch() {
        return isVisible();
    }

    /**
     * Gets an on scroll listener that will hide the keyboard if a user is scrolling.
     */
    protected RecyclerView.OnScrollListener getHideKeyboardOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isAdded()) {
                    // Fires on every scroll-state change, including when scrolling stops. The
                    // isAdded check prevents work after the fragment is detached.
                    TextUtility.hideKeyboardFromTextView(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
            //Do nothing.
        };
    }

    /**
     * Creates a RowCountObserver for the current adapter.
     * Used to display the proper views depending on whether the adapter has items to show.
     *
     * @return RowCountObserverHandler
     */
    public RowCountObserverHandler createRowCountObserverHandler(final Drawable drawableResource) {
        return new RowCountObserverHandler(new RowCountObserver() {
                                               @Override
                                               public void onRowCountUpdated(int rowCount) {
                                                   // Any positive count hides the empty view and shows
                                                   // the list. Zero shows the placeholder with the
                                                   // localized no-results label and an empty second
                                                   // message.
                                                   if (rowCount > 0) {
                                                       TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
                                                       TextUtility.setViewVisibility(mRecyclerView, View.VISIBLE);
                                                   } else {
                                                       setListHeaderMessage(0, drawableResource, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
                                                   }
                                               }
                                           }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a Cursor result holds a resource that needs releasing; other data types are left as
        // they are.
        if (mData instanceof Cursor) {
            ((Cursor) mData).close();
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners exist only between onStart and onStop. onStop removes them by event class.
        RxBus.getInstance().register(QMCreateContextMenuEvent.class, getCreateContextMenuConsumer());
        RxBus.getInstance().register(QMDeleteItemEvent.class, getDeleteItemConsumer());
        RxBus.getInstance().register(QMInvalidateOptionsMenuEvent.class, getInvalidateOptionsMenuConsumer());
    }

    @Override
    public void onStop() {
        super.onStop();
        RxBus.getInstance().unregister(QMCreateContextMenuEvent.class);
        RxBus.getInstance().unregister(QMDeleteItemEvent.class);
        RxBus.getInstance().unregister(QMInvalidateOptionsMenuEvent.class);
    }

    Consumer<QMCreateContextMenuEvent> getCreateContextMenuConsumer() {
        return new Consumer<QMCreateContextMenuEvent>() {
            @Override
            public void accept(@NonNull QMCreateContextMenuEvent event) throws Exception {
                // Only standard row widgets have a right action view to anchor the overflow menu.
                if (event.widget instanceof QMStandardRowWidget) {
                    View rightActionView = ((QMStandardRowWidget) event.widget).getRightActionView();
                    PopupMenu menu = new PopupMenu(mAdapter.getContext(), rightActionView);
                    // The provider fills the popup for this row's object id. An empty menu hides
                    // the overflow button, so it never opens an empty popup.
                    getStandardListProvider().getOnCreateContextMenu(mAdapter.getContext(), menu.getMenu(), event.objectId);
                    if(menu.getMenu().size() > 0) {
                        rightActionView.setVisibility(View.VISIBLE);
                        rightActionView.setOnClickListener(mAdapter.getItemOverflowClickListener(QMRecyclerViewStandardListFragment.this, menu, event.objectId));
                    } else {
                        rightActionView.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    Consumer<QMDeleteItemEvent> getDeleteItemConsumer() {
        return new Consumer<QMDeleteItemEvent>() {
            @Override
            public void accept(@NonNull QMDeleteItemEvent event) throws Exception {
                // The deletion is forwarded to the search helper, which holds the active query.
                mSearchHelper.onDeleteItem();
            }
        };
    }

    Consumer<QMInvalidateOptionsMenuEvent> getInvalidateOptionsMenuConsumer() {
        return new Consumer<QMInvalidateOptionsMenuEvent>() {
            @Override
            public void accept(@NonNull QMInvalidateOptionsMenuEvent event) throws Exception {
                // Rebuilds the options menu, so the provider's onCreateOptionsMenu callback runs
                // again with the current mData.
                invalidateOptionsMenu();
            }
        };
    }
}
