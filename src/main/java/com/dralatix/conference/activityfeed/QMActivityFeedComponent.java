/*
 * Configures the activity feed: it builds its DAO during setup, chooses which other components
 * feed into it from its configuration fields, and supplies intents for the feed list and for
 * writing a new post. getActivityFeedComponentsKeyList reads flag fields to build the list of
 * source components, and isSpeakOutAvailableInfeed checks that list. The options-menu post action
 * opens QMCommonPostActivity through getDetailIntent, but only while the device is online for
 * actions. Most list-provider hooks return null or do nothing, so the feed's list fragment must do
 * its own loading and display.
 */
package com.dralatix.conference.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.activityfeed.dao.ActivityFeedDAO;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDAOImpl;
import com.dralatix.conference.activityfeed.model.QMActivityFeed;
import com.dralatix.conference.activityfeed.view.ActivityFeedFragmentActivity;
import com.dralatix.conference.activityfeed.view.ActivityFeedListFragment;
import com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMCommonPostActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMActivityFeedComponent extends QMComponentBase implements QMStandardListProvider<ListAdapter, QMActivityFeed> {

    private static final String COMPONENT_KEY = "activityfeed";
    private static final String FEED_GALLERY_KEY = "gallery";
    private static final String FEED_TWITTER_KEY = "twitter";
    private static final String FEED_EVENTS_KEY = "events";
    private static final String FEED_SPEAKOUTS_KEY = "speakouts";
    private static final String COMPONENT_NAME = "ActivityFeed";
    /**
     * Null until setup runs; getActivityFeedDAO and isUserGalleryInFeed depend on setup having
     * been called first.
     */
    private ActivityFeedDAO activityFeedDAO;
    private static final String ACTIVITY_FEED_COMPONENT_TYPE = "ActivityFeed";

    public QMActivityFeedComponent(Context snapContext, QMQuickEvent snapEvent) {
        super(snapContext, snapEvent);
    }

    public ActivityFeedDAO getActivityFeedDAO() {
        return this.activityFeedDAO;
    }

    @Override
    public void setup(Context context) {
        // The DAO shares the quick event's context, locale manager and database manager.
        this.activityFeedDAO = new ActivityFeedDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Announcements, events, gallery and twitter are declared dependencies; speakouts is
        // absent even though the feed can include it.
        Set<String> dependantComponents = new HashSet<String>();

        dependantComponents.add(QMAnnouncementsComponent.getComponentKey());
        dependantComponents.add(QMEventsComponent.getComponentKey());
        dependantComponents.add(QMGalleryComponent.getComponentKey());
        dependantComponents.add(QMTwitterComponent.getComponentKey());

        return dependantComponents;
    }

    @Override
    public Intent getDetailIntent(Context snapContext, QMObject qmActivityFeed) {
        // Opens the shared post screen and not a detail view; the bundle tells it to use the
        // "Generalposts" record id and to load ActivityFeedPostFragment by class name.
        Intent intent = new Intent(snapContext, QMCommonPostActivity.class);
        Bundle b = prepareBundle(snapContext, qmActivityFeed);
        b.putString("activeRecordObjectID", "Generalposts");
        b.putString("fragmentName", ActivityFeedPostFragment.class.getName());
        // The title goes on the intent itself, while the other values travel in the bundle added
        // below.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_NEW_POST_TITLE));

        intent.putExtras(b);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmActivityFeed) {
        QL.with(this.getQMQuickEvent().getQMContext(), this).
                d("No Detail for Activity feed");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context snapContext) {
        Intent intent = new Intent(snapContext, ActivityFeedFragmentActivity.class);
        Bundle b = prepareBundle(snapContext);
        intent.putExtras(b);
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // Wraps the caller's bundle with the component data before creating the list fragment.
        return ActivityFeedListFragment.newInstance(prepareBundle(bundle));
    }

    @Override
    public Intent getSearchIntent(Context snapContext) {
        QL.with(this.getQMQuickEvent().getQMContext(), this).
                d("No Search for Activity feed");
        return null;
    }


    public static String getComponentKey() {
        return COMPONENT_KEY;
    }


    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public ArrayList<String> getActivityFeedComponentsKeyList() {
        ArrayList<String> components = new ArrayList<String>();
        // Announcements is always the first entry; the others follow in fixed order when their
        // field is enabled.
        components.add(QMAnnouncementsComponent.getComponentKey());

        // Each flag must equal "true" exactly. Example: gallery "true", twitter "TRUE", events
        // missing and speakouts "false" gives only announcements and gallery.
        if (getField(FEED_GALLERY_KEY) != null && getField(FEED_GALLERY_KEY).equals("true")) {
            components.add(QMGalleryComponent.getComponentKey());
        }

        if (getField(FEED_TWITTER_KEY) != null && getField(FEED_TWITTER_KEY).equals("true")) {
            components.add(QMTwitterComponent.getComponentKey());
        }

        if (getField(FEED_EVENTS_KEY) != null && getField(FEED_EVENTS_KEY).equals("true")) {
            components.add(QMEventsComponent.getComponentKey());
        }

        if (getField(FEED_SPEAKOUTS_KEY) != null && getField(FEED_SPEAKOUTS_KEY).equals("true")) {
            components.add(QMSpeakoutsComponent.getComponentKey());
        }

        return components;
    }

    public boolean isSpeakOutAvailableInfeed() {
        // Rebuilds the whole key list on each call, so it follows the current field values.
        return getActivityFeedComponentsKeyList().contains(QMSpeakoutsComponent.getComponentKey());
    }

    public boolean isUserGalleryInFeed() {
        // Delegates to the DAO, so setup must already have run.
        return getActivityFeedDAO().isUserGalleryInFeed();
    }

    @Override
    public String getAnalyticComponentType() {
        return ACTIVITY_FEED_COMPONENT_TYPE;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, QMActivityFeed listData) {
    	// Only the post item responds, and the post screen opens only when isOnlineForAction
    	// allows it; in every case the method returns false.
    	if(item.getItemId() == R.id.post){
	            if (ActivityUtility.isOnlineForAction(context)) {
            		// listData is passed as the QMObject for prepareBundle inside getDetailIntent.
            		context.startActivity(getDetailIntent(context, listData));
            	}
    	}
    	return false;
    }

    @Override
    public ListAdapterLoaderHelper<ListAdapter, QMActivityFeed> getLoaderHelper() {
        return null;
    }

    @Override
    public ListAdapter getListAdapter(Context context, QMActivityFeed data) {
        return null;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, QMActivityFeed listData) {
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, QMActivityFeed listData) {
        return null;
    }

    @Override
    public String getPlaceholderImageName() {
        // Placeholder given by name; the resource id below is 0, meaning no resource id is
        // supplied.
        return "bg_activity_feed";
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public void tearDown() {

    }

    @Override
    public String getListTitle(Context context) {
        // Returns null, as the header message and list data methods below do.
        return null;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return null;
    }

    @Override
    public QMActivityFeed getListData(Context context) {
        return null;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, QMActivityFeed listData) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, QMActivityFeed listData) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, QMActivityFeed listData) {

    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }
}
