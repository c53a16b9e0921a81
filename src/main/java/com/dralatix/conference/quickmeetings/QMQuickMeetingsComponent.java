/*
 * Ties quick meetings into the event app. It builds the meeting, attendee-link and schedule DAOs,
 * sends server calls through a network helper, and serves list, detail and badge data to the
 * shared list and detail screens. The constructor only stores the context. setup registers on the
 * event bus and tearDown unregisters. onPostSetup creates the DAOs and helpers, so the DAO-backed
 * methods and the server calls depend on it having run. Refresh requests come in as bus events,
 * and each completed refresh posts a did-refresh event. Reminder calls are forwarded to a reminder
 * helper that is built during post-setup.
 */
package com.dralatix.conference.quickmeetings;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.logon.event.QMPostLoginQuickMeetingsRefreshEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAOImpl;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelper;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl;
import com.dralatix.conference.quickmeetings.view.MyScheduleAndMeetingsPagerFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingInviteeDetailsFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingInviteeDetailsFragmentActivity;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingNewMeetingDetailsFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingNewMeetingDetailsFragmentActivity;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailViewFragmentHelper;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailsFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailsFragmentActivity;
import com.dralatix.conference.reminder.QMMyReminderHelper;
import com.dralatix.conference.reminder.QMMyReminderHelperImp;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.conference13.R;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.MyScheduleAndMeetingWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMQuickMeetingsComponent extends QMComponentBase implements QMNotificationProvider,
        QMStandardListProvider<QMCursorBaseAdapter2, Cursor>,
        QMSocialListLoaderProvider, QMMyReminderHelper{

    public static final String COMPONENT_NAME = "QuickMeetings";
    /**
     * Key returned by getComponentKey; this class finds other components by key in
     * getQMComponentsByKey, as it does for the events and social components.
     */
    private static final String COMPONENT_KEY = "quick-meetings";
    /**
     * Built in onPostSetup and replaceable through setQuickMeetingsNetworkHelper; every create,
     * edit, response and refresh request goes through it.
     */
    private QuickMeetingsNetworkHelper mNetworkHelper;
    private MyScheduleDAO mMyScheduleDAO;
    private AttendeeMeetingsLinkDAO mAMDAO;
    private MeetingDAO mMeetingDAO;
    /**
     * Stays null until setBadgeAccessor is called, and getBadgeAccessor returns whatever was set.
     */
    private BadgeAccessor accessor;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private Context mContext;

    private EventDAO mEventDAO;
    /**
     * Looked up by key in onPostSetup; it is null if no events component is registered under that
     * key. Both the reminder helper and the list adapter receive it.
     */
    private QMEventsComponent mEventsComponent;

    /**
     * Target of every reminder method below; it is null before onPostSetup unless set through
     * setReminderHelper.
     */
    private QMMyReminderHelperImp mQMMyReminderHelperImp;

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * Only stores the context; the DAOs and helpers are created later in onPostSetup.
     */
    public QMQuickMeetingsComponent(Context context, QMQuickEvent qmQuickEvent){
        super(context, qmQuickEvent);
        mContext = context;
    }

    @Override
    public void setup(Context context) {
        // Registering lets the @Subscribe methods receive refresh and post-login events until
        // tearDown unregisters this instance.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

        // mEventDAO and mMeetingDAO must exist before MyScheduleDAOImpl is built, because their
        // getObjectTypeName values go into its constructor; moving that call earlier would
        // dereference null.
        mLastServerUpdateDAO = getQMQuickEvent().getLastServerUpdateDAO();
        mMeetingDAO = new MeetingDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        mEventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());

        mMyScheduleDAO = new MyScheduleDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager(),
                getQMQuickEvent(),
                mEventDAO.getObjectTypeName(),
                mMeetingDAO.getObjectTypeName());

        mAMDAO = new AttendeeMeetingsLinkDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // Takes the last-update DAO and the component's network manager, so mLastServerUpdateDAO
        // must already be assigned at this point.
        mNetworkHelper = new QuickMeetingsNetworkHelperImpl(getQMQuickEvent(), mLastServerUpdateDAO, getQuickEventComponent().getNetworkManager(), context);

        // Goes through the public factory method with the application context, so a subclass can
        // return a different reminder helper.
        mQMMyReminderHelperImp = getReminderHelper(context.getApplicationContext(), mEventsComponent);
    }

    /**
     * Builds a new helper on each call; the no-argument overload returns the instance stored in
     * onPostSetup.
     */
    public QMMyReminderHelperImp getReminderHelper(Context applicationContext, QMEventsComponent eventsComponent){
        return new QMMyReminderHelperImp(applicationContext, eventsComponent);
    }

    public QMMyReminderHelperImp getReminderHelper(){
        return mQMMyReminderHelperImp;
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declares dependencies on the events and my-schedule components: the events component
        // feeds reminders and the list adapter, and the my-schedule title feeds
        // getListHeaderMessage.
        Set<String> keys = new HashSet<>();
        keys.add(QMEventsComponent.getComponentKey());
        keys.add(QMMyScheduleComponent.getComponentKey());
        return keys;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh(QMCallback callback) {
        // Reads the stored last-update value for the current attendee under the quickMeeting type
        // and passes it as text to the network helper. The callback is handed on unchanged.
        String downloadFrom = String.valueOf(mLastServerUpdateDAO.getLastServerUpdate(getQMQuickEvent().getQMUserManager().getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.quickMeeting.name(), null));
        mNetworkHelper.getMyMeetings(callback, downloadFrom);
    }

    public MyScheduleDAO getMyScheduleDAO(){
        return mMyScheduleDAO;
    }

    public MeetingDAO getMeetingDAO(){
        return mMeetingDAO;
    }

    public AttendeeMeetingsLinkDAO getAttendeeMeetingsLinkDAO(){
        return mAMDAO;
    }

    /**
     * Always returns the owner detail screen, whoever owns the meeting; showDetails is the path
     * that picks between owner and invitee views.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return getMeetingOwnerDetailIntent(context, object);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return getMeetingOwnerDetailFragment(context, object);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // Opens the shared list activity; the extras come from prepareBundle and carry no object.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle receivedBundle) {
        return MyScheduleAndMeetingsPagerFragment.newInstance(prepareBundle(receivedBundle));
    }

    @Override
    public QMObject getQMObject(String objectId) {
        // Loads a meeting by id through MeetingDAO.init.
        return mMeetingDAO.init(objectId);
    }

    public Intent getMeetingOwnerDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, QuickMeetingOwnerDetailsFragmentActivity.class);
        Bundle bundle = prepareBundle(context, object);
        // Under the "activity_title" key the details screens take the localized Details label and
        // the new-meeting screens take the new-meeting label.
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

    public QMFragment getMeetingOwnerDetailFragment(Context context, QMObject object) {
        Bundle bundle = prepareBundle(context, object);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        QuickMeetingOwnerDetailsFragment fragment = new QuickMeetingOwnerDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public Intent getNewMeetingIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, QuickMeetingNewMeetingDetailsFragmentActivity.class);
        Bundle bundle = prepareBundle(context, object);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_NEW_MEETING_TITLE));
        intent.putExtras(bundle);
        return intent;
    }

    public Fragment getNewMeetingFragment(Context context, QMObject object) {
        // Uses the no-argument prepareBundle, so the context and object parameters are ignored.
        // Adding the title to getArguments() relies on newInstance having attached a bundle.
        QuickMeetingNewMeetingDetailsFragment fragment = QuickMeetingNewMeetingDetailsFragment.newInstance(prepareBundle());
        fragment.getArguments().putString("activity_title", getLocaler().getString(L.LABEL_NEW_MEETING_TITLE));
        return fragment;
    }

    public Intent getMeetingResponseIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, QuickMeetingInviteeDetailsFragmentActivity.class);
        Bundle bundle = prepareBundle(context, object);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

    public Fragment getMeetingResponseFragment(Context context, QMObject object) {
        Bundle bundle = prepareBundle(context, object);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return QuickMeetingInviteeDetailsFragment.newInstance(bundle);
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Builds a new helper on every call, bound to the current quick event.
        return new QuickMeetingOwnerDetailViewFragmentHelper(getQMQuickEvent());
    }

    /**
     * Replaces the helper created in onPostSetup; later refresh and meeting calls use the
     * replacement.
     */
    public void setQuickMeetingsNetworkHelper(QuickMeetingsNetworkHelperImpl networkHelper){
        this.mNetworkHelper = networkHelper;
    }

    protected void setReminderHelper(QMMyReminderHelperImp imp){
        this.mQMMyReminderHelperImp = imp;
    }

    public void createMeeting(QMCallback<Boolean> qmCallback,
                              String title,
                              String message,
                              String date,
                              String startTime,
                              String endTime,
                              String location,
                              ArrayList<String> inviteeAttendeeIds,
                              String userAttendeeId,
                              String timezoneAbv) {

        // Pure pass-through; the outcome arrives only through qmCallback.
        mNetworkHelper.createMeeting(qmCallback, title, message, date, startTime, endTime, location, inviteeAttendeeIds, userAttendeeId, timezoneAbv);
    }

    public void editMeeting(QMCallback<Boolean> qmCallback, String meetingId, String title, String message) {
        mNetworkHelper.editMeeting(qmCallback, meetingId, title, message);
        // The reminder is keyed by the meeting id's String.hashCode(). It is removed as soon as
        // the edit request is issued, without waiting for the callback, so it is gone even if the
        // edit later fails.
        removeFromMyReminder(meetingId.hashCode());
    }

    public void sendMeetingResponse(QMCallback<Boolean> qmCallback, String meetingId, String action, String inviteeAttendeeId, String message) {
        // The action string goes to the helper unchanged; no check on it is made here.
        mNetworkHelper.sendMeetingResponse(qmCallback, meetingId, action, inviteeAttendeeId, message);
    }

    public void ownerHasReadMeetingResponse(QMCallback<Boolean> qmCallback, String meetingId, String inviteeAttendeeId, String message) {
        mNetworkHelper.ownerHasReadMeetingResponse(qmCallback, meetingId, inviteeAttendeeId, message);
    }

    /**
     * The protected setters let code replace the DAOs built in onPostSetup.
     */
    protected void setMyScheduleDAO(MyScheduleDAO myScheduleDAO){
        this.mMyScheduleDAO = myScheduleDAO;
    }

    protected void setMeetingDAO(MeetingDAO meetingDAO){
        this.mMeetingDAO = meetingDAO;
    }

    protected void setAttendeeMeetingsLinkDAO(AttendeeMeetingsLinkDAO attendeeMeetingsLinkDAO) {
        this.mAMDAO = attendeeMeetingsLinkDAO;
    }

    @Override
    public int getNotificationValue() {

        // Logged in: returns unanswered invites plus unseen responses to the user's meetings, for
        // example 2 + 3 = 5. Logged out: returns 0 without querying.
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();
        if (userManager.getUserLoggedIn()) {
            int numberOfInvites = 0;
            numberOfInvites += getMeetingDAO().getNumberOfUnansweredInvites(userManager.getUserAttendeeId());
            numberOfInvites += getMeetingDAO().getNumberOfUnseenResponsesForAttendee(userManager.getUserAttendeeId());
            return numberOfInvites;

        } else {
            return 0;
        }
    }

    @Override
    public String getNotificationText() {
        // A count of 0 gives the empty string, so no badge text shows. A positive count is
        // formatted by TextUtility.getScaledCountInString.
        int count = getNotificationValue();
        String value = "";
        if (count > 0) {
            value = TextUtility.getScaledCountInString(count);
        }
        return value;
    }

    @Override
    public BadgeAccessor getBadgeAccessor() {
        return accessor;
    }

    @Override
    public void setBadgeAccessor(BadgeAccessor badgeAccessor) {
        this.accessor = badgeAccessor;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Loads the drawable by resource name through the quick event's context, then tints it
        // like the invites placeholder.
        Drawable placeholderDrawable = DrawableUtility.getDrawable(context, "icon_quickmeeting_myschedule_empty_large", this.getQMQuickEvent().getQMContext());
        return stylePlaceholderDrawable(placeholderDrawable);
    }

    public Drawable getInvitesPlaceholderDrawable(Context context) {
        Drawable placeholderDrawable = DrawableUtility.getDrawable(context, "icon_quickmeeting_invites_empty_large", this.getQMQuickEvent().getQMContext());
        return stylePlaceholderDrawable(placeholderDrawable);
    }

    /**
     * Tints the given drawable in place with the stylesheet body text colour and returns the same
     * instance.
     */
    private Drawable stylePlaceholderDrawable(Drawable placeholderDrawable) {
        int bodyColor = getQMQuickEvent().getStyleSheet().getBodyTextColor();
        BitmapDrawableUtility.tintDrawable(placeholderDrawable, bodyColor);
        return placeholderDrawable;
    }

    @Subscribe
    public void onQuickMeetingsRefreshMeetings(QMQuickMeetingsRefreshMeetingsEvent event) {
        // If the component is unavailable, nothing is refreshed and no did-refresh event is
        // posted. If it is available, the event is posted after the refresh whether or not it
        // failed, because the callback ignores both arguments.
        if(isAvailable()) {
            refresh(new QMCallback() {
                @Override
                public void done(Object result, Exception e) {
                    QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent());
                }
            });
        }
    }

    @Subscribe
    public void onPostLoginRefresh(QMPostLoginQuickMeetingsRefreshEvent event){
        // Both branches end in postToNextAvailable with this component. When available, the call
        // happens in the refresh callback; otherwise it happens at once, so the dispatcher is
        // reached either way.
        if(isAvailable()){
            refresh(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    /**
     * Posts the did-refresh event before handing on to the dispatcher; the result and exception
     * are not inspected.
     */
    private QMCallback getPostLogonCallback(){
        return new QMCallback() {
            @Override
            public void done(Object o, Exception e) {
                QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent());
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMQuickMeetingsComponent.this);
            }
        };
    }

    public void showDetails(Context context, QMMeeting mMeeting) {
        // When the context yields a FragmentActivity, the detail fragment is placed in that
        // activity; otherwise a separate detail activity is started.
        FragmentActivity activity = getFragmentActivity(context);
        Fragment fragment = null;
        if (activity != null) {
            // Owner check: the meeting's attendee id is compared with the user's id.
            // TextUtils.equals treats two nulls as equal, so a meeting and a user that both have a
            // null id get the owner view.
            if (TextUtils.equals(mMeeting.getAttendeeId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId())) {
                fragment = getMeetingOwnerDetailFragment(context, mMeeting);
            } else {
                fragment = getMeetingResponseFragment(context, mMeeting);
            }
            if(fragment != null) {
                // getArguments() is non-null here because both fragment builders attach the
                // prepared bundle. The flag is added just before the fragment is shown.
                fragment.getArguments().putBoolean("fragmentIgnoreBackground", true);
                ActivityUtility.setActivityFragmentContent(activity, fragment, false);
                // The return stops the method from also starting the activity version below.
                return;
            }
        }
        // Reached only when no FragmentActivity is found or no fragment was built; it repeats the
        // owner check to pick the activity.
        if (TextUtils.equals(mMeeting.getAttendeeId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId())) {
            Intent intent = getMeetingOwnerDetailIntent(context, mMeeting);
            context.startActivity(intent);
        } else {
            Intent intent = getMeetingResponseIntent(context, mMeeting);
            context.startActivity(intent);
        }

    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        // The map lookup returns null when no social component is registered; isSocialEnabled
        // handles that case.
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }

    @Override
    public boolean isSocialEnabled() {
        // True when the social component exists and has session likes or session comments enabled;
        // it performs the map lookup again on each call.
        return getSocialComponent()!= null ? (getSocialComponent().isSessionLikesEnabled() || getSocialComponent().isSessionCommentsEnabled()) : false;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // Building the list has a side effect: when reminders are enabled, they are re-armed from
        // the current attendee's schedule before the listing cursor is returned.
        if(isMyReminderEnabled()) {
            turnOnMyReminder(null);
        }
        return mMyScheduleDAO.getListingData();
    }

    @Override
    public QMWidgetCursorAdapter getListAdapter(Context context, Cursor cursor) {
        // The adapter gets the schedule DAO, the meeting DAO and the events component, so one list
        // can show both schedule items and meetings.
        return new MyScheduleAndMeetingWidgetCursorAdapter(context, cursor, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), mMyScheduleDAO, mEventsComponent, mMeetingDAO);
    }

    @Override
    public String getListHeaderMessage(Context context) {
        String title = getQuickEventComponent().getMyScheduleComponent().getTitle();
        // Puts the my-schedule component's title into the localized empty-schedule label.
        return getQMQuickEvent().getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_TITLE, title);
    }

    public EventDAO.ListItemDate getNextEventListItem(Context context, Cursor cursor){
        // Looks for the next item for the current attendee using the cursor's "date" column.
        return EventDAO.getNextEventListItemDateFromCursor(context, getQMQuickEvent().getQMUserManager().getUserAttendeeId(), cursor, "date");
    }

    @Override
    public void turnOffMyReminder() {
        mQMMyReminderHelperImp.turnOffMyReminder();
    }

    @Override
    public void turnOnMyReminder(Cursor cursor) {
        // The incoming cursor is replaced, so callers may pass null, as getListData does; the
        // current attendee's listing is always used.
        cursor = mMyScheduleDAO.getListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        mQMMyReminderHelperImp.turnOnMyReminder(cursor);
    }

    @Override
    public void addToMyReminder(QMMySchedule qmMySchedule) {
        mQMMyReminderHelperImp.addToMyReminder(qmMySchedule);
    }

    @Override
    public void removeFromMyReminder(int hashCode) {
        // The int must match the key the reminder helper was given; editMeeting passes
        // meetingId.hashCode().
        mQMMyReminderHelperImp.removeFromMyReminder(hashCode);
    }

    @Override
    public boolean isMyReminderEnabled() {
        return mQMMyReminderHelperImp.isMyReminderEnabled();
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // This component serves as its own list provider. The menu and context-menu hooks below
        // are empty, so the list shows no menus.
        return this;
    }

    @Override
    public boolean providesOptionsMenu() {
        // Returns false, so getOnCreateOptionsMenu and getOnOptionsItemSelected have no effect.
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
        return false;
    }

    /**
     * Does nothing; fetching from the server goes through refresh(QMCallback).
     */
    @Override
    public void refresh() {

    }

    public int getListRowLayout() {
        // Row layout resource used for list rows.
        return R.layout.qm_row_widget;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_schedule;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // Returns null, so this provider supplies no intent for a tapped row.
        return null;
    }


    @Override
    public boolean getRegisterForContextMenu() {
        // Returns false to match the empty context-menu handlers below.
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor cursor) {
        return false;
    }

    @Override
    public String getListTitle(Context context) {
        // No list title or search intent is provided.
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public String getNotificationTextByPosition(int position) {
        // Returns the empty string for every position.
        return "";
    }


    @Override
    public String getTargetComponentName() {
        // A fixed "Events" name, not this component's COMPONENT_NAME.
        return "Events";
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        // This component serves as its own social list provider, and getSocialListLoaderHelper
        // wraps this same instance.
        return this;
    }
}
