/*
 * Serves videos as a list component, a search source and a beacon target, all reading through one
 * VideoDAO created in setup. setup must therefore run before any listing, search, click or beacon
 * call. The generic standard list fragment takes this class as its provider and calls it for the
 * cursor, adapter and click intents; there are no detail fragments or menus. A row click and a
 * detail request both build the same player intent from the video's URLs. Videos loaded in the
 * click and beacon paths are invalidated once their values are read.
 */
package com.dralatix.conference.videos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.videos.adapter.VideoWidgetCursorAdapter;
import com.dralatix.conference.videos.dao.VideoDAO;
import com.dralatix.conference.videos.dao.VideoDAOImpl;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVideoWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

/**
 * Videos component: a list of the event's videos (Videos table, by sort order and title) that the
 * universal search also covers; a tapped video plays in VideoPlayActivity from its Android URL, or
 * its web site URL when no Android URL is set. A video linked to a beacon is offered in a notification
 * that deep-links to it.
 */
public class QMVideosComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>, SearchComponent, BeaconsComponent {

    /**
     * Returned by getComponentKey; other code uses it to find this component among the quick
     * event's components.
     */
    private static final String COMPONENT_KEY = "videos";
    private static final String COMPONENT_NAME = "Videos";
    /**
     * Reported as the analytics component type.
     */
    private static final String VIDEO_COMPONENT_TYPE = "Video";

    /**
     * Null until setup runs; every DAO-backed method below relies on it.
     */
    private VideoDAO mVideoDAO;

    public QMVideosComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        mVideoDAO = new VideoDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void tearDown() {
    }

    /**
     * Videos come with the event database; there is nothing to fetch separately.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
        // Reports success at once with true, since nothing is refreshed.
        if (callback != null) {
            callback.done(true, null);
        }
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        QMStandardListFragment<QMCursorBaseAdapter2, Cursor> fragment = new QMStandardListFragment<QMCursorBaseAdapter2, Cursor>();
        // The fragment calls back into this provider for its loader helper, cursor, adapter and
        // item clicks.
        fragment.setQMStandardListProvider(this);
        fragment.setArguments(prepareBundle(bundle));
        return fragment;
    }

    /**
     * Videos have no detail screen: a video opens straight in the player.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // Any object that is not a QMVideo yields null.
        return object instanceof QMVideo ? getOnListItemClickedIntent(context, (QMVideo) object) : null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * The player intent for a video, or null when it has no playable URL.
     */
    public Intent getOnListItemClickedIntent(Context context, QMVideo video) {
        // The Android URL takes priority. For example, an empty Android URL with a web site URL
        // set plays the web site URL; when both are empty the method returns null.
        String url = video.getAndroidUrl();
        if (TextUtility.isEmpty(url)) {
            url = video.getWebSiteUrl();
        }
        if (TextUtility.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtras(prepareBundle(context));
        // The component bundle goes along with the URL, and rotation is always allowed.
        intent.putExtra(QMBundleKeys.VIDEOS_URI, url);
        intent.putExtra(QMBundleKeys.VIDEOS_ALLOW_ROTATION, true);
        return intent;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // The list's row id identifies the video. The video is invalidated only after the intent
        // has copied its URL string.
        QMVideo video = mVideoDAO.init(id);
        Intent intent = getOnListItemClickedIntent(context, video);
        video.invalidate();
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Returns a new loader helper on each call.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        return mVideoDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor cursor) {
        return new VideoWidgetCursorAdapter(context, cursor, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), mVideoDAO);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_views_default;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // The empty-videos label serves as the list header message.
        return getLocaler().getString(L.LABEL_EMPTY_VIDEOS);
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor cursor) {
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
        return false;
    }

    @Override
    public String getAnalyticComponentType() {
        return VIDEO_COMPONENT_TYPE;
    }

    @Override
    public QMObject getDetailObject(String id) {
        return mVideoDAO.init(id);
    }

    /* SearchComponent */
    @Override
    public boolean isSearchAvailable() {
        // Search follows public availability, so a component hidden from the public is left out of
        // search.
        return isPubliclyAvailable();
    }

    @Override
    public Cursor getSearchQuery(String constraint) {
        // Matches the constraint against video titles only.
        return mVideoDAO.getVideosByTitle(constraint);
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return mVideoDAO;
    }

    @Override
    public QMWidget getSearchWidget(Context context, Cursor searchCursor, int position) {
        // Turns the row at the given cursor position into a QMVideoWidget with the component's
        // placeholder drawable.
        return new QMVideoWidget(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(),
                getQMQuickEvent().getQPicContext(), mVideoDAO.init(searchCursor, position), getPlaceholderDrawable(context));
    }

    /**
     * Offers the video near its beacon when beacon messaging is on and the video is available to
     * the user; the notification opens it through a deep link.
     */
    @Override
    public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconsComponent, String objectId,
                                      QMComponentNavigator componentNavigator) {
        // Returns null, so no notification is made, when messaging is off, or when the event's
        // login feature is on and isLoginRequired is true. Further down, a video that is missing
        // or inactive also returns null.
        if (beaconsComponent == null || !beaconsComponent.isMessagingEnabled()) {
            return null;
        }
        if (getQMQuickEvent().isFeatureLogin() && isLoginRequired()) {
            return null;
        }
        QMVideo video = mVideoDAO.init(objectId);
        try {
            if (!video.exists() || !video.isActive()) {
                return null;
            }
            // The deep link names this component and the video's object id, so opening the
            // notification leads to that video.
            Uri uri = componentNavigator.createDeepLinkUri(this, video.getObjectId());
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Besides ACTION_VIEW, the intent carries this extra category, so a receiving
            // activity's intent filter must list it to match.
            notificationIntent.addCategory("com.dralatix.sampleevents");
            // The second constructor argument is empty. The main and secondary messages both
            // format the video title, and the follow-up message adds the component name.
            BeaconEvent beaconEvent = new BeaconEvent(notificationIntent, "",
                    getLocaler().getString(L.ALERT_VIDEO_MESSAGE, video.getTitle()));
            beaconEvent.setNotificationSecondaryMessage(getLocaler().getString(L.LABEL_VIDEO_NOTIFICATION_MESSAGE, video.getTitle()));
            beaconEvent.setTargetObjectId(video.getObjectId());
            beaconEvent.setFollowUpMessage(getLocaler().getString(L.LABEL_VIDEO_FOLLOW_UP_MESSAGE, video.getTitle(), getName()));
            return beaconEvent;
        } finally {
            // Runs on every return after init, including the early null ones.
            video.invalidate();
        }
    }

    public VideoDAO getVideoDAO() {
        return mVideoDAO;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }
}
