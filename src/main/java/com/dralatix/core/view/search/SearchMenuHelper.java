/*
 * Connects the SearchView of an options menu item to a Callback and keeps the current query text
 * in mFilter, which saveState and restoreState carry across recreation. A typical order is
 * restoreState, then initMenu when the menu is built, then expandSearchViewIfNeeded to reopen the
 * view with restored text. Text changes reach the callback through an RxBinding stream debounced
 * by 500 ms, and only while the view is expanded and on screen. The open and close buttons get
 * their own listeners, and a Boolean.TRUE tag on the view lets a close with text present collapse
 * the view again on the next stream event.
 */
package com.dralatix.core.view.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class SearchMenuHelper {

    private SearchView mSearchView;
    /**
     * Holds the current query text, which is null until restored or until the first debounced text
     * event; isSearching, saveState and expandSearchViewIfNeeded all depend on whether it is
     * empty.
     */
    private String mFilter;

    private Callback mSearchCallback;

    public interface Callback {

        void onSearchClose();
        void onSearchOpen();
        void onSearchUpdate(String value);
        void onDeleteUpdate(String value);
        boolean canUpdateSearch();
    }

    /**
     * The filter is restored only when the key is present, so a missing key keeps the current
     * value; run this before the two-argument initMenu so that it sees the restored text.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(
                        "searchFilterValue")) {
            mFilter = savedInstanceState.getString("searchFilterValue", mFilter);
        }
    }

    /**
     * An empty filter writes nothing, so the key is absent on the next restore.
     */
    public void saveState(Bundle outState) {
        if (!TextUtility.isEmpty(mFilter)) {
            outState.putString("searchFilterValue", mFilter);
        }
    }

    public void expandSearchViewIfNeeded() {
        if (!TextUtility.isEmpty(mFilter)) {
            expandSearchView();
        }
    }

    public void initMenu(@NonNull Menu menu, @NonNull Localer localer, @Nullable Callback callback){

        // A non-empty filter passes hasClearedQuery as false, which makes the search view request
        // focus.
        boolean isFilterEmpty = TextUtility.isEmpty(mFilter);

        initMenu(menu,localer,callback,isFilterEmpty);
    }

    public void initMenu(@NonNull Menu menu, @NonNull Localer localer, @Nullable Callback callback, boolean hasClearedQuery){

        // The callback is replaced on each call, and a null callback turns every notification into
        // a no-op.
        mSearchCallback = callback;

        // With no search item nothing is wired and mSearchView keeps its earlier value; an item
        // without an action view sets mSearchView to null.
        MenuItem menuSearchItem = menu.findItem(R.id.search);
        if (menuSearchItem != null) {
            mSearchView = (SearchView) MenuItemCompat.getActionView(menuSearchItem);
            if(mSearchView != null) {
                mSearchView.setSubmitButtonEnabled(false);
                applyUpdateCallback();
                mSearchView.setQueryHint(localer.getString(L.LABEL_SEARCH));
                // Losing focus hides the keyboard for the query field.
                mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            TextUtility.hideKeyboardFromTextView(v);
                        }
                    }
                });
                applyOpenCallback();
                applyCloseCallback();

                if (!hasClearedQuery) {
                    mSearchView.requestFocus();
                }
            }
        }
    }

    private void applyUpdateCallback(){
        // RxBinding emits the current text on subscription and then each change, and debounce
        // passes only the last text after 500 ms of quiet, so typing a, b and c within half a
        // second yields one event with abc. Events are dropped while the view is iconified or not
        // shown, and observeOn moves results to the main thread because debounce emits on a
        // background scheduler.
        RxSearchView.queryTextChanges(mSearchView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(@NonNull CharSequence charSequence) throws Exception {
                        return !mSearchView.isIconified() && mSearchView.isShown();
                    }
                })
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(@NonNull CharSequence charSequence) throws Exception {
                        return charSequence.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {

                        // wasSearching is read before mFilter is overwritten so that a change from
                        // text to empty still notifies: a to empty calls onSearchUpdate with an
                        // empty string, while empty to empty calls nothing.
                        boolean wasSearching = isSearching();
                        mFilter = s;

                        // The TRUE tag comes from the close button closing with text present; the
                        // next event that gets this far clears it and collapses the view again.
                        if (mSearchView.getTag() == Boolean.TRUE) {
                            mSearchView.setTag(null);
                            setIconified(true);
                        }

                        if (mSearchCallback != null &&
                                mSearchCallback.canUpdateSearch() &&
                                (isSearching() || wasSearching)) {
                            mSearchCallback.onSearchUpdate(s);
                        }
                    }
                });
    }


    private void applyOpenCallback(){
        if (mSearchView == null) return;
        // The collapsed view's search button gets a white-tinted icon and a listener that expands
        // the view and reports onSearchOpen.
        ImageView v = (ImageView) mSearchView.findViewById(com.drabevan.sdkui.R.id.search_button);
        if (v == null) return;

        Drawable d = ContextCompat.getDrawable(v.getContext(), R.drawable.button_search);
        BitmapDrawableUtility.styleDrawable(d, Color.WHITE);
        v.setImageDrawable(d);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIconified(false);
                if(mSearchCallback != null) {
                    mSearchCallback.onSearchOpen();
                }
            }
        });

    }
    private void applyCloseCallback(){
        if (mSearchView == null) return;
        // Closing clears mFilter at once instead of waiting for the debounced stream, hides the
        // keyboard, and tags the view only when it still holds text.
        View v = mSearchView.findViewById(com.drabevan.sdkui.R.id.search_close_btn);
        if (v == null) return;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilter = "";
                TextUtility.hideKeyboardFromTextView(mSearchView);

                if (!TextUtils.isEmpty(mSearchView.getQuery()))
                    mSearchView.setTag(Boolean.TRUE);

                setIconified(true);
                if(mSearchCallback != null) {
                    mSearchCallback.onSearchClose();
                }
            }
        });
    }

    public void setIconified(boolean value){
        if(mSearchView != null){
            mSearchView.setIconified(value);
        }
    }

    /**
     * Links the view to the searchable configuration of the activity's component; it does nothing
     * until initMenu has found the view, or without an activity or the search service.
     */
    public void setSearchableInfo(@Nullable Activity activity){
        if(mSearchView == null || activity == null){ return; }
        SearchManager searchManager =
                (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        if(searchManager != null) {
            mSearchView.setSearchableInfo(
                    searchManager.getSearchableInfo(activity.getComponentName()));
        }
    }

    /**
     * @return true if a filter for a search query exists.
     */
    public boolean isSearching(){
        return !TextUtility.isEmpty(mFilter);
    }

    /**
     * @return the text of the current search filter.
     */
    public String getQuery(){
        return mFilter;
    }

    /**
     * The view is expanded first, and the text is set in a posted runnable so that it runs after
     * the view has handled the expansion; submit true also fires the query submit event.
     */
    private void setSearchViewQuery() {
        if (mSearchView == null) return;
        if (!TextUtility.isEmpty(mFilter)) {
            setIconified(false);
            mSearchView.post(new Runnable() {
                @Override
                public void run() {
                    mSearchView.setQuery(mFilter, true);
                    mSearchView.requestFocus();
                }
            });
        }
    }

    /**
     * The view collapses, then a posted runnable clears the filter and text and calls
     * onSearchUpdate with an empty string directly, because the stream drops changes while the
     * view is iconified; this call skips the canUpdateSearch check.
     */
    public void clearSearchViewQuery(){
        if (mSearchView == null) return;
        setIconified(true);
        mSearchView.post(new Runnable() {
            @Override
            public void run() {

                mFilter = "";
                mSearchView.setQuery(mFilter, true);

                if (mSearchCallback != null) {
                    mSearchCallback.onSearchUpdate(mFilter);
                }
            }
        });
    }

    /**
     * The view is expanded, onSearchOpen is reported, and then any stored filter text is put back;
     * with an empty filter only the first two happen.
     */
    public void expandSearchView(){
        setIconified(false);
        if(mSearchCallback != null) mSearchCallback.onSearchOpen();
        setSearchViewQuery();
    }


    public void onDeleteItem(){
        if(mSearchCallback != null && mSearchCallback.canUpdateSearch()){
            // A null filter is sent as an empty string, and nothing is sent unless the callback
            // allows updates.
            mSearchCallback.onDeleteUpdate(mFilter == null ? "" : mFilter);
        }
    }

    public void setQuery(String query, boolean submit) {
        if (mSearchView == null) return;
        // Passes straight to the view; the debounced stream still sees the new text, and submit
        // true also triggers the view's submit.
        mSearchView.setQuery(query, submit);
    }
}
