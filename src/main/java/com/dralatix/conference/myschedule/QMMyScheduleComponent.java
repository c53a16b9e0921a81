/*
 * Connects the signed-in attendee's saved schedule to the app's list screens, the server and local
 * reminders. setup registers the component on the event bus, and tearDown unregisters it.
 * onPostSetup looks up the events component and builds the schedule DAO, the network helper and
 * the reminder helper; most other methods read these fields, so they depend on onPostSetup having
 * run first. Adding or deleting a session goes through the network helper and then adds or removes
 * the matching reminder. A post-login bus event starts a network refresh, and the data refresh
 * dispatcher is then told to move on.
 */
package com.dralatix.conference.myschedule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyScheduleRefreshEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelper;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.conference.myschedule.view.MyScheduleSocialListFragment;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.reminder.QMMyReminderHelper;
import com.dralatix.conference.reminder.QMMyReminderHelperImp;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.MyScheduleWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

/**
 * Serves as the list provider, the social list loader provider and the reminder helper for the
 * schedule screen, passing the reminder work on to a separate helper object.
 */
public class QMMyScheduleComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>, QMSocialListLoaderProvider, QMMyReminderHelper, QMDeepLinking {
	private static final String COMPONENT_NAME = "My Schedule";
    private static final String COMPONENT_KEY = "myschedule";

	/**
	 * Set from the "allowRemoveEvents" component field. Boolean.parseBoolean gives false for null
	 * or any text other than "true" (any case). The flag only matters for sessions the user did
	 * not add.
	 */
	protected Boolean allowRemoveEvents;
	private QMMyReminderHelperImp mQMMyReminderHelperImp;

    private EventDAO mEventDAO;
    private Context mContext;

	private MyScheduleNetworkHelper mMyScheduleNetworkHelper;
	private MyScheduleDAO mMyScheduleDAO;
	/**
	 * Looked up by key in onPostSetup. Detail and search requests are handed to it, and the null
	 * checks below return null when it is missing.
	 */
	QMEventsComponent mEventsComponent;

	static final String COMP_PARAM_ALLOW_REMOVE = "allowRemoveEvents";



    public QMMyScheduleComponent(Context context, QMQuickEvent qmQuickEvent){
		super(context, qmQuickEvent);
        mContext = context;

	}

	@Override
	public void setup(Context context) {
        // Registering here lets onPostLoginRefresh receive bus events; tearDown must undo it.
        QMEventBus.getInstance().register(this);
	}

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);

	    // The events component is listed in getDependentComponentKeys, and its DAO is read on the
	    // next line.
	    mEventsComponent = (QMEventsComponent)getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());

	    mEventDAO = mEventsComponent.getEventDAO();
	    MeetingDAO meetingDAO = new MeetingDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

	    // Takes the object type names of both the event DAO and the meeting DAO, so the schedule
	    // DAO can tell the two kinds of row apart.
	    mMyScheduleDAO = new MyScheduleDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent(), mEventDAO.getObjectTypeName(), meetingDAO.getObjectTypeName());

	    // Gets the same schedule and event DAOs that this component queries, so it works against
	    // the same local data.
	    mMyScheduleNetworkHelper = new MyScheduleNetworkHelperImpl(getQMQuickEvent(), mMyScheduleDAO, mEventDAO, getQMQuickEvent().getQuickEventComponent().getNetworkManager());

        allowRemoveEvents = Boolean.parseBoolean(getField(COMP_PARAM_ALLOW_REMOVE));

	    // Passing the application context keeps the helper tied to the app rather than to
	    // whichever context ran setup.
	    mQMMyReminderHelperImp = getReminderHelper(context.getApplicationContext(), mEventsComponent);
	}

	/**
	 * onPostSetup builds its helper through this method, so overriding it changes which helper the
	 * component uses.
	 */
	public QMMyReminderHelperImp getReminderHelper(Context context, QMEventsComponent eventsComponent){
    	return new QMMyReminderHelperImp(context, eventsComponent);
    }

    public QMMyReminderHelperImp getReminderHelper(){
        return mQMMyReminderHelperImp;
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> requiredComps = new HashSet<>();
        requiredComps.add(QMEventsComponent.getComponentKey());
        return requiredComps;
    }

    @Override
	public void tearDown() {
        QMEventBus.getInstance().unregister(this);
	}

	@Override
	public void refresh() {
		refresh(null);
	}

	@Override
	public void refresh(QMCallback callback) {
		// The callback, or null from refresh(), is passed unchanged to the network helper's
		// schedule fetch.
		mMyScheduleNetworkHelper.getMySchedule(callback);
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		return (mEventsComponent != null) ? mEventsComponent.getDetailIntent(context, object) : null;
	}

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return (mEventsComponent != null) ? mEventsComponent.getDetailFragment(context, object) : null;
    }

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		// The extras come from prepareBundle, the same source getMainFragment uses for its
		// arguments.
		intent.putExtras(prepareBundle(context));
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle args) {
		QMFragment fragment = MyScheduleSocialListFragment.newInstance(prepareBundle(args));
		((MyScheduleSocialListFragment)fragment).setQMSocialListLoaderProvider(this);
		return fragment;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return (mEventsComponent != null) ? mEventsComponent.getSearchIntent(context) : null;
	}

	@Override
	public QMObject getQMObject(String objectID) {
		return mMyScheduleDAO.init(objectID);
	}



	/**
	 * Three cases apply. A session with limited visibility 1 is never deletable. A session the
	 * user did not add (userAdded 0) follows allowRemoveEvents. Any other session is deletable.
	 * The loaded event is invalidated on both return paths once its fields have been read.
	 */
	public boolean isAllowedToDeleteMySchedule(QMMySchedule mySchedule){
        QMEvent session = mEventDAO.init(mySchedule.getMyScheduleObjectId());
        if(session.getLimitedVisibility() == 1){
            session.invalidate();
            return false;
        }
        session.invalidate();
        if(mySchedule.getUserAdded() == 0){
            return doesAllowRemoveEvents();
        }
		return true;
	}

    public boolean doesAllowRemoveEvents(){
        return allowRemoveEvents;
    }

	/**
	 * The network add is started, and then a reminder is registered at once from a locally built
	 * schedule entry for the current attendee, without waiting for the callback.
	 */
	public void addToMySchedule(QMEvent qmEvent, QMCallback<Boolean> qmCallback){
		mMyScheduleNetworkHelper.addToMySchedule(qmEvent, qmCallback);
        String attendeeObjectId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        QMMySchedule schedule = mMyScheduleDAO.init(qmEvent, attendeeObjectId);
        addToMyReminder(schedule);
	}

	/**
	 * When deletion is not allowed, no network call is made and the callback gets false with a
	 * read-only exception.
	 */
	public void deleteFromMySchedule(QMMySchedule qmMySchedule, QMCallback<Boolean> qmCallback){
		if(!isAllowedToDeleteMySchedule(qmMySchedule)){
			if(qmCallback != null){
				qmCallback.done(false, new QMMyScheduleReadOnlyException());
			}
		}else{
			mMyScheduleNetworkHelper.deleteFromMySchedule(qmMySchedule, qmCallback);
		}
        // This runs in both branches, so the reminder is removed even when deletion was refused.
        // The reminder is found by the hash code of the session's object id.
        if(qmMySchedule.getMyScheduleObjectId() != null) {
            removeFromMyReminder(qmMySchedule.getMyScheduleObjectId().hashCode());
        }
	}

	/**
	 * The constant names are compared as text with the server's error identifier header.
	 */
	private enum QP_ERROR_CODES{
		MY_SCHEDULE_SYNC_CAPACITY_REACHED,
		MY_SCHEDULE_SYNC_SESSION_CONFLICT,
		MY_SCHEDULE_SYNC_ATTENDEE_PERMISSION_INSUFFICIENT,
		MY_SCHEDULE_SYNC_API_PROVIDER_FAILURE
	}

	/**
	 * The response header value is compared with each constant name, ignoring case. For example,
	 * "my_schedule_sync_session_conflict" maps to the session conflict message. An unrecognised
	 * value, or a missing header, gives the generic update error.
	 */
	public L getErrorStringKey(NetworkManagerException exception) {

        String errorCode = exception.getResponseHeaders().get("X-QM-RPC-Error-Identifier");

        // no error identifier header: fall back to the generic message
        if(errorCode == null){
            return L.ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE;
        }

		if(errorCode.equalsIgnoreCase(QP_ERROR_CODES.MY_SCHEDULE_SYNC_CAPACITY_REACHED.toString())){
			return L.ALERT_MY_SCHEDULE_UPDATE_CAPACITY_REACHED_MESSAGE;
		}else if(errorCode.equalsIgnoreCase(QP_ERROR_CODES.MY_SCHEDULE_SYNC_SESSION_CONFLICT.toString())){
			return L.ALERT_MY_SCHEDULE_UPDATE_SESSION_CONFLICT_MESSAGE;
		}else if(errorCode.equalsIgnoreCase(QP_ERROR_CODES.MY_SCHEDULE_SYNC_ATTENDEE_PERMISSION_INSUFFICIENT.toString())){
			return L.ALERT_MY_SCHEDULE_UPDATE_ATTENDEE_PERMISSION_INSUFFICIENT_MESSAGE;
		}else if(errorCode.equalsIgnoreCase(QP_ERROR_CODES.MY_SCHEDULE_SYNC_API_PROVIDER_FAILURE.toString())){
			return L.ALERT_MY_SCHEDULE_UPDATE_API_PROVIDER_FAILURE_MESSAGE;
		}else{
			return L.ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE;
		}
	}

	/**
	 * Replaces the helper that refresh, add and delete use.
	 */
	public void setMyScheduleNetworkHelper(MyScheduleNetworkHelper networkHelper){
		mMyScheduleNetworkHelper = networkHelper;
	}

	public MyScheduleDAO getMyScheduleDAO(){
		return mMyScheduleDAO;
	}

    public void setMyScheduleDAO(MyScheduleDAO myScheduleDAO){
        mMyScheduleDAO = myScheduleDAO;
    }

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}
	
	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	// QMStandardListProvider interface implementation
	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// A new loader helper is made on each call.
		return new CursorListLoaderHelperImpl2();
	}
	
	@Override
	public Cursor getListData(Context context) {
        // Each time the list loads, reminders are re-armed if the user has them enabled. The rows
        // returned are the listing for the current attendee.
        if(isMyReminderEnabled()){
            turnOnMyReminder(null);
        }

		String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
		return mMyScheduleDAO.getEventsListingData(attendeeId);
	}

    public EventDAO.ListItemDate getNextEventListItem(Context context, Cursor cursor){
        String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        // The next-item date is read from the cursor's "eventDate" column for the current
        // attendee.
        return EventDAO.getNextEventListItemDateFromCursor(context, attendeeId, cursor, "eventDate");
    }
	
	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor cursor) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
		return new MyScheduleWidgetCursorAdapter(context, cursor, qmQuickEvent, styleSheet, mEventDAO, QMEventWidget.EventWidgetViewType.LIST);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context from, int viewID,
			long dbId, Cursor cursor) {
		// The events component builds the detail intent without an object; the clicked row's
		// database id goes in the "ID" extra.
		Intent detailIntent = getDetailIntent(from, null);
		if(detailIntent !=null){
			detailIntent.putExtra("ID", dbId);
		}
		return detailIntent;
	}

    @Override
    public Fragment getOnListItemClickedFragment(Context from, int viewID,
                                                long dbId, Cursor cursor) {
        Fragment detailFragment = getDetailFragment(from, null);
        if(detailFragment !=null){
            // The fragment path uses the same "ID" key as the intent path, put into the fragment's
            // arguments.
            detailFragment.getArguments().putLong("ID", dbId);
        }
        return detailFragment;
    }

	@Override
	public boolean getOnContextItemSelected(Context context, MenuItem item,
			Cursor cursor) {
		// Returning false tells Android the selection was not handled here.
		return false;
	}

	@Override
	public boolean getOnOptionsItemSelected(Context context, MenuItem item,
			Cursor cursor) {
		return false;
	}
	
	@Override
	public boolean getRegisterForContextMenu() {
		// The list registers its context menu, and getOnCreateContextMenu fills it in.
		return true;
	}

	@Override
	public void getOnCreateContextMenu(Context context, ContextMenu menu,
			View v, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {

		// The menu has an "Edit" header and a single Delete entry. getOnContextItemSelected
		// returns false, so selecting the entry does nothing here.
		menu.setHeaderTitle(getLocaler().getString(L.LABEL_EDIT));
		menu.add(getLocaler().getString(L.LABEL_DELETE));
	}

	@Override
	public String getTitle() {
		String title;
		// The configured title is used when the component is configured; otherwise the localised
		// default "My Schedule" label is used.
		if(isConfigured()){
			title = super.getTitle();
		}else{
			title = getLocaler().getString(L.LABEL_MY_SCHEDULE);
		}
		return title;
	}

	@Override
	public String getListTitle(Context context){
		String myScheduleTitle = getTitle();
		return getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_TITLE, myScheduleTitle);
	}

	@Override
	public String getListHeaderMessage(Context context) {
		String myScheduleTitle = getTitle();
		// The empty-list message names the events component's title, or this component's title
		// when the events component is absent.
		String eventTitle = (mEventsComponent != null ? mEventsComponent.getTitle() : myScheduleTitle);
		return getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_MESSAGE, eventTitle);
	}

	@Override
	public String getPlaceholderImageName() {
		return "bg_my_schedule";
	}
	
	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_my_schedule;
	}
	
    @Override
	public boolean providesOptionsMenu() {
		return true;
	}
	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

    /**
     * Returns this component when it is configured. Otherwise it returns the quick meetings
     * component if that exists and is configured, and null in every other case.
     */
    public QMComponent getConfiguredMyScheduleComponent(){
		if(isConfigured()){
			return this;
		}
		QMComponent qmQuickMeetingsComponent = getQMQuickEvent().getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
		if(qmQuickMeetingsComponent != null && qmQuickMeetingsComponent.isConfigured()){
			return qmQuickMeetingsComponent;
		}
		return null;
	}

	@Override
	public String getTargetComponentName() {
		return "Events";
	}

	protected void setReminderHelper(QMMyReminderHelperImp helper){
        mQMMyReminderHelperImp = helper;
    }

	protected QMEventBus getEventBusInstance(){
		return QMEventBus.getInstance();
	}

    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyScheduleRefreshEvent event){
        // An unconfigured component skips the network refresh and hands straight over to the
        // dispatcher.
        if(isConfigured()) {
            refresh(getPostLogonCallback());
        } else{
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    private QMCallback getPostLogonCallback(){
        return new QMCallback() {
            @Override
            public void done(Object obj, Exception e) {
                // The callback ignores its result and exception, so the dispatcher moves on and
                // reminders are re-armed whether the refresh succeeded or failed.
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMyScheduleComponent.this);

                if(isMyReminderEnabled()){
                    turnOnMyReminder(null);
                }

            }
        };
    }

    @Override
	public QMSocialListLoaderHelper getSocialListLoaderHelper() {
		return new QMSocialListLoaderHelper(this);
	}

	@Override
	public QMSocialListLoaderProvider getSocialListLoaderProvider() {
		return this;
	}

	@Override
	public QMSocialComponent getSocialComponent(){
		// Returns null when no social component is registered under its key.
		return (QMSocialComponent) getQMQuickEvent()
			.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
	}
	
	@Override
	public boolean isSocialEnabled(){
		// Social features count as enabled when the social component exists and has either session
		// likes or session comments turned on.
		return getSocialComponent() != null 
			&& (getSocialComponent().isSessionLikesEnabled()
			|| getSocialComponent().isSessionCommentsEnabled());
	}

    @Override
    public boolean isMyReminderEnabled() {
	    // This method and the reminder methods below pass their work to the helper set in
	    // onPostSetup or setReminderHelper.
	    return mQMMyReminderHelperImp.isMyReminderEnabled();
    }

    @Override
    public void turnOnMyReminder(Cursor cursor) {
        // The cursor argument is not used; a fresh full listing for the current attendee is
        // queried instead, and the helper arms reminders from it.
        Cursor allItemsCursor = mMyScheduleDAO.getListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        mQMMyReminderHelperImp.turnOnMyReminder(allItemsCursor);
    }

    @Override
    public void turnOffMyReminder() {
        mQMMyReminderHelperImp.turnOffMyReminder();
    }

    @Override
    public void addToMyReminder(QMMySchedule mySchedule){
        mQMMyReminderHelperImp.addToMyReminder(mySchedule);
    }

    @Override
    public void removeFromMyReminder(int reminderCode){
        mQMMyReminderHelperImp.removeFromMyReminder(reminderCode);
    }
}
