/*
 * Backs the Twitter list screen. It loads tweets for the component's hashtag and wraps them in a
 * widget adapter. It builds a detail intent or fragment for a tapped tweet and handles the options
 * menu for posting, login and logout. Loading is synchronous and returns an empty list when
 * offline or when the hashtag is empty or a bare '#'. Twitter calls go through the owning
 * QMTwitterComponent, while login state comes from a newly created TwitterHelperClassic on each
 * check.
 */
package com.dralatix.conference.twitter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.ArrayWidgetListLoaderHelper;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.TwitterWidgetListAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

public class TwitterStandardListProvider implements QMStandardListProvider<QMWidgetListAdapter<Status>, ArrayList<Status>> {

    protected QMTwitterComponent mTwitterComponent;
    private Localer mLocaler;

    public TwitterStandardListProvider(QMTwitterComponent twitterComponent, Localer localer) {
        this.mTwitterComponent = twitterComponent;
        this.mLocaler = localer;
    }

    @Override
    public ListAdapterLoaderHelper<QMWidgetListAdapter<Status>, ArrayList<Status>> getLoaderHelper() {
        return new ArrayWidgetListLoaderHelper<>(true);
    }

    @Override
    public ArrayList<Status> getListData(Context context) {

        ArrayList<Status> data = new ArrayList<>();

        // The network fetch runs only with a usable hashtag and an online device, and caching is
        // turned off for list loads.
        if(hasValidTwitterHashCode(mTwitterComponent.getHashCode()) && ActivityUtility.isOnline(context) ){
            List<Status> statuses = mTwitterComponent.refreshSynchronous(context, mTwitterComponent.getHashCode(), false);
            // The fetched statuses are copied into a new ArrayList, because the provider's data
            // type is ArrayList.
            data = new ArrayList<Status>(statuses);
        }
        return data;
    }

    @Override
    public QMWidgetListAdapter getListAdapter(Context context, ArrayList<Status> statuses) {

        QMStyleSheet styleSheet = mTwitterComponent.getQMQuickEvent().getStyleSheet();
        // The adapter gets the event's stylesheet; the two zero arguments are passed as given.
        QMWidgetListAdapter widgetListAdapter = new TwitterWidgetListAdapter(mTwitterComponent.getQMQuickEvent(), context, 0, 0, statuses, styleSheet);
        return widgetListAdapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, ArrayList<Status> data) {
        // The detail intent is built with a null object, then the tapped tweet and the hash code
        // are added as extras. position must index into data.
        Status tweetObj = data.get(position);
        Intent intent = mTwitterComponent.getDetailIntent(context, null);
        Bundle b = new Bundle();
        b.putSerializable("tweetObj", tweetObj);
        b.putString("twitterHashCode", mTwitterComponent.getHashCode());
        intent.putExtras(b);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, ArrayList<Status> data) {
        Status tweetObj = data.get(position);
        // setArguments installs this new bundle in place of the one getDetailFragment attached, so
        // the fragment receives only the tweet and the hash code.
        Fragment fragment = mTwitterComponent.getDetailFragment(context, null);
        Bundle b = new Bundle();
        b.putSerializable("tweetObj", tweetObj);
        b.putString("twitterHashCode", mTwitterComponent.getHashCode());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_twitter;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Returns null instead of throwing when no component is set.
        if(mTwitterComponent == null)
            return null;
        return mTwitterComponent.getPlaceholderDrawable(context);
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // A new helper is created on each call through the overridable factory, so the message
        // reflects the current login state.
        TwitterHelperClassic twitterHelperClassic = createTwitterHelperClass(context, mTwitterComponent);

        if(twitterHelperClassic.requireLogin()){
            return mLocaler.getString(L.LABEL_TWITTER_LOGIN_MESSAGE);
        } else {
            return mLocaler.getString(L.LABEL_NO_TWEETS);
        }
    }

    /**
     * This protected factory lets subclasses supply a different helper for getListHeaderMessage;
     * handleLoginLogoutAction constructs its own helper directly.
     */
    protected TwitterHelperClassic createTwitterHelperClass(Context context, QMTwitterComponent qmTwitterComponent) {
        return new TwitterHelperClassic(context, qmTwitterComponent);
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, ArrayList<Status> data) {

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, ArrayList<Status> data) {
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, ArrayList<Status> data) {
        menuInflater.inflate(R.menu.twitter_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, ArrayList<Status> data) {
        // The interface method handles no items; the overload that takes a logout callback handles
        // the new-tweet and logout items.
        return false;
    }

    public boolean getOnOptionsItemSelected(Context context, MenuItem item, QMCallback logoutCallback){
        // Returns true for the new-tweet and logout items and false for any other item, so other
        // handlers can still process it.
        switch (item.getItemId()) {
            case R.id.new_tweet:
                // The post dialog is pre-filled with the tweet tag, not the hash code
                mTwitterComponent.showPostDialog(context, mTwitterComponent.getTweetTag());
                return true;
            case R.id.logout:
                handleLoginLogoutAction(context, logoutCallback);
                return true;
        }
        return false;
    }

    private void handleLoginLogoutAction(Context context, QMCallback logoutCallback) {
        TwitterHelperClassic twitterHelperClassic = new TwitterHelperClassic(context, mTwitterComponent);

        // The logout item toggles: when login is required it opens the login dialog, and otherwise
        // it logs out. Both paths pass the same callback.
        if(twitterHelperClassic.requireLogin()){
            Bundle b = new Bundle();
            // The return-to-previous flag is set to false before the login dialog is shown.
            b.putBoolean(QMBundleKeys.TWITTER_REQUEST_RETURN_TO_PREVIOUS, false);
            mTwitterComponent.showLoginDialog(context, b, logoutCallback);
        } else {
            mTwitterComponent.logout(context, logoutCallback);
        }
    }

    /**
     * Returns true if the trimmed text is neither empty nor only a hash sign.
     **/
    private boolean hasValidTwitterHashCode(String email) {
        final String hashtag = email.trim();
        return !(TextUtils.isEmpty(hashtag) || hashtag.equals("#"));
    }

    @Override
    public String getListTitle(Context context) {
        // The title is the fixed component name, not a localized label.
        return QMTwitterComponent.getComponentName();
    }
}
