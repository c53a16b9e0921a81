/*
 * Lists tweets through the standard list fragment and keeps the login/logout menu title in step
 * with the Twitter component. Menu selections go first to the TwitterStandardListProvider, along
 * with a callback that redraws the menu and reloads the list on the UI thread.
 */
package com.dralatix.conference.twitter.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.TwitterStandardListProvider;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

import twitter4j.Status;

/**
 * The Twitter component's tweet list. Its menu offers a new tweet and one item that logs in or
 * out depending on the stored tokens; the list reloads after either.
 */
public class TwitterListFragment extends QMStandardListFragment<QMWidgetListAdapter<Status>, ArrayList<Status>> {

    public static TwitterListFragment newInstance(Bundle bundle) {
        TwitterListFragment fragment = new TwitterListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem loginItem = menu.findItem(R.id.logout);
        // The cast assumes the list belongs to the Twitter component. A null component or a menu
        // without the logout item leaves the title untouched.
        QMTwitterComponent twitterComponent = (QMTwitterComponent) qmComponent;
        if (loginItem != null && twitterComponent != null) {
            // A UI string key, localized with the other titles when the menu is prepared.
            loginItem.setTitle((twitterComponent.isTwitterLoginRequired() ? L.BUTTON_LOGIN : L.BUTTON_LOGOUT).name());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The provider gets the first chance at every item. The base class handles the item only
        // when the provider does not claim it.
        if (mQMStandardListProvider instanceof TwitterStandardListProvider
                && ((TwitterStandardListProvider) mQMStandardListProvider).getOnOptionsItemSelected(mContext, item, getLoginStateCallback())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private QMCallback<Boolean> getLoginStateCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                // Menu and list updates must run on the UI thread, so they are posted there
                // whichever thread calls done.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time this runs; isAdded keeps the
                        // menu and list from being touched afterwards.
                        if (isAdded()) {
                            // Makes onCreateOptionsMenu run again to swap the login/logout title.
                            // The result and error are ignored, so this also happens after a
                            // failed attempt.
                            invalidateOptionsMenu();
                            refresh();
                        }
                    }
                });
            }
        };
    }
}
