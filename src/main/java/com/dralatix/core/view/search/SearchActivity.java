/*
 * Implements an abstract search screen on top of a sticky-header list activity, with subclasses
 * supplying the adapters and action items. onCreate runs setup in a fixed order. setupActivity
 * puts a SearchView in the action bar and looks up views, bindContents wires list, query and
 * row-count listeners to them, the two subclass hooks follow, and styleViews applies the style
 * sheet. Each query change filters mCurrentAdapter, and the filtered row count switches the screen
 * between the list and the empty-results view. A back press finishes the screen without a
 * transition animation.
 */
package com.dralatix.core.view.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMStickyListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class SearchActivity extends QMStickyListActivity {

    protected Context mContext;
    protected SearchView mSearchView;
    protected ImageView mSearchCloseImageView, mSearchIconImageView;
    protected SearchView.SearchAutoComplete mSearchTextView;
    protected View mEmptyResultsView;
    protected View mBackground;
    protected ProgressBar loadingProgressBar;
    protected Target mTarget;
    protected RowCountObserverHandler mRowCountObserverHandler;
    protected QMCursorBaseAdapter2 mCurrentAdapter;
    protected SearchView.OnQueryTextListener mSearchBoxTextWatcher;
    private AdapterView.OnItemClickListener mListClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: bindContents uses the views that setupActivity finds, and styleViews
        // reads mContext, which bindContents assigns.
        setupActivity();
        bindContents();
        setupAdapters();
        setupActionItems();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        ActionBar actionBar = getSupportActionBar();
        // The view is inflated with no parent because setCustomView attaches it to the action bar.
        final View searchView = getLayoutInflater().inflate(R.layout.search_action_view, null);
        // Without an action bar the custom view is never attached, but mSearchView is still taken
        // from the inflated view.
        if(actionBar != null) {
            actionBar.setCustomView(searchView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        mSearchView = (SearchView) searchView.findViewById(R.id.searchEditText);
        // These inner SearchView parts are looked up through the activity's window rather than
        // through searchView, so they resolve only once the custom view is part of that window's
        // hierarchy.
        mSearchIconImageView = (ImageView) findViewById(com.drabevan.sdkui.R.id.search_mag_icon);
        mSearchCloseImageView = (ImageView) findViewById(com.drabevan.sdkui.R.id.search_close_btn);
        mSearchTextView = (SearchView.SearchAutoComplete) findViewById(com.drabevan.sdkui.R.id.search_src_text);
        mEmptyResultsView = findViewById(R.id.emptyDetailsView);
        mBackground = findViewById(R.id.layout);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.search2;
    }

    @Override
    protected void bindFragments() { }

    @Override
    protected void bindContents() {
        mContext = this;
        mListClickListener = getItemClickListener();
        mListView.setOnItemClickListener(mListClickListener);
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
        // Section headers scroll away with their rows instead of pinning to the top.
        mListView.setAreHeadersSticky(false);
        mSearchBoxTextWatcher = getSearchListTextWatcher();
        mSearchView.setOnQueryTextListener(mSearchBoxTextWatcher);
        // The query field stays expanded instead of collapsing to an icon, and the close button
        // starts hidden until the text listener sees some text.
        mSearchView.setIconifiedByDefault(false);
        mSearchCloseImageView.setVisibility(View.GONE);
        // Receives the adapter's row count after filtering: a positive count shows the list, while
        // zero hides it, shows the empty view and sets the no-results message with the placeholder
        // image.
        mRowCountObserverHandler = new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int updatedRowCount) {
                if (updatedRowCount > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyResultsView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmptyResultsView.setVisibility(View.VISIBLE);
                    setListHeaderMessage(0, qmComponent.getPlaceholderDrawable(mContext), null, localer.getString(L.LABEL_SEARCH_NO_RESULTS));
                }
            }

        });
    }

    @Override
    protected void bindListViewContents(){

    }

    /**
     * The keyboard is hidden on every scroll state change, so both starting a drag and the list
     * coming to rest close it; per-frame onScroll calls are ignored.
     */
    protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView viewParam, int scrollState) {
                TextUtility.hideKeyboardFromTextView(mSearchView);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    /**
     * setupAdapters is expected to assign mCurrentAdapter, since the query listener filters
     * through it.
     */
    protected abstract void setupAdapters();
    public abstract void setupActionItems();

    @Override
    protected void styleViews() {
        // A transparent theme shows the style sheet's main background image, resolved to a file in
        // the Artifacts storage folder and loaded asynchronously into the cached target; any other
        // theme gets a flat background colour.
        if (styleSheet.isThemeTransparent()) {
            QMFileManagerCore qmFileManagerCore = new QMFileManagerCore(mContext);
            String imgPath = qmFileManagerCore.getCompleteFilePath(qmContext,
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
                    getStyleSheet().getMainBackground());
            qmQuickEvent.getQPicContext()
                    .with(mContext)
                    .load(imgPath)
                    .into(getBackgroundQPicTarget());
        } else {
            mBackground.setBackgroundColor(styleSheet.getBackgroundColor());
        }

        TextUtility.setTextColor(mSearchTextView, styleSheet.getHeaderTitleColor());
        // The hint colour is derived from the header title colour through getPressedColor with an
        // argument of 40, so it follows the query text colour.
        int searchHintColor = BitmapDrawableUtility.getPressedColor(
                styleSheet.getHeaderTitleColor(), 40);
        mSearchTextView.setHintTextColor(searchHintColor);
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchParams.gravity = Gravity.CENTER_VERTICAL;
        // setMargins takes pixels, so the 14 of right margin between the magnifier icon and the
        // field is not scaled by screen density.
        searchParams.setMargins(0,0,14,0);
        mSearchIconImageView.setLayoutParams(searchParams);
    }

    @Override
    public void onBackPressed() {
        finishSearchView();
    }

    public void finishSearchView(){
        finish();
        // Called right after finish with 0, 0 so the closing activity leaves with no animation.
        overridePendingTransition(0, 0);
    }

    protected SearchView.OnQueryTextListener getSearchListTextWatcher() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // An empty query clears the adapter's cursor instead of filtering, so the list
                    // is emptied rather than showing every row; the observer is attached again for
                    // later filters.
                    if(s.length() == 0) {
                        mSearchCloseImageView.setVisibility(View.GONE);
                        mCurrentAdapter.changeCursor(null);
                        mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
                    } else {
                        mSearchCloseImageView.setVisibility(View.VISIBLE);
                        String mFilter = s;
                        // The observer is attached before filtering so this run's count reaches
                        // onRowCountUpdated, and the list's adapter is replaced only when it
                        // differs, which avoids resetting the list on every keystroke.
                        mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
                        mCurrentAdapter.getFilter().filter(mFilter);
                        if (mListView.getAdapter() != mCurrentAdapter){
                            mListView.setAdapter(mCurrentAdapter);
                        }
                    }
                } catch (NumberFormatException ex){
                    //suppress errors from failed parsing of number
                }
                // Returning true marks the text change as handled here.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }
        };
    }

    @Override
    protected void setListAdapter(StickyListHeadersAdapter listAdapter, String listType) {
        // An empty adapter shows the search prompt as a header message with -1 and the given list
        // type; otherwise the list is shown, and the adapter is set on the list in both cases.
        if (listAdapter.getCount() == 0) {
            setListHeaderMessage(
                    -1,
                    localer.getString(L.LABEL_SEARCH),
                    listType);
        } else {
            showListView();
        }

        mListView.setAdapter(listAdapter);
    }

    protected Target getBackgroundQPicTarget() {
        // The target is created once and kept in a field because Picasso holds targets only
        // weakly, and without this strong reference it could be collected before the image
        // arrives.
        if(mTarget == null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    mBackground.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                }
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
                @Override
                public void onPrepareLoad(Drawable placeholderDrawable) { }
            };
        }
        return mTarget;
    }



}
