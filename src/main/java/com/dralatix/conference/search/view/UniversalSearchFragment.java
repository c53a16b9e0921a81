/*
 * Runs one search across every searchable component of the event and shows the results grouped in
 * an expandable sticky-header list. initData builds one SearchDaoHelper per available search
 * component, and initUI wraps that same list in the adapter. Each query update restarts one loader
 * per section, with the loader id equal to the section index. Finished loads hand their cursor to
 * the adapter and switch between the list and the no-results text. Header taps toggle a section,
 * and the search state and section states are kept in the saved instance state.
 */
package com.dralatix.conference.search.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.view.search.SearchMenuHelper;
import com.dralatix.qmactivity.QMBaseListFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UniversalSearchFragment extends
        QMBaseListFragment<ExpandableStickyListHeadersListView, UniversalSearchExpandableWidgetListAdapter> {

    /**
     * Holds the search menu state, including the current query read by each loader when it is
     * created.
     */
    protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();
    protected LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks;
    protected ArrayList<SearchDaoHelper> mSearchDaoHelpers;
    /**
     * Created lazily by getLoaderProgressHandler and shared by every section loader.
     */
    protected Handler mLoaderProgressHandler;

    public static UniversalSearchFragment newInstance(Bundle args) {
        // A null argument bundle is replaced by an empty one, so the fragment always carries
        // arguments.
        if (args == null) {
            args = new Bundle();
        }
        UniversalSearchFragment fragment = new UniversalSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // No list-level click listener is set; the adapter gives each row widget its own click
        // action.
        return null;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSearchHelper.saveState(outState);
        // The adapter exists only after initUI has run, so section states are saved only from then
        // on.
        if (mAdapter != null) {
            mAdapter.saveSections(outState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On first creation there is no bundle and the search helper keeps its defaults; otherwise
        // its state is restored before super.onCreate runs.
        if (savedInstanceState != null) {
            mSearchHelper.restoreState(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    private LoaderManager.LoaderCallbacks<Cursor> getLoaderCallback() {
        return new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
                // The loader id is the section index, so it selects the matching SearchDaoHelper,
                // whose custom loader is built from the query current at creation time.
                return new ActiveRecordCursorLoader(mContext, qmContext, mSearchDaoHelpers
                        .get(id).getCustomLoader(mSearchHelper.getQuery()),
                        getLoaderProgressHandler());
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                if (cursor == null) {
                    return;
                }
                // loader.getId() equals the section index, so the cursor goes to the section that
                // requested it.
                mAdapter.setCursor(loader.getId(), cursor);

                // The empty text shows when no section has rows or no search is active; results in
                // a single section are enough to show the list.
                if (mAdapter.getCount() <= 0
                        || !mSearchHelper.isSearching()) {
                    showEmptyTextView();
                } else {
                    showListView();
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Clears that section's cursor so the adapter stops reading it, and the section
                // then counts as 0 rows.
                mAdapter.setCursor(loader.getId(), null);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Loader ids match section indexes, so each loader is destroyed and its section's cursor
        // cleared. This relies on mAdapter and mSearchDaoHelpers having been built.
        for (int i = 0; i < mSearchDaoHelpers.size(); i++) {
            getLoaderManager().destroyLoader(i);
            mAdapter.setCursor(i, null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // Registers the callback that restarts the loaders, and opens the search view expanded
        // instead of as an icon.
        mSearchHelper.initMenu(menu, getLocaler(), getSearchUpdateHandler(), false);
        mSearchHelper.setIconified(false);
        mSearchHelper.setSearchableInfo(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search view is expanded every time the menu is prepared.
        mSearchHelper.expandSearchView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Injection runs before the helper list is built from the event's components.
        getQMQuickEvent().getQuickEventComponent().inject(this);
        initializeSearchHelpers();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_expandable;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // Needs mSearchDaoHelpers from initData; the adapter works on this same list, so section
        // indexes match loader ids.
        mAdapter = new UniversalSearchExpandableWidgetListAdapter(mContext,
                qmQuickEvent, styleSheet, mSearchDaoHelpers);
        setListViewAdapter(mAdapter);
        setListHeaderMessage(0, null, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
        mEmptyDetailsView.setVisibility(View.INVISIBLE);

        // Section display states come back from the saved bundle; a null bundle leaves them
        // unchanged.
        mAdapter.restoreSections(savedInstanceState);
        mListView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
        // The callbacks are built once and reused for every restartLoader call.
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = getLoaderCallback();
        }
    }

    protected StickyListHeadersListView.OnHeaderClickListener getOnHeaderClickListener(
            final UniversalSearchExpandableWidgetListAdapter adapter) {
        return new StickyListHeadersListView.OnHeaderClickListener() {

            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId, boolean currentlySticky) {

                // headerId is the section index that the adapter's getHeaderId returned.
                boolean isSectionOpen = adapter.toggleSection((int) headerId);

                // Expects the header to be a LinearLayout whose first child holds the sectionArrow
                // image; the arrow turns right away to match the new state.
                ImageView imageViewArrow = (ImageView) ((LinearLayout) header)
                        .getChildAt(0).findViewById(R.id.sectionArrow);
                imageViewArrow.setRotation(isSectionOpen ? 270f : 90f);
            }
        };
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindListViewContents() {

    }

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected UniversalSearchExpandableWidgetListAdapter getListViewAdapter() {
        return mAdapter;
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int y,
                                               boolean smoothScrollToPosition) {
        // false jumps straight to the position, true animates the scroll.
        if (smoothScrollToPosition == false) {
            mListView.setSelectionFromTop(position, y);
        } else {
            mListView.smoothScrollToPositionFromTop(position, y);
        }
    }

    @Override
    protected void setListViewAdapter(
            UniversalSearchExpandableWidgetListAdapter listAdapter) {
        mListView.setAdapter(listAdapter);
    }

    protected Handler getLoaderProgressHandler() {
        // One handler is created on first use and then reused.
        if (mLoaderProgressHandler != null) {
            return mLoaderProgressHandler;
        }
        mLoaderProgressHandler = new MessageHandler();
        return mLoaderProgressHandler;
    }

    /**
     * As a static nested class it holds no reference to the fragment; the no-argument Handler
     * constructor binds it to the looper of the creating thread.
     */
    static final class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // loader progress messages are ignored
            switch (msg.what) {
                // The loading and complete codes are swallowed. Everything else goes to the default handling.
                case ActiveRecordCursorLoader.LOADER_STATUS_LOADING:
                    break;
                case ActiveRecordCursorLoader.LOADER_STATUS_COMPLETE:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    protected void initializeSearchHelpers() {
        mSearchDaoHelpers = new ArrayList<SearchDaoHelper>();
        // Only components that implement SearchComponent and report search as available get a
        // section, in the order of the event's components, which fixes the section and loader
        // indexes.
        for (QMComponent component : getQMQuickEvent().getQMComponents()) {
            if (component instanceof SearchComponent) {
                SearchComponent sComponent = (SearchComponent) component;
                if (sComponent.isSearchAvailable()) {
                    mSearchDaoHelpers.add(new SearchDaoHelper(sComponent));
                }
            }
        }
    }

    protected SearchMenuHelper.Callback getSearchUpdateHandler() {
        return new SearchMenuHelper.Callback() {

            @Override
            public boolean canUpdateSearch() {
                // Search updates are accepted only while the fragment is visible.
                return isVisible();
            }

            @Override
            public void onSearchOpen() {
            }

            @Override
            public void onSearchUpdate(String query) {
                // An empty query hides the list, and every section's loader restarts so each one
                // queries again with the new query.
                mListView.setVisibility(query.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                for (int i = 0; i < mSearchDaoHelpers.size(); i++) {
                    getLoaderManager().restartLoader(i, null, mLoaderCallbacks);
                }
            }

            @Override
            public void onDeleteUpdate(String query) {

            }

            @Override
            public void onSearchClose() {
                // Closing the search hides the list and shows the empty text.
                mListView.setVisibility(View.INVISIBLE);
                showEmptyTextView();
            }

        };
    }

    @Override
    // use to call the keyboard to automatically popup
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Asks the input method manager to toggle the soft keyboard as the fragment attaches;
        // skipped when the service is unavailable.
        InputMethodManager mgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
