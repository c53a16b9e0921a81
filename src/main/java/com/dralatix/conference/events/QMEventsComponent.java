/*
 * Serves event sessions as a component: the list, detail intents and fragments, search, social
 * hooks and beacon check-in. setup creates the EventDAO, and almost every data method depends on
 * it, so setup must run first. An optional track id from setTracksId switches the list data, the
 * adapter, the next-item lookup and the search intent from the full listing to one track.
 * My-schedule membership per event id is cached in a bounded, access-ordered map that is filled
 * lazily from the my-schedule DAO and changed in place by setIsInMySchedule.
 */
package com.dralatix.conference.events;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.beacons.service.SessionCheckInEvent;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSessionSocialListFragment;
import com.dralatix.conference.events.view.details.EventDetailViewFragmentHelper;
import com.dralatix.conference.events.view.details.EventDetailsFragment;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class QMEventsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>, QMSocialListLoaderProvider, BeaconsComponent, QMMyScheduleStatusProvider, SearchComponent, QMDeepLinking {

    /** EventsComponent component key */
    private static final String COMPONENT_KEY = "events";
    public static final String COMPONENT_NAME = "Events";
    private static final String EVENT_COMPONENT_TYPE = "Session";

    /**
     * Stays null until setup runs. It can be swapped through setEventDAO, and every later list,
     * search, detail and beacon call then uses the replacement.
     */
    private EventDAO mEventDAO;

    /**
     * When TextUtility.isEmpty reports this empty, lists cover the whole event; otherwise they are
     * limited to this track.
     */
    private String mTrackId;

    /**
     * Upper bound on the number of cached my-schedule statuses.
     */
    private final int maxEntries = 100;

    /**
     * Passing true as the third argument makes iteration follow access order, so each get or put
     * moves the entry to the end. After each put, removeEldestEntry drops the front entry once
     * size exceeds maxEntries. For example, holding 100 entries and adding a 101st evicts the
     * least recently used one, leaving 100. The values 14 and 0.7f only affect resizing.
     */
    private final LinkedHashMap<String, QMMyScheduleStatus> qmMyScheduleStatusHashMap = new LinkedHashMap<String, QMMyScheduleStatus>(14, 0.7f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, QMMyScheduleStatus> eldest) {
            return size() > maxEntries;
        }
    };

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * The value stays in effect for every later list, adapter, next-item and search-intent call
     * until it is replaced, for example with an empty value to clear the filter.
     */
    public void setTracksId(String trackId) {
        mTrackId = trackId;
    }

    public QMEventsComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    @Override
    public void setup(Context context) {
        // Built from the event's context, locale manager and database manager; this is the only
        // place that creates the default DAO.
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Builds a new set on each call, so callers may change it without touching this component.
        Set<String> keys = new HashSet<String>();
        keys.add(QMDocumentsComponent.getComponentKey());
        keys.add(QMLogonComponent.getComponentKey());
        keys.add(QMMyNotesComponent.getComponentKey());
        keys.add(QMMyScheduleComponent.getComponentKey());
        keys.add(QMSessionQAComponent.getComponentKey());
        keys.add(QMSpeakersComponent.getComponentKey());
        keys.add(QMSurveysComponent.getComponentKey());
        keys.add(QMVenuesComponent.getComponentKey());
        return keys;
    }

    @Override
    public void refresh() {
        // Neither refresh overload reloads data; each one only logs a warning, and the callback
        // version never invokes its callback.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // Both detail builders share prepareBundle and add the localized "Details" label under
        // "activity_title". List clicks pass a null object and then add the id themselves.
        Intent detailIntent = new Intent(context, EventDetailsFragmentActivity.class);
        Bundle b = prepareBundle(context, qmObject);
        b.putString("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        detailIntent.putExtras(b);
        return detailIntent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment detailFragment = new EventDetailsFragment();
        Bundle b = prepareBundle(context, qmObject);
        b.putString("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        detailFragment.setArguments(b);
        return detailFragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent listIntent = new Intent(context, QMStandardListFragmentActivity.class);
        listIntent.putExtras(prepareBundle(context));
        return listIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle savedInstanceState) {
        // The listener is attached before the arguments are set. The cast always holds because the
        // fragment was created on the line above.
        Bundle b = prepareBundle(savedInstanceState);
        QMFragment listFragment = new QMSessionSocialListFragment();
        ((QMSessionSocialListFragment)listFragment).setQMSocialListLoaderProvider(this);
        listFragment.setArguments(b);
        return listFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent searchIntent = new Intent(context, EventSearchActivity.class);
        Bundle b = prepareBundle(context);
        // The track id is added only while a filter is active, so the search screen gets the same
        // track scope as the list.
        if (!TextUtility.isEmpty(mTrackId)) {
            b.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, mTrackId);
        }
        searchIntent.putExtras(b);
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return searchIntent;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // With a track id the cursor holds only that track's events; without one it holds the
        // parent event listing.
        return TextUtility.isEmpty(mTrackId) ? mEventDAO.getParentEventListingData() : mEventDAO.getEventTrackEvents(mTrackId);
    }

    public EventDAO.ListItemDate getNextEventListItem(Context context, Cursor listData) {
        // Passes the current track id and the "eventDate" column name, so the lookup follows the
        // same track filter as the list data.
        return EventDAO.getNextEventListItemDateFromCursor(context, mTrackId, listData, "eventDate");
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor listData) {
        QMQuickEvent event = getQMQuickEvent();
        QMStyleSheet style = event.getStyleSheet();
        EventsWidgetCursorAdapter eventsAdapter = new EventsWidgetCursorAdapter(context, listData, event, style, mEventDAO, QMEventWidget.EventWidgetViewType.EVENT_LIST, true, true);
        // The track id is copied when the adapter is built, so a later setTracksId call does not
        // reach adapters that already exist.
        eventsAdapter.setTrackId(mTrackId);
        return eventsAdapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long objectId, Cursor listData) {
        Intent detailIntent = getDetailIntent(context, null);
        // The row id goes under the "ID" key, which is the same key DocumentSearchActivity uses
        // for its detail intents.
        detailIntent.putExtra("ID", objectId);
        return detailIntent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long objectId, Cursor listData) {
        Fragment detailFragment = this.getDetailFragment(context, null);
        // The arguments cannot be null here because getDetailFragment always calls setArguments
        // before returning.
        Bundle args = detailFragment.getArguments();
        args.putLong("ID", objectId);
        return detailFragment;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor listData) {
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor listData) {
        return false;
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // The empty-list message is formatted with this component's title.
        return this.getLocaler().getString(L.LABEL_EMPTY_EVENTS_TITLE, getTitle());
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor listData) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor listData) {
        // Only the search menu item counts as handled; every other item returns false.
        return (item.getItemId() == R.id.search);
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_events";
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_events;
    }

    public EventDAO getEventDAO() {
        return mEventDAO;
    }

    protected void setEventDAO(EventDAO eventDAO) {
        mEventDAO = eventDAO;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new EventDetailViewFragmentHelper(getQMQuickEvent(), this);
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        return getQMQuickEvent().getQuickEventComponent().getSocialComponent();
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public boolean isSocialEnabled() {
        // True only when a social component exists and it enables session likes, session comments,
        // or both.
        return (getSocialComponent() != null && (getSocialComponent().isSessionLikesEnabled() || getSocialComponent().isSessionCommentsEnabled()));
    }

    @Override
    public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconsComponent, String targetObjectId, QMComponentNavigator componentNavigator) {
        if (beaconsComponent == null) {
            return null;
        }

        if (beaconsComponent.isCheckInEnabled()) {
            // The result is used without a null check, so a session check-in component must be
            // present whenever beacon check-in is enabled.
            QMSessionCheckInComponent sessionCheckInComponent = getQMQuickEvent().getQuickEventComponent().getSessionCheckInComponent();
            // If the checkin component isn't configured, ignore
            if(!sessionCheckInComponent.isConfigured()) {
                return null;
            }
            String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
            // If it's not logged in, ignore
            if(TextUtils.isEmpty(attendeeId)) {
                return null;
            }
            // If check-in isn't enabled for the object, ignore
            if (!mEventDAO.isCheckInEnabled(targetObjectId)) {
                return null;
            }
            String checkinCode = mEventDAO.getCheckInCode(context, targetObjectId);
            if (TextUtils.isEmpty(checkinCode)) {
                return null;
            }
            QMMySessionCheckIn sessionCheckIn = sessionCheckInComponent.getMySessionCheckInDAO().init(targetObjectId, attendeeId);
            SessionCheckInEvent sessionCheckInEvent = new SessionCheckInEvent(checkinCode);
            // If the SessionCheckIn already exists, ignore, this should be done permanently
            if(sessionCheckIn.exists()) {
                // If a check-in record already exists for this event and attendee, the beacon
                // event is still returned but marked to be ignored permanently.
                sessionCheckInEvent.setIgnorePermanently(true);
            }
            // Each DAO object read here is invalidated as soon as its state has been read. The
            // event title is read before the event is invalidated.
            sessionCheckIn.invalidate();
            sessionCheckInEvent.setTargetObjectId(targetObjectId);
            QMEvent event = mEventDAO.init(targetObjectId);
            if(event.exists()) {
                sessionCheckInEvent.setFollowUpMessage(getLocaler().getString(L.LABEL_SESSION_CHECK_IN_FOLLOW_UP_MESSAGE, event.getTitle(), getName()));
            }
            event.invalidate();
            return sessionCheckInEvent;
        } else if (beaconsComponent.isMessagingEnabled()) {
            // Beacon Messaging
        }
        return null;
    }

    @Override
    public boolean isEventInMySchedule(String eventId) {
        // Answers from the cached status, so it may query the my-schedule DAO the first time an
        // event id is seen.
        if (getMyScheduleStatusObject(eventId).getIsInMySchedule()) {
            return true;
        }
        return false;
    }

    @Override
    public QMMyScheduleStatus getMyScheduleStatusObject(String eventId) {
        // On a cache miss the membership flag is looked up once and stored. When the my-schedule
        // component is unavailable the flag is stored as false, and that value stays until the
        // entry is evicted or changed through setIsInMySchedule. For example, event "7" is first
        // seen while my-schedule is unavailable, and it keeps reporting false on later calls.
        QMMyScheduleStatus qmMyScheduleStatus = qmMyScheduleStatusHashMap.get(eventId);
        if (qmMyScheduleStatus == null) {
            boolean isInMySchedule = false;
            QMMyScheduleComponent myScheduleComponent = getQMQuickEvent().getQuickEventComponent().getMyScheduleComponent();
            if(myScheduleComponent.isAvailable()) {
                QMMySchedule scheduleObject = myScheduleComponent.getMyScheduleDAO().init(eventId, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                isInMySchedule = scheduleObject.exists();
                scheduleObject.invalidate();
            }
            qmMyScheduleStatus = new QMMyScheduleStatus(eventId, isInMySchedule);
            qmMyScheduleStatusHashMap.put(eventId, qmMyScheduleStatus);
        }
        return qmMyScheduleStatus;
    }

    @Override
    public void setIsInMySchedule(String eventId, boolean isInMyScheduleValue) {
        // Creates the status on a miss, then changes the object held in the cache, so later
        // isEventInMySchedule calls see the new value without querying the DAO.
        QMMyScheduleStatus myScheduleStatus = getMyScheduleStatusObject(eventId);
        myScheduleStatus.setIsInMySchedule(isInMyScheduleValue);
    }

    @Override
    public QMObject getDetailObject(String id) {
        return getEventDAO().init(id);
    }

    @Override
    public Boolean isAllowedToDisplayObject(QMObject qmObject) {
        QMEvent qmEvent = (QMEvent) qmObject;
        // The cast requires a QMEvent. Only events whose limited-visibility value is exactly 0 may
        // be displayed.
        return (qmEvent.getLimitedVisibility() == 0);
    }

    @Override
    public String getAnalyticComponentType() {
        return EVENT_COMPONENT_TYPE;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getEventDAO();
    }

    @Override
    public Cursor getSearchQuery(String constraint) {
        // Searches match on event title through the DAO filter.
        return getEventDAO().getEventsListFilterByTitle(constraint);
    }

    @Override
    public QMWidget getSearchWidget(Context context,Cursor searchCursor, int position) {
        // Builds a detail-style event widget for the row at the given position in the search
        // cursor. The widget uses the event's current language and the same DAO.
        return new QMEventWidget(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getQPicContext(),
                getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage(), getEventDAO().init(searchCursor, position), QMEventWidget.EventWidgetViewType.DETAIL,
                getQuickEventComponent().getMyScheduleComponent(), getQuickEventComponent().getQuickMeetingsComponent(), null, getQuickEventComponent().getWhatsOnNowComponent(), getEventDAO(),
                getQMQuickEvent().getLocaler(), getQMQuickEvent().getQMUserManager(), false);
    }

    @Override
    public boolean isSearchAvailable() {
        // Starts false and can only turn true when the component is configured and needs no login.
        // It then becomes true if this component is visible, or if the tracks component is
        // configured and visible. For example, with this component hidden but tracks configured
        // and visible, the result is true.
        boolean isSearchAvailable = false;
        if (isConfigured() && (!isLoginRequired())) {
            isSearchAvailable |= ((getQuickEventComponent().getTracksComponent().isConfigured() && !isLoginRequired()) && (getQuickEventComponent().getTracksComponent().isVisible()));
            if (isVisible()) {
                isSearchAvailable |= true;
            }
        }
        return isSearchAvailable;
    }

    @Override
    public String getTargetComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // This component acts as its own list provider and social list loader provider.
        return this;
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }
}
