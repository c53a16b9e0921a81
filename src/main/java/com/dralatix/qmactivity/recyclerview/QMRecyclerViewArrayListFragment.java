/*
 * A list fragment whose data, adapter, menus and placeholder come from a
 * QMRecyclerViewStandardListProvider. The provider is either set beforehand or fetched from the
 * component in initData, which throws if neither gives one. On each load, getLoaderContents pulls
 * the data from the provider and re-applies any active search. onLoaderFinish then installs the
 * loader helper's adapter with the provider's placeholder, title and header. setSearchBindings
 * adds a keyboard-hiding scroll listener and a row count observer that switches between the list
 * and a "no results" placeholder. While the fragment is started it handles bus events for context
 * menus, deletions and options-menu refreshes, and search state survives recreation through the
 * saved-state bundle.
 */
package com.dralatix.qmactivity.recyclerview;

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

public class QMRecyclerViewArrayListFragment<
        Adapter extends QMRecyclerViewArrayListAdapter, AdapterData, DataType extends QMObject
        > extends QMRecyclerViewLoaderFragment<Adapter, AdapterData> implements SearchMenuHelper.Callback {

    /**
     * Search state is written in onSaveInstanceState and read back in onCreate, so an open query
     * outlives recreation.
     */
    protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();
    /**
     * Null until setupBaseListFragment runs; the position getter and setter below check for this.
     */
    protected LinearLayoutManager mLayoutManager;
    /**
     * Set in setSearchBindings after each load so the row count observer is attached to the
     * adapter being shown.
     */
    protected QMRecyclerViewAdapter mCurrentAdapter;
    protected QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> mQMStandardListProvider;
    /**
     * Refreshed by getLoaderContents; the options-menu callbacks pass it to the provider, so it is
     * null before the first load.
     */
    protected AdapterData mData;
    /**
     * Created in setupBaseListFragment without an adapter; setListViewAdapter supplies it.
     */
    private QMRowItemDecoration<QMRecyclerViewAdapter> mItemDecoration;

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view;
    }

    @Override
    protected int getListViewFirstVisiblePosition() {
        // Returns 0 before the layout manager exists.
        return mLayoutManager == null
                ? 0
                : mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected Adapter getListViewAdapter() {
        // Unchecked cast of whatever adapter the RecyclerView holds.
        return (Adapter) mRecyclerView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int top) {
        if (mLayoutManager != null) {
            // top is an offset from the list's top edge, so the item at position is placed that
            // far down.
            mLayoutManager.scrollToPositionWithOffset(position, top);
        }
    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        // The decoration gets the new adapter before the RecyclerView does; if setup has not
        // created it yet, this step is skipped.
        if (mItemDecoration != null) {
            mItemDecoration.setAdapter(adapter);
        }
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void smoothScrollToPosition(int position) {
    }

    /**
     * A provider set here before initData is kept, and the component is not asked for one.
     */
    public void setQMStandardListProvider(QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> listProvider) {
        mQMStandardListProvider = listProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores any search query saved by onSaveInstanceState.
        mSearchHelper.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mSearchHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        if (mQMStandardListProvider == null) {
            mQMStandardListProvider = getStandardListProvider();
        }

        // If the component also gives no provider, setup stops with an exception naming both
        // classes; super.initData runs only once a provider is set.
        if (mQMStandardListProvider == null) {
            throw new IllegalArgumentException(
                    QMRecyclerViewStandardListProvider.class.getSimpleName() +" must be provided by the "
                            + QMComponentBase.class.getSimpleName());
        } else {
            super.initData(savedInstanceState);
        }
    }

    /**
     * Returns the cached provider, or else asks the component; an exception from the component is
     * logged and null returned, which initData then turns into its own exception.
     */
    protected QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> getStandardListProvider() {
        if (mQMStandardListProvider != null) {
            return mQMStandardListProvider;
        } else {
            try {
                return qmComponent.getRecyclerViewFragmentInterface();
            } catch (Exception e) {
                QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
            }
        }
        return null;
    }

    @Override
    protected boolean providesOptionsMenu() {
        // The provider decides; super's default applies only while no provider is set.
        if (mQMStandardListProvider != null) {
            return mQMStandardListProvider.providesOptionsMenu();
        } else {
            return super.providesOptionsMenu();
        }
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // super runs first; then the layout manager and decoration are attached to mRecyclerView.
        mLayoutManager = new QMRecyclerViewFragment.CustomLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mItemDecoration = new QMRowItemDecoration<>(mContext);
        mRecyclerView.addItemDecoration(mItemDecoration);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    public AdapterData getLoaderContents() {
        // Re-fetches the data on every load; if a search is active, the current query is
        // re-applied through the adapter's filter so reloaded rows stay filtered.
        mData = mQMStandardListProvider.getListData(mContext);
        if(mSearchHelper.isSearching()) {
            mAdapter.getFilter().filter(mSearchHelper.getQuery());
        }
        return mData;
    }

    @Override
    protected void onLoaderFinish(AdapterData data) {
        // Takes the adapter from the loader helper and combines it with the provider's placeholder
        // and text.
        Adapter adapter = mLoaderHelper.getAdapter();
        this.setListAdapter(
                adapter,
                mQMStandardListProvider.getPlaceholderResourceId(),
                mQMStandardListProvider.getPlaceholderDrawable(mContext),
                mQMStandardListProvider.getListTitle(mContext),
                mQMStandardListProvider.getListHeaderMessage(mContext)
        );
        // Rebinding after every load keeps the scroll listener and row count observer on the
        // adapter just installed.
        setSearchBindings(adapter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    protected void setSearchBindings(final Adapter adapter) {
        // setOnScrollListener replaces any earlier listener rather than adding one.
        mRecyclerView.setOnScrollListener(getHideKeyboardOnScrollListener());

        this.mCurrentAdapter = adapter;
        // The provider's placeholder drawable is captured here and reused when a row count of zero
        // shows the empty state.
        mCurrentAdapter.setRowCountObserver(createRowCountObserverHandler(mQMStandardListProvider.getPlaceholderDrawable(mContext)));
    }

    @Override
    protected Adapter createRecyclerViewAdapter(AdapterData data) {
        // The provider builds the adapter for the loaded data.
        return mQMStandardListProvider.getRecyclerViewAdapter(mContext, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and unregistered by event class on every stop.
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

    @Override
    protected QMRecyclerViewLoaderHelper<Adapter, AdapterData> getLoaderHelper() {
        // The provider supplies the loader helper that onLoaderFinish reads the adapter from.
        return mQMStandardListProvider.getLoaderHelper();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The provider fills the menu from the last loaded data; then the title is updated, and
        // the search helper adds its item last, with this fragment as its callback.
        mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
        updateOptionsMenuTitle(menu);
        mSearchHelper.initMenu(menu, getLocaler(), this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // After super, the search view is expanded again if the helper's state calls for it.
        mSearchHelper.expandSearchViewIfNeeded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The provider's result is returned as is, so the provider decides whether the item was
        // handled.
        return mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData);
    }

    @Override
    protected String getAnalyticsViewKey() {
        Bundle bundle = getArguments();
        // An "analytics_key_override" argument takes precedence over the inherited key.
        if (bundle != null && bundle.containsKey("analytics_key_override")){
            return bundle.getString("analytics_key_override");
        } else {
            return super.getAnalyticsViewKey();
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    public boolean canUpdateSearch() {
        // Returns false for every query, and the search callbacks below are empty.
        return false;
    }

    @Override
    public void onSearchOpen() {
    }

    @Override
    public void onSearchClose() {
    }

    @Override
    public void onSearchUpdate(String newQuery) {
    }

    @Override
    public void onDeleteUpdate(String newQuery) {
    }

    /**
     * Hides the keyboard on each scroll state change; the isAdded check skips it once the fragment
     * is detached.
     */
    protected RecyclerView.OnScrollListener getHideKeyboardOnScrollListener() {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                if (isAdded()) {
                    TextUtility.hideKeyboardFromTextView(view);
                }
            }

            @Override
            public void onScrolled(RecyclerView view,
                                   int firstVisibleItem, int visibleItemCount) {
            }
        };
    }

    /**
     * For example, a row count of 5 hides the empty view and shows the list; a count of 0 or less
     * shows the placeholder with the drawable and the localized no-results label.
     */
    public RowCountObserverHandler createRowCountObserverHandler(final Drawable drawableResource) {
        return new RowCountObserverHandler(new RowCountObserver() {

            @Override
            public void onRowCountUpdated(int rowCount) {
                if(rowCount > 0) {
                    TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
                    TextUtility.setViewVisibility(mRecyclerView, View.VISIBLE);
                } else {
                    setListHeaderMessage(0, drawableResource, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
                }
            }
        });
    }

    Consumer<QMCreateContextMenuEvent> getCreateContextMenuConsumer() {
        return new Consumer<QMCreateContextMenuEvent>() {
            @Override
            public void accept(@NonNull QMCreateContextMenuEvent event) throws Exception {
                // Only QMStandardRowWidget rows get an overflow menu; other widgets are ignored.
                if (event.widget instanceof QMStandardRowWidget) {
                    View overflow = ((QMStandardRowWidget) event.widget).getRightActionView();
                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(mAdapter.getContext(), overflow);
                    // The provider fills the popup for this object id; if it adds no items, the
                    // overflow view is hidden, otherwise it is shown and opens the popup when
                    // clicked.
                    getStandardListProvider().getOnCreateContextMenu(mAdapter.getContext(), popup.getMenu(), event.objectId);
                    if (popup.getMenu().size() > 0) {
                        overflow.setVisibility(View.VISIBLE);
                        // mAdapter is an array list adapter, so its fragment-typed overflow
                        // listener is the one used here.
                        overflow.setOnClickListener(mAdapter.getItemOverflowClickListener(QMRecyclerViewArrayListFragment.this, popup, event.objectId));
                    } else {
                        overflow.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    Consumer<QMDeleteItemEvent> getDeleteItemConsumer() {
        return new Consumer<QMDeleteItemEvent>() {
            @Override
            public void accept(@NonNull QMDeleteItemEvent event) throws Exception {
                // Lets the search helper respond to the removed item.
                mSearchHelper.onDeleteItem();
            }
        };
    }

    Consumer<QMInvalidateOptionsMenuEvent> getInvalidateOptionsMenuConsumer() {
        return new Consumer<QMInvalidateOptionsMenuEvent>() {
            @Override
            public void accept(@NonNull QMInvalidateOptionsMenuEvent event) throws Exception {
                // Any component can force a menu rebuild by posting this event while the fragment
                // is started.
                invalidateOptionsMenu();
            }
        };
    }
}
