/*
 * Connects a generic sticky-header loader fragment to a pluggable list provider. initData resolves
 * the provider, and the loader then calls getLoaderContents. createListAdapter turns the loaded
 * data into an adapter, and onLoaderFinish installs it together with the provider's placeholder,
 * title and header texts. The loaded data stays in mData so that click and menu callbacks can hand
 * it back to the provider, and a Cursor result is closed in onDestroy. Search state lives in
 * mSearchHelper, is saved and restored with the instance state, and is applied again to each new
 * adapter after a load.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchMenuHelper;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Sticky-header list fragment that takes in a {@link QMStandardListProvider} (set, or the
 * component's getListFragmentInterface) for its data, adapter, menus, item clicks and
 * placeholders. Supports searching the list from the options menu.
 *
 * @param <Adapter> The list adapter
 * @param <AdapterData> The type of the data loaded for the adapter
 */
public class QMStandardListFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends QMStickyListLoaderFragment<Adapter, AdapterData> implements SearchMenuHelper.Callback {

    /**
     * Created with the fragment and used for its whole life; restoreState and saveState carry the
     * query and whether a search is active across recreation.
     */
    protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();

    /**
     * Either set from outside before initData or filled in from the component there; later
     * callbacks use it without a null check, so it must be non-null once initData returns.
     */
    protected QMStandardListProvider mQMStandardListProvider;
    /**
     * The adapter last installed by onLoaderFinish; onSearchUpdate filters this one and puts it
     * back on the list if the list shows a different adapter.
     */
    protected Adapter mCurrentAdapter;
    /**
     * The last result of getLoaderContents, passed back to the provider by item clicks and menu
     * callbacks; it is null until the first load has run.
     */
    protected AdapterData mData;

    public void setQMStandardListProvider(QMStandardListProvider listProvider) {
        mQMStandardListProvider = listProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored this early so that onCreateOptionsMenu and onLoaderFinish already see a search
        // carried over from the previous instance.
        mSearchHelper.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the search state into the same bundle that onCreate later hands back to
        // restoreState.
        mSearchHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Resolves the list provider before the loader starts, failing if none is available.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // A provider set through setQMStandardListProvider wins; the component is asked only when
        // none was set.
        if (mQMStandardListProvider == null) {
            mQMStandardListProvider = getStandardListProvider();
        }
        // Fails here because getLoaderContents, createListAdapter and the menu callbacks all use
        // the provider without checking it.
        if (mQMStandardListProvider == null) {
            throw new IllegalArgumentException(QMStandardListProvider.class.getSimpleName() +
                    " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        // The superclass setup runs last, so anything it calls on this class already finds a
        // provider.
        super.initData(savedInstanceState);
    }

    protected QMStandardListProvider getStandardListProvider() {
        if (mQMStandardListProvider != null) {
            return mQMStandardListProvider;
        }
        // Any exception from the component is logged and turned into null, which initData then
        // reports as a missing provider.
        try {
            return qmComponent.getListFragmentInterface();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during initData()", e);
            return null;
        }
    }

    @Override
    protected boolean providesOptionsMenu() {
        // Until initData has resolved the provider, this falls back to the superclass answer.
        if (mQMStandardListProvider != null) {
            return mQMStandardListProvider.providesOptionsMenu();
        }
        return super.providesOptionsMenu();
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // With no list view, neither the click listener nor the context menu is wired.
        if (mListView == null) {
            return;
        }
        mListView.setOnItemClickListener(getOnItemClickListener());
        if (mQMStandardListProvider != null && mQMStandardListProvider.getRegisterForContextMenu()) {
            // Registers the inner list returned by getWrappedList rather than the sticky-header
            // wrapper itself.
            registerForContextMenu(mListView.getWrappedList());
        }
    }

    @Override
    public AdapterData getLoaderContents() {
        // The provider is used as a raw type, so this cast is unchecked; if the data is not an
        // AdapterData, the ClassCastException appears later where the value is used.
        mData = (AdapterData) mQMStandardListProvider.getListData(mContext);
        return mData;
    }

    @Override
    protected void onLoaderFinish(AdapterData data) {
        // Uses the adapter the loader helper built; the data argument itself is not read here.
        Adapter adapter = mLoaderHelper.getAdapter();
        setListAdapter(adapter, mQMStandardListProvider.getPlaceholderResourceId(),
                mQMStandardListProvider.getPlaceholderDrawable(mContext),
                mQMStandardListProvider.getListTitle(mContext),
                mQMStandardListProvider.getListHeaderMessage(mContext));
        // Must follow setListAdapter so that the search filter and the row-count observer attach
        // to the adapter now on screen.
        setSearchBindings(adapter);
        // restore the search state upon re-entering
        if (mSearchHelper.isSearching()) {
            // A freshly built adapter is unfiltered, so the saved query is filtered again; for
            // example, a query "ab" restored in onCreate narrows the new list at once.
            onSearchUpdate(mSearchHelper.getQuery());
        }
    }

    /**
     * Keeps the adapter that searching filters, hides the keyboard on scroll, and lets a cursor
     * adapter report its filtered row count.
     */
    protected void setSearchBindings(Adapter adapter) {
        mCurrentAdapter = adapter;
        // Replaces any scroll listener already set on the list.
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
        // Only a QMCursorBaseAdapter2 receives the row-count observer; other adapters are filtered
        // without it.
        if (adapter instanceof QMCursorBaseAdapter2) {
            ((QMCursorBaseAdapter2) adapter).setRowCountObserver(
                    createRowCountObserverHandler(mQMStandardListProvider.getPlaceholderDrawable(mContext)));
        }
    }

    @Override
    protected Adapter createListAdapter(AdapterData data) {
        // Unchecked cast of the raw provider's result to Adapter.
        return (Adapter) mQMStandardListProvider.getListAdapter(mContext, data);
    }

    @Override
    protected ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper() {
        // The provider owns the loader helper, so this works only after initData has resolved the
        // provider.
        return mQMStandardListProvider.getLoaderHelper();
    }

    /**
     * A row opens the provider's intent for it, or else its fragment in this activity.
     */
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded first, so the position is kept even when neither an intent nor a
                // fragment follows.
                mListPositionToRemember = position;
                Intent intent = mQMStandardListProvider.getOnListItemClickedIntent(mContext, position, id, mData);
                // The intent takes priority and the fragment is asked for only when the intent is
                // null; when both are null, the click has no effect.
                if (intent != null) {
                    startActivity(intent);
                    return;
                }
                Fragment fragment = mQMStandardListProvider.getOnListItemClickedFragment(mContext, position, id, mData);
                if (fragment != null) {
                    ActivityUtility.setActivityFragmentContent(getActivity(), fragment);
                }
            }
        };
    }

    /**
     * Sets the remembered position to the row with this adapter id, so goToListViewPosition shows
     * it in the middle of the list.
     */
    protected void centerListViewItemId(long itemId) {
        ListAdapter adapter = getListViewAdapter();
        if (adapter == null) {
            return;
        }
        // A linear scan that stops at the first row whose id matches; with no match, the
        // remembered position and offset stay unchanged.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == itemId) {
                mListPositionToRemember = i;
                // The offset is one third of the list height; for example, a list 900 pixels tall
                // places the row 300 pixels below its top.
                mListPositionOffset = mListView.getHeight() / 3;
                return;
            }
        }
    }

    @Override
    protected String getAnalyticsKey() {
        // The same key for every list; the view key below can be overridden per instance.
        return "Listing";
    }

    @Override
    protected String getAnalyticsViewKey() {
        Bundle bundle = getArguments();
        // An "analytics_key_override" argument replaces the superclass view key; if that key is
        // present but maps to null, the method returns null rather than falling back.
        if (bundle != null && bundle.containsKey("analytics_key_override")) {
            return bundle.getString("analytics_key_override");
        }
        return super.getAnalyticsViewKey();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The provider adds its items first; the title update and the search item are then applied
        // to that menu, and the superclass menu creation is not called.
        mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
        updateOptionsMenuTitle(menu);
        // Passing this as the callback routes query changes to onSearchUpdate and onDeleteUpdate
        // and closing to onSearchClose.
        mSearchHelper.initMenu(menu, getLocaler(), this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after the superclass has prepared the menu, so the helper works on the final menu.
        mSearchHelper.expandSearchViewIfNeeded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The provider gets the first chance; the superclass handles the item only when the
        // provider returns false.
        return mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData)
                || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Superclass items are added before the provider's.
        mQMStandardListProvider.getOnCreateContextMenu(mContext, menu, v, menuInfo, mData);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Same order as for options items: the provider first, the superclass only on false.
        return mQMStandardListProvider.getOnContextItemSelected(mContext, item, mData)
                || super.onContextItemSelected(item);
    }

    /*
     * Filtering methods
     */
    @Override
    public void onSearchUpdate(String query) {
        // Ignored while the fragment is hidden or when the adapter cannot filter; a Filter runs
        // asynchronously, so the row count reaches the observer later.
        if (mCurrentAdapter instanceof Filterable && isVisible()) {
            ((Filterable) mCurrentAdapter).getFilter().filter(query);
            // Puts the kept adapter back if the list currently shows a different one.
            if (mListView.getAdapter() != mCurrentAdapter) {
                mListView.setAdapter(mCurrentAdapter);
            }
        }
    }

    @Override
    public void onDeleteUpdate(String query) {
        // A shortened query goes through the same filtering path as a typed one.
        onSearchUpdate(query);
    }

    @Override
    public void onSearchOpen() {
        //Do nothing
    }

    @Override
    public void onSearchClose() {
        // Closing search reloads the list, discarding the filtered result.
        refresh();
    }

    @Override
    public boolean canUpdateSearch() {
        // Matches the visibility check in onSearchUpdate, so search updates are accepted only
        // while the fragment is visible.
        return isVisible();
    }

    /**
     * Gets an on scroll listener that will hide the keyboard if a user is scrolling.
     */
    protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Guards against scroll events delivered after the fragment has been detached.
                if (isAdded()) {
                    TextUtility.hideKeyboardFromTextView(view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    /**
     * Shows the list while a filter leaves rows, and the no-results message when it leaves none.
     */
    public RowCountObserverHandler createRowCountObserverHandler(final Drawable drawableResource) {
        return new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int rowCount) {
                // Any positive count shows the list; zero shows the no-results header with the
                // placeholder drawable captured when this observer was created.
                if (rowCount > 0) {
                    showListView();
                } else {
                    setListHeaderMessage(0, drawableResource, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a Cursor result is closed, and only after the superclass has run its own onDestroy.
        if (mData instanceof Cursor) {
            ((Cursor) mData).close();
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        // The standard list activity turns its screen report off, so the list fragment is what
        // reports activity.
        return true;
    }

    @Override
    protected void styleViews() {
    }
}
