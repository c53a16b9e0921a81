/*
 * Manages conference speak-outs. setup builds the speak-out, topic and flagged-content DAOs, the
 * network helper and two list providers, then registers the component on the event bus, so it must
 * run before any other call; tearDown unregisters it. A refresh pulls all speak-outs through the
 * network helper, then can recount speak-outs per topic into a cached status map and announce that
 * social status is ready. Posting, editing and deleting go through the network helper, with
 * callbacks that turn outcomes into toast events named by localization keys. Bus subscribers turn
 * submit, edit, report and post-login events into the same calls.
 */
package com.dralatix.conference.speakouts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.dao.SpeakOutDAOImpl;
import com.dralatix.conference.speakouts.dao.SpeakOutTopicDAO;
import com.dralatix.conference.speakouts.dao.SpeakOutTopicDAOImpl;
import com.dralatix.conference.speakouts.event.QMPostLoginSpeakOutRefreshEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutToastEvent;
import com.dralatix.conference.speakouts.event.QMSpeakoutEditEvent;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.model.QMSpeakOutStatus;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelper;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl;
import com.dralatix.conference.speakouts.view.QMSpeakOutsRecyclerViewFragment;
import com.dralatix.conference.speakouts.view.details.SpeakOutPostFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMCommonPostActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Serves as its own social list loader provider, and as the content reporter that forwards reports
 * to the network helper.
 */
public class QMSpeakoutsComponent extends QMComponentBase implements QMContentReporter, QMSocialListLoaderProvider {

    private final static String SPEAKOUT_COMPONENT_TYPE = "SpeakOut";
    public static final String COMPONENT_NAME = "Speakouts";
    private static final String COMPONENT_KEY = "speakouts";
    /**
     * Both providers are null until setup runs; the speak-out provider also receives the
     * localizer.
     */
    private QMSpeakOutsRecyclerViewStandardListProvider mRVListProvider;
    private QMRecyclerViewStandardListProvider mRVTopicListProvider;
    /**
     * Key of a component field that is compared, ignoring case, with "true" to pick the toast
     * shown after a successful post.
     */
    private static final String ENABLE_POST_MODERATION = "enablePostModeration";
    /**
     * Status cache keyed by topic or object id, kept in insertion order; no method here removes
     * entries, so an id stays cached once looked up.
     */
    private final LinkedHashMap<String, QMSpeakOutStatus> qmSpeakoutStatusHashMap = new LinkedHashMap<>();

    private SpeakOutsNetworkHelper mNetworkHelper;
    private SpeakOutDAO mSpeakOutDAO;

    private MyFlaggedContentDAO mMyFlaggedContentDAO;
    private SpeakOutTopicDAO mSpeakOutTopicDAO;

    public QMSpeakoutsComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    /**
     * The DAOs share the event's context, locale manager and database manager. The network helper
     * gets this component, and bus registration comes last so that no subscriber runs before the
     * fields it uses are set.
     */
    @Override
    public void setup(Context context) {
        mSpeakOutDAO = new SpeakOutDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());

        mSpeakOutTopicDAO = new SpeakOutTopicDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());

        mNetworkHelper =
                new SpeakOutsNetworkHelperImpl(
                        context,
                        getQMQuickEvent(),
                        this,
                        getQuickEventComponent()
                                .getNetworkManager());

        mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager()
        );

        mRVListProvider = new QMSpeakOutsRecyclerViewStandardListProvider(this, getLocaler());
        mRVTopicListProvider = new QMSpeakOutsRecyclerViewTopicsStandardListProvider(this);

        // Each registration must be matched by the unregister in tearDown, or the bus keeps
        // delivering events to a torn-down component.
        QMEventBus.getInstance().register(this);

    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Declares the attendees component as the only dependency, through its key.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> deps = new HashSet<>();
        deps.add(QMAttendeesComponent.getComponentKey());
        return deps;
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        refresh(callback, true);
    }

    /**
     * The empty string and the two zeros are passed to getAllSpeakOuts unchanged. When
     * pullSocialStatus is false, the per-topic recount and the social status event are skipped and
     * only the caller's callback runs.
     */
    public void refresh(QMCallback callback, boolean pullSocialStatus) {
        mNetworkHelper.getAllSpeakOuts(getRefreshCallback(callback, pullSocialStatus), "", 0, 0);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public String getAnalyticComponentType() {
        return SPEAKOUT_COMPONENT_TYPE;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * A null object still yields an intent with the prepared bundle but no active record id. A
     * topic also adds its title as the activity title.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle bundle = prepareBundle(context, object);
        if (object != null) {
            bundle.putString("activeRecordObjectID", object.getObjectId());
        }
        if (object instanceof QMSpeakOutTopic) {
            bundle.putString("activity_title", ((QMSpeakOutTopic) object).getTitle());
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the same bundle as getDetailIntent, but hands it to a speak-out list fragment as
     * arguments instead of to an activity.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMSpeakOutsRecyclerViewFragment fragment = new QMSpeakOutsRecyclerViewFragment();

        Bundle bundle = prepareBundle(context, object);
        if (object != null) {
            bundle.putString("activeRecordObjectID", object.getObjectId());
        }
        if (object instanceof QMSpeakOutTopic) {
            bundle.putString("activity_title", ((QMSpeakOutTopic) object).getTitle());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle bundle = prepareBundle(context);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Picks the topic id from the "speakOutTopicId" argument, falling back to the DAO's single
     * topic id. An empty id shows the topic list; otherwise the speak-out list opens on that
     * topic. Example: with null arguments and a DAO result of "t1", a speak-out fragment is
     * returned with activeRecordObjectID "t1".
     */
    @Override
    public QMFragment getMainFragment(Bundle fragmentArgs) {
        Bundle bundle = prepareBundle(fragmentArgs);
        String defaultId = (fragmentArgs == null) ? mSpeakOutTopicDAO.getSingleTopicId() :
                fragmentArgs.getString("speakOutTopicId", mSpeakOutTopicDAO.getSingleTopicId());
        QMRecyclerViewStandardListFragment fragment;
        if (TextUtility.isEmpty(defaultId)) {
            fragment = new QMRecyclerViewStandardListFragment<>();
            fragment.setQMStandardListProvider(mRVTopicListProvider);
        } else {
            QMSpeakOutsRecyclerViewFragment speakOutsFragment = QMSpeakOutsRecyclerViewFragment.newInstance(null);
            bundle.putString("activeRecordObjectID", defaultId);
            fragment = speakOutsFragment;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Only logs. The null return below means callers must handle the lack of a search screen.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for SpeakOut is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_speakout";
    }

    /**
     * The post screen receives the topic id as its active record. The topic is loaded only to read
     * its title for the subtitle, and is invalidated right after.
     */
    public Intent getSubmitSpeakoutIntent(Context context, String topic_id) {
        Intent intent = new Intent(context, QMCommonPostActivity.class);
        Bundle bundle = prepareBundle(context);
        bundle.putString("activeRecordObjectID", topic_id);
        bundle.putString("fragmentName", SpeakOutPostFragment.class.getName());
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_NEW_POST_TITLE));
        QMSpeakOutTopic qmSpeakOutTopic = getSpeakOutTopicDAO().init(topic_id);
        bundle.putString("activity_sub_title", qmSpeakOutTopic.getTitle());
        qmSpeakOutTopic.invalidate();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The active record id here is the speak-out's topic id, not the speak-out's own id. The
     * current content is passed so the post screen opens already filled in.
     */
    public Intent getEditSpeakoutIntent(Context context, QMSpeakOut speak_out) {
        Intent intent = new Intent(context, QMCommonPostActivity.class);
        Bundle bundle = prepareBundle(context, speak_out);
        bundle.putString("activeRecordObjectID", speak_out.getSpeakOutTopicId());
        bundle.putString("fragmentName", SpeakOutPostFragment.class.getName());
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT, speak_out.getContent());
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_EDIT_POST_TITLE));
        QMSpeakOutTopic qmSpeakOutTopic = getSpeakOutTopicDAO().init(speak_out.getSpeakOutTopicId());
        bundle.putString("activity_sub_title", qmSpeakOutTopic.getTitle());
        qmSpeakOutTopic.invalidate();
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public String getTargetComponentName() {
        return getComponentName();
    }

    /**
     * The status recount and event run whether or not the fetch failed. The count and exception
     * are then forwarded unchanged to the UI callback, if one was given.
     */
    private QMCallback<Integer> getRefreshCallback(QMCallback<Integer> uiUpdateCallback, boolean pullSocialStatus) {
        return new QMCallback<Integer>() {
            @Override
            public void done(Integer integer, Exception e) {
                if (pullSocialStatus) {
                    updateSpeakoutStatus();
                    QMEventBus.getInstance().post(new QMSocialStatusInitEvent(QMSpeakoutsComponent.this.getName()));
                }
                if (uiUpdateCallback != null) {
                    uiUpdateCallback.done(integer, e);
                }
            }
        };
    }

    /**
     * Rebuilds each topic's count from the speak-out DAO. The loop reads from the cursor's current
     * position, so it depends on getAllSpeakoutTopics returning a cursor already on its first row.
     * The cursor is closed here once iteration ends.
     */
    public void updateSpeakoutStatus() {
        Cursor topicCursor = mSpeakOutTopicDAO.getAllSpeakoutTopics();
        while (!topicCursor.isAfterLast()) {
            QMSpeakOutTopic topic = mSpeakOutTopicDAO.init(topicCursor);
            QMSpeakOutStatus speakoutStatus = getSpeakoutStatus(topic.getSpeakoutTopicId());
            speakoutStatus.setSpeakOutCount(mSpeakOutDAO.getSpeakoutCount(topic.getSpeakoutTopicId()));
            qmSpeakoutStatusHashMap.put(topic.getSpeakoutTopicId(), speakoutStatus);
            topicCursor.moveToNext();
        }
        topicCursor.close();
    }

    /**
     * Returns the cached, mutable instance, so a count set by updateSpeakoutStatus is seen by
     * every holder of the object.
     */
    public QMSpeakOutStatus getSpeakoutStatus(String object_id) {
        QMSpeakOutStatus speakoutStatus = qmSpeakoutStatusHashMap.get(object_id);
        // create and cache a status for an id not seen before
        if (speakoutStatus == null) {
            speakoutStatus = new QMSpeakOutStatus();
            qmSpeakoutStatusHashMap.put(object_id, speakoutStatus);
        }
        return speakoutStatus;
    }

    /**
     * A null callback is replaced by the default one that posts toasts. A caller-supplied callback
     * gets no toasts from this component.
     */
    public void submitSpeakOut(QMCallback<Boolean> callback, String content, String topic_id) {
        callback = (callback == null) ? getSubmitSpeakOutCallBack() : callback;
        mNetworkHelper.postSpeakOuts(callback, content, topic_id);
    }

    public void editSpeakOut(QMCallback<Boolean> callback, String topic_id, String message_id, String content) {
        callback = (callback == null) ? getSubmitSpeakOutCallBack() : callback;
        mNetworkHelper.editSpeakOuts(callback, topic_id, message_id, content);
    }

    /**
     * Unlike submit and edit, delete always wraps the callback, so failure toasts are posted even
     * when the caller passes its own callback.
     */
    public void deleteSpeakOut(QMCallback<Boolean> callback, String topic_id, String message_id) {
        callback = getDeleteSpeakOutCallBack(callback);
        mNetworkHelper.deleteSpeakOuts(callback, topic_id, message_id);
    }

    /**
     * Returns null because this component only offers the recycler-view provider below.
     */
    @Override
    public QMStandardListProvider<QMCursorBaseAdapter2, Cursor> getListFragmentInterface() {
        return null;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return mRVListProvider;
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    public SpeakOutDAO getSpeakOutDAO() {
        return mSpeakOutDAO;
    }

    public SpeakOutTopicDAO getSpeakOutTopicDAO() {
        return mSpeakOutTopicDAO;
    }

    /**
     * Package-private; later DAO calls in this component use the replacement.
     */
    void setSpeakOutDAO(SpeakOutDAO dao) {
        mSpeakOutDAO = dao;
    }

    void setSpeakOutTopicDAO(SpeakOutTopicDAO dao) {
        mSpeakOutTopicDAO = dao;
    }

    @Override
    public void report(String object_id, QMCallback<String> callback) {
        mNetworkHelper.reportPost(object_id, callback);
    }

    /**
     * Replaces the helper used by refresh, post, edit, delete and report calls made after this
     * point.
     */
    protected void setNetworkHelper(SpeakOutsNetworkHelper helper) {
        mNetworkHelper = helper;
    }


    /**
     * Bus handler for a finished post screen. Passing a null callback selects the default toast
     * callback.
     */
    @Subscribe
    public void onSpeakoutActivityComplete(QMSpeakoutSubmitEvent speakoutSubmitEvent) {
        submitSpeakOut(null, speakoutSubmitEvent.getMessage(), speakoutSubmitEvent.getTopicId());
    }

    /**
     * Bus handler for a finished edit. The event's fields are reordered to match editSpeakOut's
     * parameters.
     */
    @Subscribe
    public void onSpeakoutEditComplete(QMSpeakoutEditEvent speakoutEditEvent) {
        editSpeakOut(null, speakoutEditEvent.getTopicId(), speakoutEditEvent.getSpeakoutId(), speakoutEditEvent.getMessage());
    }

    /**
     * On success, the moderation field picks the approval-pending or done toast. On failure, the
     * exception message is tried as a localization key name. Example: a message of
     * "ALERT_MESSAGE_CACHED" gives the no-connection toast for posts, while any other or unknown
     * name gives ALERT_WIFI.
     */
    private QMCallback<Boolean> getSubmitSpeakOutCallBack() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                if (aBoolean) {
                    if ("true".equalsIgnoreCase(getField(ENABLE_POST_MODERATION))) {
                        postToastEvent(L.ALERT_SPEAKOUT_POST_APPROVAL.name());
                    } else {
                        postToastEvent(L.ALERT_SPEAKOUT_POST_DONE.name());
                    }
                } else {
                    L uiStringKey = null;
                    try {
                        // valueOf throws IllegalArgumentException for a name that is not a key,
                        // which leaves uiStringKey null and falls through to the generic toast.
                        uiStringKey = L.valueOf(e.getMessage());
                    } catch (IllegalArgumentException exception) {
                        // Ignored
                    }
                    if (uiStringKey != null && L.ALERT_MESSAGE_CACHED.equals(uiStringKey)) {
                        postToastEvent(L.ALERT_NO_CONNECTION_FOR_POST_SPEAKOUT_MESSAGE.name());
                    } else {
                        postToastEvent(L.ALERT_WIFI.name());
                    }
                }
            }
        };
    }

    /**
     * No toast on success. On failure, a cached-message key is shown as ALERT_MESSAGE_CACHED
     * itself rather than the posting message. The wrapped callback, if any, always runs afterwards
     * with the same values.
     */
    private QMCallback<Boolean> getDeleteSpeakOutCallBack(final QMCallback<Boolean> callback) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                if (!aBoolean) {
                    L uiStringKey = null;
                    try {
                        uiStringKey = L.valueOf(e.getMessage());
                    } catch (IllegalArgumentException exception) {
                        //Ignoring
                    }
                    if (uiStringKey != null && L.ALERT_MESSAGE_CACHED.equals(uiStringKey)) {
                        postToastEvent(L.ALERT_MESSAGE_CACHED.name());
                    } else {
                        postToastEvent(L.ALERT_WIFI.name());
                    }
                }
                if (callback != null) {
                    callback.done(aBoolean, e);
                }
            }
        };
    }

    /**
     * The event carries the key's name as a string, not localized text.
     */
    public void postToastEvent(String errorList) {
        QMSpeakOutToastEvent toastEvent = new QMSpeakOutToastEvent(errorList);
        QMEventBus.getInstance().post(toastEvent);
    }

    public MyFlaggedContentDAO getMyFlaggedContentDAO() {
        return mMyFlaggedContentDAO;
    }

    /**
     * Records the reported speak-out as flagged content under the "SpeakOuts" type, keyed by the
     * author's attendee id. The inserted event is posted only when insertIfNotExist reports a new
     * row, so a repeated report posts nothing.
     */
    @Subscribe
    public void onSpeakOutsReportEvent(QMSpeakOutReportEvent mEvent) {
        QMSpeakOut mSpeakOut = mSpeakOutDAO.init(mEvent.mSpeakOutId);
        if (mMyFlaggedContentDAO.insertIfNotExist(mSpeakOut.getAttendeeId(), "SpeakOuts", mSpeakOut)) {
            QMEventBus.getInstance().post(new QMSpeakOutReportInsertedEvent());
        }
    }

    /**
     * Either path ends by handing the refresh chain to the next available component. When this
     * component is unavailable, the handoff happens at once; otherwise it happens after its own
     * refresh finishes.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginSpeakOutRefreshEvent event) {
        if (isAvailable()) {
            refresh(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }

    }

    /**
     * Ignores the result and any error, so a failed refresh still passes the chain on.
     */
    private QMCallback getPostLogonCallback() {
        return new QMCallback() {
            @Override
            public void done(Object o, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMSpeakoutsComponent.this);
            }
        };
    }

    /**
     * Builds a new helper on every call; nothing is cached here.
     */
    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper(){
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialComponent getSocialComponent(){
        // Returns null when no social component is registered under its key, since casting null
        // succeeds.
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }

    @Override
    public boolean isSocialEnabled(){
        // Social features count as enabled only if a social component exists and either speak-out
        // likes or comments are on.
        return getSocialComponent() != null && (getSocialComponent().isSpeakOutLikesEnabled() || getSocialComponent().isSpeakOutCommentsEnabled());
    }

    /**
     *
     * @param attendee  attendee whose info would be shown
     * @param event  QMQuickEvent
     * @return true if the attendee is published or is the logged-in user
     */
    public boolean shouldDisplayUserInfo(QMAttendee attendee, QMQuickEvent event) {
        // Returns false if either argument is null. Otherwise a published attendee is always
        // shown, and an unpublished one only to a logged-in user whose attendee id equals theirs.
        // Example: unpublished "a7", viewed while logged in as "a7", returns true; the same
        // attendee viewed while logged out returns false.
        if(attendee != null && event != null){
            boolean isUserLoggedIn = event.getQMUserManager().getUserLoggedIn();
            String userAttendeeId = event.getQMUserManager().getUserAttendeeId();
            if(attendee.getPublish() || (isUserLoggedIn && TextUtils.equals(attendee.getAttendeeId(), userAttendeeId))){
                return true;
            }
        }
        return false;
    }
}
