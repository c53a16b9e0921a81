/*
 * Adds likes, comments and content reports to objects owned by other components, and decides for
 * each feature whether it is on: the component must be configured, a user must be logged in, and
 * the matching field must equal "true". Network work is passed to mNetworkHelper, which is
 * assigned only in onPostSetup or setNetworkHelper, so the delegating methods need one of those to
 * run first. The class is also its own list provider for QMStandardListFragmentActivity. The
 * intents it builds carry a fragmentTag that getMainFragment switches on, and
 * setCurrentFragmentTag records the list type and target object that getListData and
 * getListAdapter later read. Bus events that start status loading are queued on one background
 * thread, so they run one at a time in the order submitted.
 */
package com.dralatix.conference.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.social.adapter.SocialCommentsWidgetListAdapter;
import com.dralatix.conference.social.adapter.SocialLikesWidgetAdapter;
import com.dralatix.conference.social.event.QMSocialStatusFeedInitEvent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.social.service.QMSocialNetworkHelperImpl;
import com.dralatix.conference.social.view.QMSocialCommentPostActivity;
import com.dralatix.conference.social.view.QMSocialCommentsListFragment;
import com.dralatix.conference.social.view.QMSocialLikesListFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ArrayWidgetListLoaderHelper;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QMSocialComponent
    extends QMComponentBase
    implements QMStandardListProvider<QMWidgetListAdapter<QMObject>, ArrayList<QMObject>> {
        public static String getComponentKey() {
                return COMPONENT_KEY;
        }

        public static String getComponentName() {
                return COMPONENT_NAME;
        }

        /**
         * Configuration field keys read through getField. Each like or comment feature counts as
         * enabled only when its field value is exactly the string "true"; any other value, or a
         * missing one, leaves it off.
         */
        static final String AUTHOR_LIKES = "authorLikes";
        static final String PHOTO_LIKES = "photoLikes";
        static final String SESSION_LIKES = "sessionLikes";
        static final String SPEAKER_LIKES = "speakerLikes";
        static final String EXHIBITOR_LIKES = "exhibitorLikes";
        static final String SPEAKOUT_LIKES = "speakoutLikes";

        static final String AUTHOR_COMMENTS = "authorComments";
        static final String PHOTO_COMMENTS = "photoComments";
        static final String SESSION_COMMENTS = "sessionComments";
        static final String SPEAKER_COMMENTS = "speakerComments";
        static final String SPEAKOUT_COMMENTS = "speakoutComments";

        private static final String COMPONENT_KEY = "social";
        private static final String COMPONENT_NAME = "Like & Comment";
        /**
         * Fragment tags. They are written into list intents as the "fragmentTag" extra and
         * compared in getMainFragment, getListData and getListAdapter.
         */
        public static final String WHO_LIKED_LIST_FRAGMENT = "whoLikedList";
        public static final String COMMENT_LIST_FRAGMENT = "commentsList";
        /**
         * Used twice: as the size passed when requesting comments, and as the largest number of
         * comments getListData keeps for display.
         */
        private static final int MAX_COMMENTS = 100;
        private static final String ALLOW_EMOJI_STICKERS = "allowStickers";

        private QMSocialNetworkHelper mNetworkHelper;

        /**
         * A single worker thread. The bus handlers below queue their network initialisation here,
         * so that work runs off the posting thread and one task at a time.
         */
        private ExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

        /**
         * These three fields are set together by setCurrentFragmentTag. mCurrentFragment starts as
         * "" so the equals checks in getListData and getListAdapter work before any tag is set.
         * The empty tag falls into the likes branch.
         */
        private String mCurrentFragment;
        private String mCurrentObject;
        private String mCurrentComponent;

        public QMSocialComponent(Context context, QMQuickEvent quickevent) {
            super(context, quickevent);
            mCurrentFragment = "";
        }

        /**
         * Every like and comment flag below runs the same three-part test. The && short-circuits,
         * so getField is not read when the component is unconfigured or no user is logged in.
         */
        public boolean isAuthorLikesEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(AUTHOR_LIKES), "true");
        }

        public boolean isPhotoLikesEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(PHOTO_LIKES), "true");
        }

        public boolean isSessionLikesEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(SESSION_LIKES), "true");
        }

        public boolean isSpeakerLikesEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(SPEAKER_LIKES), "true");
        }

        public boolean isExhibitorLikesEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(EXHIBITOR_LIKES), "true");
        }

        public boolean isSpeakOutLikesEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(SPEAKOUT_LIKES), "true");
        }

        public boolean isAuthorCommentsEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(AUTHOR_COMMENTS), "true");
        }

        public boolean isPhotoCommentsEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(PHOTO_COMMENTS), "true");
        }

        public boolean isSessionCommentsEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(SESSION_COMMENTS), "true");
        }

        public boolean isSpeakerCommentsEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(SPEAKER_COMMENTS), "true");
        }

        public boolean isSpeakOutCommentsEnabled() {
            return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(SPEAKOUT_COMMENTS), "true");
        }

        /**
         * Unlike the like and comment flags, this one depends only on the field value, not on
         * configuration or login.
         */
        public boolean allowQMEmojiStickers() {
            return TextUtils.equals(getField(ALLOW_EMOJI_STICKERS), "true");
        }

        @Override
        public void setup(Context context) {
            // Registering on the bus is what lets the @Subscribe handlers at the end of the class
            // receive events. tearDown undoes it.
            QMEventBus.getInstance().register(this);
        }

        @Override
        public void onPostSetup(Context _context) {
            super.onPostSetup(_context);
            // The helper is given this component, the event and the network manager. Because it is
            // created here rather than in setup, delegating calls made before post-setup have no
            // helper.
            mNetworkHelper = new QMSocialNetworkHelperImpl(getQMQuickEvent(), this, _context, getQuickEventComponent().getNetworkManager());
        }

        @Override
        protected Set<String> getDependentComponentKeys() {
            // Gallery and Attendees are declared as dependencies. getListData and getListAdapter
            // fetch the attendees component by key and use its DAO.
            Set<String> dependentComponentKeys = new HashSet<>();
            dependentComponentKeys.add(QMGalleryComponent.getComponentKey());
            dependentComponentKeys.add(QMAttendeesComponent.getComponentKey());
            return dependentComponentKeys;
        }

        @Override
        public void tearDown() {
            QMEventBus.getInstance().unregister(this);
        }

        @Override
        public void refresh() {
                QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
        }

        @Override
        public void refresh(QMCallback callback) {
                QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
        }

        @Override
        public Intent getDetailIntent(Context context, QMObject qmObject) {
                QL.with(getQMQuickEvent().getQMContext(), this).w("Detail Intent is currently unsupported.");
                return null;
        }

        @Override
        public QMFragment getDetailFragment(Context context, QMObject qmObject) {
                QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment is currently unsupported.");
                return null;
        }

        /**
         * Opens the generic list activity. The "fragmentTag" extra selects the who-liked fragment
         * in getMainFragment, and "ID" and "component_name" identify the liked object.
         */
        public Intent getWhoLikesIntent(Context context, String componentName, String objectId) {
            Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
            intent.putExtra("component_id", getComponentId());
            intent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_LIKES));
            intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
            intent.putExtra("ID", objectId);
            intent.putExtra("component_name", componentName);
            intent.putExtra("fragmentTag", WHO_LIKED_LIST_FRAGMENT);
            return intent;
        }

        /**
         * Null object names and comment ids are replaced with empty strings, so the post activity
         * always receives non-null values for these two extras.
         */
        public Intent getCommentPostIntent(Context _context, String _componentName, String _objectId, String _objectName, String _commentId) {
            Intent intent = new Intent(_context, QMSocialCommentPostActivity.class);
            intent.putExtra("component_id", getComponentId());
            intent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_COMMENT));
            intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
            intent.putExtra("ID", _objectId);
            intent.putExtra("component_name", _componentName);
            intent.putExtra(QMBundleKeys.SOCIAL_COMMENT_CONTENT, (_objectName == null) ? "" : _objectName);
            intent.putExtra(QMBundleKeys.SOCIAL_COMMENT_ID, (_commentId == null) ? "" : _commentId);
            return intent;
        }

        /**
         * Same extras as the likes intent, except for the title and a fragmentTag that selects the
         * comments list fragment.
         */
        public Intent getCommentsListViewIntent(Context context, String componentName, String objectId) {
            Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
            intent.putExtra("component_id", getComponentId());
            intent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_COMMENTS));
            intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
            intent.putExtra("ID", objectId);
            intent.putExtra("component_name", componentName);
            intent.putExtra("fragmentTag", COMMENT_LIST_FRAGMENT);
            return intent;
        }

        @Override
        public Intent getMainViewIntent(Context context) {
                QL.with(getQMQuickEvent().getQMContext(), this).w("Main View is currently unsupported.");
                return null;
        }

        @Override
        public QMFragment getMainFragment(Bundle bundle) {
            // A null bundle yields no fragment. An unrecognised tag falls back to the likes list
            // rather than failing.
            if(bundle != null) {
                switch(bundle.getString("fragmentTag")) {
                    case WHO_LIKED_LIST_FRAGMENT:
                        return QMSocialLikesListFragment.newInstance(bundle);
                    case COMMENT_LIST_FRAGMENT:
                        return QMSocialCommentsListFragment.newInstance(bundle);
                    default:
                        return QMSocialLikesListFragment.newInstance(bundle);
                }
            }
            return null;
        }

        @Override
        public Intent getSearchIntent(Context context) {
                QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent is currently unsupported");
                return null;
        }

        /**
         * Returns null when no user is logged in or the component is not configured, so callers
         * must handle null as well as whatever the helper returns. skipId is passed through
         * unchanged.
         */
        public Map<String, QMSocialStatusObject> initSocialStatusForObjects(String componentName, String[] skipId) {
            if (getQMQuickEvent().getQMUserManager().getUserLoggedIn() && isConfigured())
                return mNetworkHelper.initSocialStatusForObjects(componentName, skipId);
             else
                return null;
        }

        /**
         * Returns nothing, and silently does nothing when the login or configuration check fails.
         */
        public void initSocialStatusForActivityFeed(Map<String, String[]> feedObjects) {
            if (getQMQuickEvent().getQMUserManager().getUserLoggedIn() && isConfigured()) {
                mNetworkHelper.initSocialStatusForActivityFeed(feedObjects);
            }
        }

        /**
         * Unlike the two init methods above, this one and the delegations below do no login or
         * configuration check before calling the helper.
         */
        public Map<String, QMSocialCommentObject> initCommentsForObject(String componentName, String objectId, int from, int size) {
            return mNetworkHelper.initCommentsForObject(componentName, objectId, from, size);
        }

        public Map<String, QMSocialStatusObject> getSocialStatusForComponent(String componentName) {
            return mNetworkHelper.getSocialStatusForComponent(componentName);
        }

        public QMSocialStatusObject getSocialStatusForResource(String componentName, String objectId) {
            return mNetworkHelper.getSocialStatusForResource(componentName, objectId);
        }

        public void whatDoYouThinkOfThisResource(String componentName, String objectId, QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {
            mNetworkHelper.whatDoYouThinkOfThisObject(componentName, objectId, action, callback);
        }

        /**
         * Always passes 0 and 0 for the helper's two int arguments. getListData calls it with a
         * null callback and uses the returned list directly.
         */
        public List<String> getWhoLikes(String componentName, String resourceId, QMCallback<List<String>> callback) {
            return mNetworkHelper.getWhoLikes(componentName, resourceId, 0, 0, callback);
        }

        public void comment(String componentName, String objectId, String commentText, String replyId, QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {
            mNetworkHelper.commentThisObject(componentName, objectId, commentText, replyId, action, callback);
        }

        public void flag(String componentName, String objectId, String reason, QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {
            mNetworkHelper.reportThisObject(componentName, objectId, reason, action, callback);
        }

        /**
         * Replaces the helper assigned in onPostSetup. All later delegation goes to the helper
         * given here.
         */
        public void setNetworkHelper(QMSocialNetworkHelper networkHelper) {
            mNetworkHelper = networkHelper;
        }

        /**
         * Helper method to check if likes is enabled for a component (by name)
         * @param componentName - The main view name of the component
         */
        public boolean isLikesEnabledForComponent(String componentName) {
            // Matching is exact and case-sensitive on the main-view name. Any other name, for
            // example "Sponsors", returns false.
            switch (componentName) {
                case "Authors":
                    return isAuthorLikesEnabled();
                case "Gallery":
                    return isPhotoLikesEnabled();
                case "Events":
                    return isSessionLikesEnabled();
                case "Speakers":
                    return isSpeakerLikesEnabled();
                case "Exhibitors":
                    return isExhibitorLikesEnabled();
                case "Speakouts":
                    return isSpeakOutLikesEnabled();
                default:
                    return false;
            }
        }

    /**
     * Helper method to check if comments is enabled for a component (by name)
     *
     * @param componentName The main view name of the component
     */
    public boolean isCommentsEnabledForComponent(String componentName) {
        // This mirrors the likes switch but has no "Exhibitors" case, because no exhibitor
        // comments flag exists, so exhibitors always get false here.
        switch (componentName) {
            case "Authors":
                return isAuthorCommentsEnabled();
            case "Gallery":
                return isPhotoCommentsEnabled();
            case "Events":
                return isSessionCommentsEnabled();
            case "Speakers":
                return isSpeakerCommentsEnabled();
            case "Speakouts":
                return isSpeakOutCommentsEnabled();
            default:
                return false;
        }
    }

        /**
         * Must be called before the list loads, since getListData and getListAdapter read all
         * three fields to pick the list type and the target object.
         */
        public void setCurrentFragmentTag(String fragmentTag, String componentName, String objectId) {
            mCurrentFragment = fragmentTag;
            mCurrentComponent = componentName;
            mCurrentObject = objectId;
        }

        @Override
        public ListAdapterLoaderHelper<QMWidgetListAdapter<QMObject>, ArrayList<QMObject>> getLoaderHelper() {
            return new ArrayWidgetListLoaderHelper<>(true);
        }

        @Override
        public ArrayList getListData(Context context) {
            // The comments tag builds a comment list. Every other tag, including the initial "",
            // builds the who-liked attendee list.
            if(mCurrentFragment.equals(COMMENT_LIST_FRAGMENT)) {
                // Requests comments starting at offset 0, at most MAX_COMMENTS of them. A null map
                // produces an empty list below.
                Map<String,QMSocialCommentObject> comments = initCommentsForObject(mCurrentComponent, mCurrentObject, 0, MAX_COMMENTS);
                if(comments != null) {
                    ArrayList commentsList = new ArrayList(comments.values());
                    // Comments with a created time sort before those without, and dated ones sort
                    // oldest first by parsed time. A time that fails to parse becomes 0 through
                    // getUnixTime, so it sorts as the oldest.
                    Collections.sort(commentsList, new Comparator<QMSocialCommentObject>() {
                        @Override
                        public int compare(QMSocialCommentObject lhs, QMSocialCommentObject rhs) {
                            if(TextUtility.isEmpty(lhs.getCommentCreatedTime()) && TextUtility.isEmpty(rhs.getCommentCreatedTime()))
                                return 0;
                            else if(!TextUtility.isEmpty(lhs.getCommentCreatedTime()) && TextUtility.isEmpty(rhs.getCommentCreatedTime()))
                                return -1;
                            else if(TextUtility.isEmpty(lhs.getCommentCreatedTime()) && !TextUtility.isEmpty(rhs.getCommentCreatedTime()))
                                return 1;
                            else
                                return Long.compare(getUnixTime(lhs.getCommentCreatedTime()), getUnixTime(rhs.getCommentCreatedTime()));
                        }
                    });
                    // Because the sort is oldest first, clearing the front drops the oldest
                    // comments and keeps the newest MAX_COMMENTS. For example, 130 comments lose
                    // the first 30 and leave 100.
                    if (commentsList.size() > MAX_COMMENTS)
                        commentsList.subList(0, commentsList.size()-MAX_COMMENTS).clear();

                    return commentsList;
                } else {
                    return new ArrayList();
                }
            } else {
                // Looks up the attendees component by key and casts it. This relies on that
                // component being registered, as declared in getDependentComponentKeys.
                QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                AttendeeDAO attendeeDAO = attendeesComponent.getQPAttendeeDAO();
                // With a null callback the result is used synchronously. A null list gives an
                // empty result rather than an error.
                List<String> likes = getWhoLikes(mCurrentComponent, mCurrentObject, null);

                if (likes != null) {
                    ArrayList<QMAttendee> attendees = new ArrayList<>();
                    for (String uuid : likes) {
                        QMAttendee attendee = attendeeDAO.init(uuid);
                        // Only published attendees are listed. Unpublished ones are invalidated
                        // instead of being kept.
                        if (attendee.getPublish()) {
                            attendees.add(attendee);
                        } else {
                            attendee.invalidate();
                        }
                    }

                    // Sorts by last name, then first name, ignoring case and accents. For example,
                    // "Ávila" and "avila" compare equal, so the first names decide the order.
                    Collections.sort(attendees, new Comparator<QMAttendee>() {
                        @Override
                        public int compare(QMAttendee lhs, QMAttendee rhs) {
                            int comparison;
                            comparison = TextUtility.removeAccents(lhs.getLastName()).compareToIgnoreCase(TextUtility.removeAccents(rhs.getLastName()));
                            if (comparison == 0) {
                                comparison = TextUtility.removeAccents(lhs.getFirstName()).compareToIgnoreCase(TextUtility.removeAccents(rhs.getFirstName()));
                            }

                            return comparison;
                        }
                    });
                    return attendees;
                } else {
                    return new ArrayList();
                }
            }
        }

        @Override
        public QMWidgetListAdapter getListAdapter(Context context, ArrayList arrayList) {
                // The DAO is fetched for both branches, but only the comments adapter receives it.
                QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                AttendeeDAO attendeeDAO = attendeesComponent.getQPAttendeeDAO();

                // The tag test matches getListData's, so each adapter gets the element type it
                // expects: comment objects or attendees.
                if(mCurrentFragment.equals(COMMENT_LIST_FRAGMENT)) {
                    return new SocialCommentsWidgetListAdapter(context, arrayList, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), attendeeDAO);
                } else {
                    return new SocialLikesWidgetAdapter(context, arrayList, getQMQuickEvent(), getQMQuickEvent().getStyleSheet());
                }
        }

        /**
         * No context or options menu is offered. These handlers are empty or return false,
         * consistent with getRegisterForContextMenu and providesOptionsMenu returning false.
         */
        @Override
        public void getOnCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo, ArrayList list) {}

        @Override
        public boolean getOnContextItemSelected(Context context, MenuItem item, ArrayList list) { return false; }

        @Override
        public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, ArrayList list) {}

        @Override
        public boolean getOnOptionsItemSelected(Context context, MenuItem item, ArrayList list) { return false; }

        @Override
        public String getListTitle(Context context) { return null; }

        @Override
        public int getPlaceholderResourceId() { return 0; }

        @Override
        public String getListHeaderMessage(Context _context) { return null; }

        /**
         * Clicking a list item opens neither a fragment nor an activity.
         */
        @Override
        public Fragment getOnListItemClickedFragment(Context context, int listPosition, long listId,ArrayList<QMObject> listItems) {
                return null;
        }

        @Override
        public Intent getOnListItemClickedIntent(Context context, int listPosition, long listId, ArrayList listItems) {
                return null;
        }

        @Override
        public QMStandardListProvider getListFragmentInterface() {
            return this;
        }

        @Override
        public boolean getRegisterForContextMenu() { return false; }

        @Override
        public boolean providesOptionsMenu() { return false; }

        /**
         * The handler only queues work. On the executor thread, skipCache first invalidates the
         * component's cached status, and only then does the init call run. A target id is passed
         * as a one-element skipId array, and a missing id is passed as null.
         */
        @Subscribe
        public void onSocialStatusInitEvent(final QMSocialStatusInitEvent event) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    if(event.skipCache)
                        mNetworkHelper.invalidateCache(event.componentName);
                    initSocialStatusForObjects(event.componentName, event.targetObjectId == null ? null : new String[] {event.targetObjectId});
                }
            });
        }

        @Subscribe
        public void onSocialStatusFeedInitEvent(final QMSocialStatusFeedInitEvent event) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    // The login and configuration check happens inside
                    // initSocialStatusForActivityFeed, so it is evaluated on the executor thread
                    // when the task runs.
                    initSocialStatusForActivityFeed(event.mComponentObjects);
                }
            });
        }

        /**
         * Parses the pattern yyyy-MM-dd'T'HH:mm:ssZ, which requires a numeric zone offset, and
         * returns epoch milliseconds. Any ParseException yields 0; for example, a string without
         * the offset fails to parse, so the comment sort treats it as the oldest.
         */
        public long getUnixTime(String dateTimeString) {
            Date date = null;
            try {
                date = DateTimeExtensions.parseFormattedDate(dateTimeString, "yyyy-MM-dd'T'HH:mm:ssZ");
                return date.getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
}
