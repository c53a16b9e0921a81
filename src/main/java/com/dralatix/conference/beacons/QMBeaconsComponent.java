/*
 * Runs the beacon subsystem: DAOs for beacons, entity links and the user's own links, a network
 * helper for reporting responses, and a QMBeaconManager that is created when scanning starts.
 * setup must run before the DAO getters, reportNotification or getBeaconDetailData are used.
 * onPostSetup must run before reportNotification, since it creates the network helper.
 * startService creates or restarts the manager only when check-in or messaging is switched on in
 * the component fields; stopService stops the manager and drops it, and refresh only clears its
 * cache. The component also posts a notification that says whether Bluetooth or location is
 * missing. It parses check-in payloads handed back from the notification center, and refreshes on
 * login and logout events.
 */
package com.dralatix.conference.beacons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.dralatix.conference.beacons.dao.BeaconDAO;
import com.dralatix.conference.beacons.dao.BeaconDAOImpl;
import com.dralatix.conference.beacons.dao.BeaconEntityLinkDAO;
import com.dralatix.conference.beacons.dao.BeaconEntityLinkDAOImpl;
import com.dralatix.conference.beacons.dao.MyBeaconEntityLinkDAO;
import com.dralatix.conference.beacons.dao.MyBeaconEntityLinkDAOImpl;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.conference.beacons.service.BeaconManagerException;
import com.dralatix.conference.beacons.service.QMBeaconManager;
import com.dralatix.conference.beacons.service.QMBeaconNetworkHelper;
import com.dralatix.conference.beacons.service.QMBeaconNetworkHelperImpl;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.logon.event.QMPostLoginBeaconsRefreshEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.configuration.QMComponentMapping;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.QMNotificationChannel;
import com.dralatix.core.view.NotificationView;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import org.altbeacon.beacon.Beacon;
import org.json.JSONObject;

public class QMBeaconsComponent extends QMComponentBase {

    /**
     * Keys of the check-in JSON payload; the last three are read by getBeaconDetailData.
     */
    public static final String CHECK_IN_QUERY_PARAMETER_NAME = "Json";
    public static final String CHECK_IN_PAYLOAD_BEACON = "Beacon";
    public static final String CHECK_IN_PAYLOAD_ENTITY_LINK_ID = "QMBeaconEntityLinkId";
    public static final String CHECK_IN_PAYLOAD_EVENT_NAME = "BeaconEventName";


    /**
     * Null until startService runs with a feature enabled, and null again after stopService, so
     * refresh, tearDown and setBackgroundMode check it first.
     */
    QMBeaconManager beaconManager;
    /**
     * Created in setup; null before then.
     */
    BeaconDAO beaconDAO;
    BeaconEntityLinkDAO beaconEntityLinkDAO;

    MyBeaconEntityLinkDAO myBeaconEntityLinkDAO;
    private static final String COMPONENT_KEY = "beacons";
    private static final String COMPONENT_NAME = "Beacons";

    /**
     * Created in onPostSetup, once the quick event component's network manager is available.
     */
    QMBeaconNetworkHelper mNetworkHelper;

    /**
     * A fixed id, so each new availability notification replaces the previous one instead of
     * adding another.
     */
    public static final int AVAILABLITY_NOTIFICATION_ID = 129564;

    public QMBeaconsComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject dataObject) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject dataObject) {
        return null;
    }

    @Override
    public void setup(Context context) {
        // All three DAOs share the same context, locale accessor and database manager.
        beaconDAO = new BeaconDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager());
        beaconEntityLinkDAO = new BeaconEntityLinkDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager());
        myBeaconEntityLinkDAO = new MyBeaconEntityLinkDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mNetworkHelper = new QMBeaconNetworkHelperImpl(getQMQuickEvent(),
                getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void tearDown() {
        // Stops scanning and drops the manager, so a later startService builds a new one.
        stopService();
    }

    @Override
    public void refresh() {
        // Only the manager's cache is cleared; before startService this does nothing.
        if(beaconManager != null) {
            beaconManager.clearCache();
        }
    }

    @Override
    public void refresh(QMCallback callback) {
        if(beaconManager != null) {
            beaconManager.clearCache();
        }
    }

    /**
     * Returns an unposted base builder on this component's channel. A when of 0 with
     * setShowWhen(false) hides the timestamp. Grouping by the "beacons" key keeps these
     * notifications together, and local-only keeps them from bridging to other devices.
     */
    public NotificationCompat.Builder getNotification(Context context) {

        QMNotificationChannel qmNotificationChannel = new QMNotificationChannel(context, this);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, qmNotificationChannel.getId());
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
        .setAutoCancel(true)
        .setWhen(0)
        .setShowWhen(false)
        .setSmallIcon(R.drawable.icon_notification)
        .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
        .setGroup(getComponentKey())
        .setLocalOnly(true);

        return notificationBuilder;
    }

    /**
     * Unavailable Bluetooth adds the beacon-disabled alert, unsupported Bluetooth adds the
     * not-available alert, and any other Bluetooth state adds nothing. Location off appends its
     * alert, after a blank line if text is already present. For example, unsupported Bluetooth
     * with location off gives two alerts separated by "\n\n"; if everything is available, the
     * message is empty.
     */
    private BeaconAvailability setNotificationAvailabilityMessage(Context context, NotificationView.Builder builder) {
        BeaconAvailability availability = BeaconAvailability.check(context);
        StringBuilder text = new StringBuilder();

        switch(availability.bluetooth) {
            case Unavailable:
                text.append(getQMQuickEvent().getLocaler().getString(L.ALERT_BEACON_DISABLED));
                break;
            case Unsupported:
                text.append(getQMQuickEvent().getLocaler().getString(L.ALERT_BLUETOOTH_NOT_AVAILABLE));
                break;
        }

        if(!availability.location) {
            if(text.length() > 0) {
                text.append("\n\n");
            }
            text.append(getQMQuickEvent().getLocaler().getString(L.ALERT_LOCATION_DISABLED));
        }

        builder.setMessage(text);
        builder.setTitle(getQMQuickEvent().getLocaler().getString(L.ALERT_BEACON_AVAILABILITY_TITLE));

        return availability;
    }

    /**
     * The collapsed and expanded views are filled by separate calls, so availability is checked
     * twice. Only the expanded view gets the turn-on button, and it is also shown as the heads-up
     * view.
     */
    public void notifyAvailabilityForStartUpEvent(Context context) {
        NotificationCompat.Builder builder = getNotification(context);
        NotificationView.Builder notificationView = new NotificationView.Builder(context);
        setNotificationAvailabilityMessage(context, notificationView);
        builder.setCustomContentView(notificationView.build());

        NotificationView.BigBuilder bigView = new NotificationView.BigBuilder(context);

        // Tapping the body or the button broadcasts ACTION_BEACON_AVAILABILITY. Request code 0
        // with FLAG_UPDATE_CURRENT reuses a single pending intent across posts.
        PendingIntent turnOnNetworkIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                QMBeaconManager.ACTION_BEACON_AVAILABILITY), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(turnOnNetworkIntent);
        bigView.setPositiveAction(turnOnNetworkIntent, getLocaler().getString(L.BUTTON_TURN_ON));

        setNotificationAvailabilityMessage(context, bigView);

        RemoteViews bigViewBuilder = bigView.build();

        builder.setCustomBigContentView(bigViewBuilder);
        builder.setCustomHeadsUpContentView(bigViewBuilder);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(AVAILABLITY_NOTIFICATION_ID, builder.build());
    }

    public BeaconDAO getBeaconDAO() {
        return beaconDAO;
    }

    public BeaconEntityLinkDAO getBeaconEntityLinkDAO(){
        return beaconEntityLinkDAO;
    }

    public MyBeaconEntityLinkDAO getMyBeaconEntityLinkDAO() {
        return myBeaconEntityLinkDAO;
    }

    /**
     * Does nothing when both check-in and messaging are off. An existing manager is stopped and
     * started again rather than replaced. Failures from start surface as BeaconManagerException.
     */
    public void startService(Context context) throws BeaconManagerException {
        if(isCheckInEnabled() || isMessagingEnabled()) {
            if(beaconManager != null) {
                beaconManager.stop();
            } else {
                beaconManager = new QMBeaconManager(this,getQuickEventComponent().getComponentNavigator());
            }
            beaconManager.start(context);
        }
    }

    public void stopService() {
        if(beaconManager != null) {
            beaconManager.stop();
            beaconManager = null;
        }
    }

    /**
     * Ignored when no manager is running.
     */
    public void setBackgroundMode(boolean backgroundMode) {
        if(beaconManager != null) {
            beaconManager.setBackgroundMode(backgroundMode);
        }
    }

    /**
     * True only when the field is "true" in any letter case; a missing or other value gives false.
     */
    public boolean isCheckInEnabled() {
        return "true".equalsIgnoreCase(getField("promptCheckIn"));
    }

    public boolean isMessagingEnabled() {
        return "true".equalsIgnoreCase(getField("promptMessaging"));
    }

    /**
     * Looks up the entity link for the beacon's UUID, major and minor numbers. If a link exists,
     * the response is reported under the analytic type of the component mapped from the link's
     * entity name, with the given action. With no link, only a YesButton response is reported: it
     * uses the component mapped from QMBeaconMessageComponent's key and is recorded as OKButton.
     * Any other case reports nothing.
     */
    public void reportNotification(Context context, String deeplinkValue, QMBeacon beacon, QMBeaconNetworkHelper.BeaconAction action) {

        String analyticComponentType;
        Cursor entityLinkCursor = beaconEntityLinkDAO.getBeaconEntitiesForIdentifiers(beacon.getUuid(), beacon.getMajorNumber(), beacon.getMinorNumber());
        QMBeaconEntityLink beaconEntityLink = beaconEntityLinkDAO.init(entityLinkCursor);
        if(beaconEntityLink.exists()){
            analyticComponentType= new QMComponentMapping().getComponentFromEntity(getQMQuickEvent(), beaconEntityLink.getEntityName()).getAnalyticComponentType();
            mNetworkHelper.reportResponseOfNotification(context, analyticComponentType, deeplinkValue, beacon, action);
        }
       else if(action == QMBeaconNetworkHelper.BeaconAction.YesButton){
            analyticComponentType = new QMComponentMapping().getComponentFromEntity(getQMQuickEvent(), QMBeaconMessageComponent.getComponentKey()).getAnalyticComponentType();
            mNetworkHelper.reportResponseOfNotification(context, analyticComponentType, deeplinkValue, beacon, QMBeaconNetworkHelper.BeaconAction.OKButton);
        }

        // Closed on every path that returns normally.
        entityLinkCursor.close();
    }

    /**
     * Clears the manager's cache after login so beacon data is read again for the new session.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginBeaconsRefreshEvent event){
        refresh();
    }

    /**
     * Clears the manager's cache on logout.
     */
    @Subscribe
    public void onUserLogOutEvent(QMUserDidLogOutEvent event){
        refresh();
    }

    /**
     * The payload is a JSON object whose "Beacon" value is parsed by Gson into an AltBeacon
     * Beacon. "QMBeaconEntityLinkId" loads the entity link, and "BeaconEventName" names the event.
     * These are passed to the manager with the current user's attendee id. Any exception, such as
     * malformed JSON or a missing key, is logged with its message and swallowed, so nothing is
     * returned or thrown.
     */
    public void getBeaconDetailData(String payload) {
        try{
            Gson gson = new Gson();
            JSONObject payloadData = new JSONObject(payload);
            Beacon beacon = gson.fromJson(payloadData.getString(CHECK_IN_PAYLOAD_BEACON),Beacon.class);
            QMBeaconEntityLink entityLink =  beaconEntityLinkDAO.init(payloadData.getString(CHECK_IN_PAYLOAD_ENTITY_LINK_ID));
            String eventName = payloadData.getString(CHECK_IN_PAYLOAD_EVENT_NAME);
            beaconManager.handleBeaconEntityByNotificationCenter(getQMQuickEvent().getQMUserManager().getUserAttendeeId(),beacon, entityLink, eventName);
        }catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e(e.getMessage());
        }
    }

    /**
     * Static accessors for the "beacons" key and the "Beacons" name, usable without an instance.
     */
    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

}
