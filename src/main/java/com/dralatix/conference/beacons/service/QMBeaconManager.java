/*
 * Runs beacon detection for the event app on top of the AltBeacon library. start loads beacon rows
 * from the beacons DAO into monitored regions, and region callbacks turn on ranging. Each ranged
 * beacon is then matched against entity links to build BeaconEvents that raise notifications.
 * Found events are cached per Bluetooth address in mFoundBeacons, which later detections,
 * notification button broadcasts and session check-in bus events all read so they reuse the same
 * event. A private BroadcastReceiver handles the Yes, No, Ignore and check-in buttons, and
 * restarts or stops scanning when Bluetooth or location changes. start must run before anything
 * that uses mContext or the notification manager; stop halts scanning and unregisters the
 * receiver, while stopBeacons alone leaves the receiver listening so scanning can resume.
 */
package com.dralatix.conference.beacons.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.event.QMBeaconUpdateRegionsEvent;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.beacons.model.DetectionRange;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAOImpl;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.configuration.QMComponentMapping;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.QMNotificationChannel;
import com.dralatix.core.view.NotificationView;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.beacon.logging.Loggers;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.service.ScanJobScheduler;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.json.JSONObject;

/**
 * QMBeaconManager depends on qmBeaconsComponent and qmQuickEvent being not null.
 * When using QMBeaconManager ensure that qmBeaconsComponent and qmQuickEvent are always not null
 */
public final class QMBeaconManager implements BootstrapNotifier, RangeNotifier,
        BeaconConsumer, BeaconEvent.BeaconRangeChangeEvent {

    private static final String TAG = "BeaconManager";

    /**
     * Static, so one DAO is shared by every instance: only the first constructor call creates it,
     * and later instances reuse it even if they were built from a different quick event.
     */
    private static PushMessageDAOImpl mPushMessageDAO;

    /**
     * Scan timing in milliseconds, handed to AltBeacon in start. In the background a 10000 ms scan
     * alternates with a 10000 ms pause; in the foreground a 1100 ms scan alternates with a 1100 ms
     * pause.
     */
    private static final long BETWEEN_SCAN_PERIOD_BG = 10000;

    private static final long BETWEEN_SCAN_PERIOD_FG = 1100;
    private static final long SCAN_PERIOD_BG = 10000;
    private static final long SCAN_PERIOD_FG = 1100;

    /**
     * Intent extra keys for beacon data. The receiver and the check-in bus handlers read the
     * address, entity link id, beacon id, check-in code and nested intent back under these names.
     */
    static final String EXTRA_BEACON_INTENT = "beaconIntent";
    static final String EXTRA_BEACON_ADDRESS = "beaconBeaconAddress";
    static final String EXTRA_BEACON_ENTITY_ID = "beaconEntityId";
    static final String EXTRA_BEACON_ID = "beaconId";
    static final String EXTRA_BEACON_CHECKIN_CODE = "beaconCheckInCode";

    /**
     * Drawn once when the class loads, so every action string below ends in the same random number
     * for the life of the process. A broadcast built with action strings from another process run
     * does not match the receiver's filter.
     */
    private static final int ACTION_BEACON_SEED = new SecureRandom().nextInt();

    /*package*/ static final String ACTION_BEACON_CHECKIN =
            "com.example.eventapp.beacon.checkin" + ACTION_BEACON_SEED;
    /*package*/ static final String ACTION_BEACON_YES =
            "com.example.eventapp.beacon.yes" + ACTION_BEACON_SEED;
    /*package*/ static final String ACTION_BEACON_IGNORE =
            "com.example.eventapp.beacon.ignore" + ACTION_BEACON_SEED;
    /*package*/ static final String ACTION_BEACON_NO =
            "com.example.eventapp.beacon.no" + ACTION_BEACON_SEED;
    /**
     * Public and seeded like the others, so code that builds the availability broadcast has to use
     * this constant rather than a literal string.
     */
    public static final String ACTION_BEACON_AVAILABILITY =
            "com.example.eventappbeacon.availability" + ACTION_BEACON_SEED;

    /**
     * Offsets added to a BeaconEvent's hash code so that the No and Yes PendingIntents of one
     * event get their own request codes. For hash code 10, the No intent uses 193894 and the Yes
     * intent 1293403, while the Ignore intent uses 10 itself. The sum wraps on int overflow.
     */
    private static final int BROADCAST_BEACON_YES = 1293393;
    private static final int BROADCAST_BEACON_NO = 193884;
    /**
     * AltBeacon layout string. Bytes 2–3 must match the given hex value; bytes 4–19, 20–21 and
     * 22–23 become identifiers id1, id2 and id3, which handleBeacon reads; byte 24 is the power
     * value.
     */
    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    /**
     * Maps an entity link id to the raw Beacon last seen for a session check-in event.
     * onSessionCheckInAlert serialises the entry with Gson into the notification-center deeplink.
     * Entries are only added or overwritten in this class, never removed.
     */
    private final Map<String, Beacon> mCheckInBeaconListMap = new HashMap<>();

    /**
     * Cache of built events keyed by Bluetooth address; each value is a synchronized set holding
     * the events for all links of that beacon. handleCachedBeacon uses it to skip database
     * lookups, and stopBeacons, clearCache and the region update handler empty it.
     */
    private final Map<String, Set<BeaconEvent>> mFoundBeacons;
    final QMBeaconsComponent qmBeaconsComponent;
    QMQuickEvent qmQuickEvent;

    /**
     * Regions currently monitored, rebuilt from the database by getBeaconRegions. Null until start
     * runs.
     */
    private List<Region> mCurrentRegions;
    private BeaconManager mBeaconManager;

    /**
     * Created in start. Its presence, together with mBeaconManager's, is what isScanning reports.
     */
    private RegionBootstrap mRegionBootstrap;
    /**
     * Application context set in start. It is null before then, so the receiver, notifications and
     * bindService all depend on start having run.
     */
    Context mContext;
    private QMComponentNavigator mComponentNavigator;
    NotificationManager mNotificationManager;
    QMSessionCheckInComponent qmSessionCheckInComponent;

    private BackgroundPowerSaver mBackgroundPowerSaver;

    private BeaconBroadcastReceiver mReceiver;

    /**
     * Set when the app enters background mode on Android O or later. didRangeBeaconsInRegion
     * checks it, clears it, and may set it again; it drives the 15-second background ranging cycle
     * there.
     */
    private boolean needBackgroundScan;

    /**
     * Throws BeaconManagerException when the component has no quick event, so every other method
     * can rely on qmQuickEvent being set.
     */
    public QMBeaconManager(QMBeaconsComponent qmBeaconsComponent, QMComponentNavigator componentNavigator) throws BeaconManagerException {
        this.qmBeaconsComponent = qmBeaconsComponent;
        mComponentNavigator = componentNavigator;
        mCurrentRegions = null;
        mBeaconManager = null;

        this.qmQuickEvent = this.qmBeaconsComponent.getQMQuickEvent();
        if (this.qmQuickEvent == null) {
            throw new BeaconManagerException("no quick event for proximity manager");
        }

        // Wrapped so that single get, put and clear calls are serialised across threads; the sets
        // stored inside are wrapped the same way in addBeaconEvent.
        mFoundBeacons = Collections.synchronizedMap(new HashMap<String, Set<BeaconEvent>>());
        this.qmSessionCheckInComponent = this.qmQuickEvent.getQuickEventComponent().getSessionCheckInComponent();

        if (mPushMessageDAO == null) {
            mPushMessageDAO =
                    new PushMessageDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), qmQuickEvent.getDatabaseManager());
        }
    }

    /**
     * Starts scanning for beacons and monitoring of the beacon regions.
     *
     * @param context application context
     */
    public void start(Context context) throws BeaconManagerException {
        // Stores the application context rather than the caller's context, so no Activity is held.
        // It must be set first because registerBroadcastReceivers and the notification lookup use
        // it.
        this.mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is set up here, before getAlertPriorityNotification builds any notification
        // on it.
        QMNotificationChannel.init(mContext, qmBeaconsComponent);

        // Receivers are registered before the availability checks. Even when start throws below,
        // later Bluetooth-on or location-enabled broadcasts still reach the receiver, and it calls
        // start again.
        registerBroadcastReceivers();

        // Any Bluetooth state other than Unavailable or Unsupported passes, and then location must
        // also be available. Either failure throws BeaconAvailabilityException before the
        // AltBeacon manager is touched, so no scanning is set up.
        BeaconAvailability availability = BeaconAvailability.check(this.mContext);
        switch (availability.bluetooth) {
            case Unavailable:
                throw new BeaconAvailabilityException(availability);
            case Unsupported:
                throw new BeaconAvailabilityException(availability);
            default:
                break;
        }

        if (!availability.location) {
            throw new BeaconAvailabilityException(availability);
        }

        // Process-wide AltBeacon manager for the application context.
        mBeaconManager = BeaconManager.getInstanceForApplication(this.mContext);
        // Verbose AltBeacon logging is turned on only when the beaconScanLogging resource is true
        // and the app runs in debug mode; otherwise an empty logger silences the library.
        if (this.mContext.getResources().getBoolean(R.bool.beaconScanLogging) && ActivityUtility.isRunningDebugMode(this.mContext)) {
            LogManager.setLogger(Loggers.verboseLogger());
            LogManager.setVerboseLoggingEnabled(true);

        } else {
            LogManager.setLogger(Loggers.empty());
            LogManager.setVerboseLoggingEnabled(false);
        }

        mBeaconManager.setBackgroundBetweenScanPeriod(BETWEEN_SCAN_PERIOD_BG);
        mBeaconManager.setForegroundBetweenScanPeriod(BETWEEN_SCAN_PERIOD_FG);
        mBeaconManager.setBackgroundScanPeriod(SCAN_PERIOD_BG);
        mBeaconManager.setForegroundScanPeriod(SCAN_PERIOD_FG);

        // Registers the layout from IBEACON_LAYOUT so that advertisements in that format are
        // decoded into identifiers id1 to id3.
        mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
        // RegionBootstrap takes a region in its constructor, so a wildcard region named after the
        // package, with all identifiers null, is passed in. The configured beacon regions are then
        // added and the wildcard removed, which leaves only configured beacons monitored. The
        // bootstrap reports region events back to this class through BootstrapNotifier.
        Region myRegionRestrictions = new Region(
                getApplicationContext().getPackageName(),
                null,
                null,
                null);
        mRegionBootstrap = new RegionBootstrap(this, myRegionRestrictions);
        mCurrentRegions = getBeaconRegions();

        for (Region region : mCurrentRegions) {
            mRegionBootstrap.addRegion(region);
        }

        mRegionBootstrap.removeRegion(myRegionRestrictions);

        //this is a performance improvement
        new BackgroundPowerSaver(this.mContext);
        // With region state persistence off, AltBeacon does not restore inside or outside state
        // saved by an earlier run, so each region's state is determined afresh.
        mBeaconManager.setRegionStatePersistenceEnabled(false);
        mBeaconManager.addRangeNotifier(this);
        // Monitoring is requested here, before bind, and onBeaconServiceConnect requests it again
        // once the service connection is ready. Each call reloads the regions from the database.
        startMonitoringBeaconRegions();
        needBackgroundScan = false;
        // Connects to the AltBeacon service. onBeaconServiceConnect is the callback once that
        // connection is ready.
        mBeaconManager.bind(this);

        QL.tag(qmQuickEvent.getQMContext(), TAG).i("Started Beacon Manager");

        // Listen for update events
        QMEventBus.getInstance().register(this);
    }

    /**
     * Halts scanning and forgets every found beacon but keeps the broadcast receiver registered,
     * which is why the receiver itself calls this when Bluetooth or location goes off. Monitored
     * regions are dropped first. The bootstrap, service binding, parsers and bus registration are
     * torn down only when isScanning shows that start got that far.
     */
    private void stopBeacons() {
        stopMonitoringBeaconRegions();
        if (isScanning()) {
            mRegionBootstrap.disable();
            mBeaconManager.unbind(this);
            mBeaconManager.getBeaconParsers().clear();
            //unregister event bus
            QMEventBus.getInstance().unregister(this);
            QL.tag(qmQuickEvent.getQMContext(), TAG).i("Stopped Beacon Manager");
        }

        // Cancels the notification of every cached event that still holds a positive id, then
        // clears the cache so that the next detection builds new events.
        if (mNotificationManager != null) {
            //clear all the notification events
            for (Set<BeaconEvent> beaconEvents : mFoundBeacons.values()) {
                for (BeaconEvent beaconEvent : beaconEvents) {
                    if (beaconEvent.getNotificationId() > 0) {
                        mNotificationManager.cancel(beaconEvent.getNotificationId());
                    }
                }
            }
        }
        mFoundBeacons.clear();
    }

    /**
     * Full shutdown, and the only place the receiver is unregistered. After this, Bluetooth or
     * location changes no longer restart scanning.
     */
    public void stop() {
        stopBeacons();
        unregisterBroadcastReceiver();
    }

    /**
     * True once start has created both the AltBeacon manager and the bootstrap. stopBeacons does
     * not reset either field to null.
     */
    private boolean isScanning() {
        return (mBeaconManager != null && mRegionBootstrap != null);
    }

    /**
     * Registers only while mReceiver is null, so a repeated start skips it. The filter covers the
     * four seeded button actions, the availability action, and the system Bluetooth-state and
     * location-provider changes.
     */
    private void registerBroadcastReceivers() {
        if (mReceiver == null) {
            mReceiver = new BeaconBroadcastReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BEACON_YES);
            filter.addAction(ACTION_BEACON_NO);
            filter.addAction(ACTION_BEACON_IGNORE);
            filter.addAction(ACTION_BEACON_CHECKIN);
            filter.addAction(ACTION_BEACON_AVAILABILITY);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Any exception from unregisterReceiver is logged rather than thrown. mReceiver is nulled only
     * on success, so a later start does not register a second receiver.
     */
    private void unregisterBroadcastReceiver() {
        try {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        } catch (Exception e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
        }
    }

    private void addBeaconNotifiers(MonitorNotifier monitor, RangeNotifier ranger) {
        if (mBeaconManager == null) return;
        mBeaconManager.addMonitorNotifier(monitor);
        mBeaconManager.addRangeNotifier(ranger);
    }

    /**
     * Called by AltBeacon when the bind from start completes. Monitoring is started again now that
     * the service is connected, and this class is added as a range notifier.
     */
    @Override
    public void onBeaconServiceConnect() {
        startMonitoringBeaconRegions();
        mBeaconManager.addRangeNotifier(this);
        QL.tag(qmQuickEvent.getQMContext(), TAG).i("Beacon Manager Connected");
    }

    /**
     * Builds one Region per beacon row, named by beacon id, with the UUID, major and minor as
     * identifiers. The cursor is closed in finally even when the stream throws. An empty table
     * gives an empty list, because repeat(0) emits nothing.
     */
    private List<Region> getBeaconRegions() {

        final List<Region> beaconRegions = new ArrayList<>();

        Cursor beaconCursor = null;
        try {
            beaconCursor = qmBeaconsComponent.getBeaconDAO().getListingData();
            // The same cursor is emitted getCount() times. The map's index field starts at 0
            // because the Function is created anew on each call, and it moves to the next row on
            // each emission. All steps run synchronously, so the list is full when subscribe
            // returns; dispose then releases the inner sources that never complete.
            Observable.just(beaconCursor)
                    .repeat(beaconCursor.getCount())
                    .map(new Function<Cursor, QMBeacon>() {
                        int index;

                        @Override
                        public QMBeacon apply(Cursor cursor) throws Exception {
                            return qmBeaconsComponent.getBeaconDAO().init(cursor, index++);
                        }
                    })
                    .flatMap(new Function<QMBeacon, ObservableSource<Region>>() {
                        @Override
                        public ObservableSource<Region> apply(@NonNull QMBeacon beacon) throws Exception {
                            // A row whose UUID, major or minor fails to parse is logged and mapped
                            // to Observable.never(), which emits nothing, so that beacon is
                            // skipped. With three rows and a bad UUID in the second, regions come
                            // from rows 0 and 2 only.
                            try {
                                Region region = new Region(
                                        beacon.getBeaconId(),
                                        Identifier.parse(beacon.getUuid()),
                                        Identifier.parse(String.valueOf(beacon.getMajorNumber())),
                                        Identifier.parse(String.valueOf(beacon.getMinorNumber())));
                                return Observable.just(region);
                            } catch (Exception e) {
                                QL.tag(qmQuickEvent.getQMContext(), TAG).e("error adding region for beacon", e);
                            }
                            //return a never ending observable to skip
                            return Observable.never();
                        }
                    })
                    .subscribe(new Consumer<Region>() {
                        @Override
                        public void accept(Region region) throws Exception {
                            beaconRegions.add(region);
                        }
                    })
                    .dispose();

        } finally {
            if (beaconCursor != null) {
                beaconCursor.close();
            }
        }

        return beaconRegions;
    }

    /**
     * Removes each monitored region from the bootstrap and empties the list in place. Does nothing
     * before start has created the manager.
     */
    private void stopMonitoringBeaconRegions() {
        if (mCurrentRegions == null || mBeaconManager == null) return;
        for (Region region : mCurrentRegions) {
            mRegionBootstrap.removeRegion(region);
        }
        mCurrentRegions.clear();
    }

    /**
     * Drops the current regions, reloads them from the database and asks AltBeacon to monitor each
     * one, so beacon rows added or removed since the last call take effect. A RemoteException from
     * the service is logged; regions registered before the failure stay monitored.
     */
    private void startMonitoringBeaconRegions() {
        if (mBeaconManager == null) return;
        try {
            stopMonitoringBeaconRegions();

            mCurrentRegions = getBeaconRegions();

            for (Region region : mCurrentRegions) {
                mBeaconManager.startMonitoringBeaconsInRegion(region);
            }
            QL.tag(qmQuickEvent.getQMContext(), TAG).d("Beacon Regions Registered");
        } catch (RemoteException e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to register beacon ranges", e);
        }
    }

    /**
     * On a region update event from the bus, the cache is emptied so that events are rebuilt
     * against the current links, and then the regions are reloaded.
     */
    @Subscribe
    public void onBeaconUpdateRegions(QMBeaconUpdateRegionsEvent event) {
        mFoundBeacons.clear();
        startMonitoringBeaconRegions();
    }

    /**
     * Passes the mode to AltBeacon. On Android O and later, entering background mode also sets
     * needBackgroundScan, turns scheduled scan jobs off, switches background mode straight back
     * off and reapplies the scan job settings, so ranging keeps foreground timing until the cycle
     * in didRangeBeaconsInRegion changes it. Before start the manager is null, so these calls
     * throw and the catch logs the failure.
     */
    public void setBackgroundMode(boolean isBackgroundModeOnState) {
        if (mBeaconManager != null) {
            mBeaconManager.setBackgroundMode(isBackgroundModeOnState);
        }
        if (isBackgroundModeOnState && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                needBackgroundScan = true;

                mBeaconManager.setEnableScheduledScanJobs(false);
                mBeaconManager.setBackgroundMode(false);

                ScanJobScheduler.getInstance().applySettingsToScheduledJob(mContext, mBeaconManager);
            } catch (Exception e) {
                QL.with(qmQuickEvent.getQMContext(), TAG).e("unable to set background mode in Oreo", e);
            }

        }
    }

    /**
     * Part of BeaconConsumer; returns null before start.
     */
    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * AltBeacon binds and unbinds its service through these BeaconConsumer methods. A null
     * connection is ignored, and context failures are logged, in which case bindService returns
     * false.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        if (conn == null) return;
        try {
            mContext.unbindService(conn);
        } catch (Exception e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
        }
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int mode) {
        if (conn == null) return false;
        try {
            return mContext.bindService(intent, conn, mode);
        } catch (Exception e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
        }

        return false;
    }

    /**
     * AltBeacon ranging callback. Each beacon is handled separately, so a BeaconManagerException
     * for one beacon is logged and the rest are still processed.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        if (qmBeaconsComponent == null || qmQuickEvent == null) return;

        String attendeeIdString = qmQuickEvent.getQMUserManager().getUserAttendeeId();

        for (Beacon beacon : beacons) {
            try {
                handleBeacon(attendeeIdString, beacon);
            } catch (BeaconManagerException e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
            }
        }

        // Runs only on Android O or later, when needBackgroundScan is set and the manager reports
        // background mode. Background mode is turned off and the flag cleared. After 15000 ms, the
        // manager is rebound with scheduled scan jobs if no consumer is bound. If the app is still
        // not in the foreground, background mode and the flag are set again, so the next ranging
        // callback repeats the cycle.
        if (needBackgroundScan && mBeaconManager.getBackgroundMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBeaconManager.setBackgroundMode(false);
            ScanJobScheduler.getInstance().applySettingsToScheduledJob(mContext, mBeaconManager);
            needBackgroundScan = false;

            // enable scans after 15s of ranging and it's in background mode
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mBeaconManager.isAnyConsumerBound()) {
                        mBeaconManager.setEnableScheduledScanJobs(true);
                        mBeaconManager.bind(QMBeaconManager.this);
                    }

                    if (!isAppOnForeground(mContext)) {
                        mBeaconManager.setBackgroundMode(true);
                        needBackgroundScan = true;
                    }
                }
            }, 15000);
        }
    }

    /**
     * True only when a running process named exactly like the package has foreground importance;
     * other processes of the app do not count.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Range-change callback, registered on each event in createBeaconEvent. A call whose
     * currentRange is not the event's present range is stale and ignored. Only transitions that
     * the range reports as entering lead to a notification.
     */
    @Override
    public void onBeaconRangeChange(BeaconEvent beaconEvent, DetectionRange previousRange, DetectionRange currentRange) {
        if (beaconEvent == null || currentRange != beaconEvent.getDetectionRange()) return;

        if (beaconEvent.getDetectionRange().isEntering(previousRange, currentRange)) {
            if (beaconEvent.shouldIgnoreForObject()) return;
            // notify returns whether the notification was allowed. A refused event is cached as an
            // UnavailableBeaconEvent built from it. An allowed event with an entity intent is also
            // stored in the notification center, keyed by its notification id and deep-linking to
            // the intent's data URI.
            boolean allowed = beaconEvent.notify(this, true);

            if (!allowed) {
                addBeaconEvent(new UnavailableBeaconEvent(beaconEvent));
            } else if (beaconEvent.getEntityIntent() != null) {
                saveOnNotificationCenter(String.valueOf(beaconEvent.getNotificationId()), beaconEvent.getNotificationTitle(), beaconEvent.getNotificationMessage()
                        , beaconEvent.getNotificationSecondaryMessage(), beaconEvent.getEntityIntent().getData().toString());
            }

            QL.tag(qmQuickEvent.getQMContext(), TAG).i("Beacon Enter Event");
        }
    }

    /**
     * Writes one entry to the push message store and returns its save result. The type comes from
     * the first component key found in the deeplink, checked in this order: documents 5, info
     * booths 6, videos 8, session check-in 7, otherwise 2. A deeplink holding both the documents
     * and videos keys gets 5. Returns false when there is no DAO, and also on any Exception,
     * including a null deeplink, or any other Throwable.
     */
    public boolean saveOnNotificationCenter(String pushMessageId, String title, String msg, String secondaryMessage, String deeplinkUrl) {
        try {
            if (mPushMessageDAO != null) {
                DataHolder.Builder builder = new DataHolder.Builder();
                builder.uuid(qmQuickEvent.getAppUuid()).timestamp(System.currentTimeMillis()).pushMessageId(pushMessageId)
                        .eventName(qmQuickEvent.getAppShortName()).title(title).message(msg)
                        .secondaryMessage(secondaryMessage).deeplinkUri(deeplinkUrl);
                // Check deeplink format and add the notification type to discriminate cell type
                if (deeplinkUrl.contains(QMDocumentsComponent.getComponentKey())) {
                    builder.type(5);
                } else if (deeplinkUrl.contains(QMInfoBoothsComponent.getComponentKey())) {
                    builder.type(6);
                } else if (deeplinkUrl.contains(QMVideosComponent.getComponentKey())) {
                    builder.type(8);
                } else if (deeplinkUrl.contains(QMSessionCheckInComponent.getComponentKey())) {
                    builder.type(7);
                } else {
                    builder.type(2);
                }
                return mPushMessageDAO.saveNotification(builder.build());
            }
        } catch (Exception e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("Unable to save on notification center");
        } catch (Throwable t) {
            // any other failure just leaves the notification unsaved
        }
        return false;
    }

    /**
     * Checks the cache of found beacons to see if the beacon is found.  If the beacon is found,
     * then the BeaconEvents associated with it are reset and marked as seen again.
     *
     * @param beacon The beacon we have just detected
     * @return Whether or not the beacon was handled by a found notification
     */
    private boolean handleCachedBeacon(Beacon beacon) {
        // Returns true whenever the address is already cached, so handleBeacon skips the database
        // for it. An event that is not ignored, has no live notification (id 0 or less) and was
        // not seen recently has its last-seen time reset and its distance updated. Every other
        // event is just marked as seen.
        if (beacon == null || !mFoundBeacons.containsKey(beacon.getBluetoothAddress()))
            return false;
        //For optimization if we've previously cached the beacon just mark all the found beacons as seen
        for (BeaconEvent beaconEvent : mFoundBeacons.get(beacon.getBluetoothAddress())) {
            if (!beaconEvent.isIgnored() && beaconEvent.getNotificationId() <= 0 && !beaconEvent.isSeenRecently()) {
                beaconEvent.resetLastSeen();
                beaconEvent.updateDistance(beacon.getDistance());
            } else {
                beaconEvent.seen();
            }
        }
        return true;
    }

    /**
     * Looks up the beacon and handles the entities associated with this beacon
     *
     * @param attendeeIdString The currently logged in attendeeId
     * @param beacon           The detected beacon
     * @throws BeaconManagerException
     */
    private void handleBeacon(String attendeeIdString, Beacon beacon) throws BeaconManagerException {
        // Matches the ranged beacon's three identifiers, as strings, against entity links. Each
        // link that this attendee has not permanently ignored is turned into an event.
        if (qmBeaconsComponent == null || beacon == null) return;
        if (handleCachedBeacon(beacon)) return;

        Cursor entitiesForBeaconCursor = null;
        boolean foundEntity = false;
        try {
            //Do a lookup on the beacon entities in there database for the beacon
            entitiesForBeaconCursor = qmBeaconsComponent.getBeaconEntityLinkDAO().getBeaconEntitiesForIdentifiers(
                    beacon.getId1().toString(),
                    beacon.getId2().toString(),
                    beacon.getId3().toString());

            for (int index = 0; index < entitiesForBeaconCursor.getCount(); index++) {
                QMBeaconEntityLink qmBeaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init(entitiesForBeaconCursor, index);

                if (!isPermanantlyIgnoringBeacon(attendeeIdString, qmBeaconEntityLink.getBeaconEntityLinkId())) {
                    boolean handledEntity = handleBeaconEntity(attendeeIdString, beacon, qmBeaconEntityLink);
                    if (handledEntity) foundEntity = true;
                }
            }

            //if we don't find any valid beacon entities lets test to see if this is a beacon_message beacon type
            if (!foundEntity) {

                // Fallback for when no link produced an event, including when every link was
                // ignored. A beacon row with a non-empty message gets a synthetic link: its beacon
                // id, entity id and link id all equal the beacon id, and its entity name is the
                // beacon message component key. The usual event path and ignore check then apply
                // to it.
                QMBeacon qmBeacon = qmBeaconsComponent.getBeaconDAO().getBeaconFromIds(
                        beacon.getId1().toString(),
                        beacon.getId2().toString(),
                        beacon.getId3().toString());

                if (qmBeacon.exists() && !TextUtility.isEmpty(qmBeacon.getMessage())) {
                    //if qmBeacon has a message but may not have a link in entities
                    //Let's generate a bogus link and pass it along
                    QMBeaconEntityLink qmBeaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init();
                    qmBeaconEntityLink.setBeaconId(qmBeacon.getBeaconId());
                    qmBeaconEntityLink.setEntityId(qmBeacon.getBeaconId());
                    qmBeaconEntityLink.setEntityName(QMBeaconMessageComponent.getComponentKey());
                    qmBeaconEntityLink.setBeaconEntityLinkId(qmBeacon.getBeaconId());

                    if (!isPermanantlyIgnoringBeacon(attendeeIdString, qmBeaconEntityLink.getBeaconEntityLinkId())) {
                        handleBeaconEntity(attendeeIdString, beacon, qmBeaconEntityLink);
                    }
                }
                qmBeacon.invalidate();
            }
        } catch (Exception e) {
            // Any failure, including a database or parse error, is wrapped so that
            // didRangeBeaconsInRegion can log it per beacon. The cursor is still closed in
            // finally.
            throw new BeaconManagerException(e);
        } finally {
            if (entitiesForBeaconCursor != null) {
                entitiesForBeaconCursor.close();
            }
        }
    }

    /**
     * Handles an entity for the given beacon
     *
     * @param attendeeIdString    The attendee ID for the logged in user
     * @param beacon              The beacon to use
     * @param qmBeaconEntityLink The beacon entity associated with the beacon
     * @return Whether or not this beacon was actually handled or not
     */
    private boolean handleBeaconEntity(String attendeeIdString, Beacon beacon, QMBeaconEntityLink qmBeaconEntityLink) {
        // Builds and caches the event for one link. Returns true on success, and false when
        // creation gives null or throws (the exception is logged). Session check-in events also
        // record the raw beacon for the later notification-center deeplink. The distance is
        // updated only after caching.
        try {
            BeaconEvent beaconEvent = createBeaconEvent(attendeeIdString, beacon, qmBeaconEntityLink);
            if (beaconEvent != null) {
                addBeaconEvent(beaconEvent);

                if (beaconEvent instanceof SessionCheckInEvent) {
                    mCheckInBeaconListMap.put(qmBeaconEntityLink.getBeaconEntityLinkId(), beacon);
                }

                // update the distance of the event from the detected beacon
                beaconEvent.updateDistance(beacon.getDistance());

                System.gc();
                return true;
            }
        } catch (Exception ex) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(ex.getMessage(), ex);
        }
        return false;
    }


    /**
     * Replays a beacon entity from the notification center. The event is built but not added to
     * the cache, any notification whose id is the hash of the beacon id is cancelled first, and
     * notify is forced. An unavailable event also shows a toast that formats the event name into
     * the localized check-in-closed message through MessageFormat.
     */
    public boolean handleBeaconEntityByNotificationCenter(String attendeeIdString, Beacon beacon, QMBeaconEntityLink qmBeaconEntityLink, String beaconCheckInEventName) {
        try {
            BeaconEvent beaconEvent = createBeaconEvent(attendeeIdString, beacon, qmBeaconEntityLink);
            if (beaconEvent != null) {

                if (mNotificationManager != null)
                    mNotificationManager.cancel(beaconEvent.getBeaconId().hashCode()); // old Notification value should be removed

                if (beaconEvent instanceof SessionCheckInEvent) {
                    mCheckInBeaconListMap.put(qmBeaconEntityLink.getBeaconEntityLinkId(), beacon);
                } else if (beaconEvent instanceof UnavailableBeaconEvent) {
                    String alertCheckInClosedMessage = qmBeaconsComponent.getLocaler().getString(
                            L.ALERT_CHECK_IN_CLOSED_MESSAGE);
                    alertCheckInClosedMessage = MessageFormat.format(alertCheckInClosedMessage, beaconCheckInEventName);
                    ActivityUtility.showLongToastMessage(getApplicationContext(), alertCheckInClosedMessage);
                }

                // force the notification to show now
                beaconEvent.notify(this, true);

                System.gc();
                return true;
            }
        } catch (Exception ex) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Empties the found-beacon cache without cancelling any notifications, unlike stopBeacons.
     */
    public void clearCache() {
        mFoundBeacons.clear();
    }

    /**
     * Gets or creates the set for the event's address. Each set is synchronized, and because it is
     * a Set, adding an event equal to one already stored leaves the set unchanged.
     */
    void addBeaconEvent(BeaconEvent notification) {
        Set<BeaconEvent> beaconEvents = null;

        if (mFoundBeacons.containsKey(notification.getBluetoothAddress())) {
            beaconEvents = mFoundBeacons.get(notification.getBluetoothAddress());
        } else {
            beaconEvents = Collections.synchronizedSet(new HashSet<BeaconEvent>());
            mFoundBeacons.put(notification.getBluetoothAddress(), beaconEvents);
        }

        beaconEvents.add(notification);
    }

    /**
     * @param qmBeaconEntityLink The linked entity which they found.
     * @return An object containing all of the info necessary to generate a notification
     * @throws BeaconManagerException
     */
    BeaconEvent createBeaconEvent(QMBeaconEntityLink qmBeaconEntityLink) throws BeaconManagerException {
        // Resolves the link's entity name to a component and lets a BeaconsComponent build the
        // event for the entity id; that component may return null. Any other component, or no
        // component at all, makes this method throw.
        QMComponent qmComponent = new QMComponentMapping().getComponentFromEntity(qmQuickEvent, qmBeaconEntityLink.getEntityName());
        if (qmComponent instanceof BeaconsComponent) {
            return ((BeaconsComponent) qmComponent).getBeaconEvent(mContext, qmBeaconsComponent, qmBeaconEntityLink.getEntityId(), mComponentNavigator);
        }
        throw new BeaconManagerException("component '" + qmBeaconEntityLink.getEntityName() + "' is not a beacon component");
    }

    /**
     * This method uses the qm beacon component and entity link DAO to get beacon info
     *
     * @param attendeeIdString    The attendeeId for the currently logged in user
     * @param beacon             The base beacon object created by altbeacon sdk
     * @param qmBeaconEntityLink A beacon link entity object that holds data about what the beacon has
     *                           QMbeacon is how the beacon is defined within the quick mobile system
     * @return The way that this beacon is extended to fit the quick mobile api.
     * @throws BeaconManagerException
     */
    private BeaconEvent createBeaconEvent(String attendeeIdString, Beacon beacon, QMBeaconEntityLink qmBeaconEntityLink) throws BeaconManagerException {
        // Returns null when the component, link or quick event is missing, or when no component is
        // configured. Otherwise the beacon row supplies the detection range, and an
        // UnavailableBeaconEvent stands in when the component returns no event. The event is
        // filled with the address, attendee, beacon id, link id and range. It then gets this
        // manager as its range handler, so its range changes can reach onBeaconRangeChange.
        if (qmBeaconsComponent == null || qmBeaconEntityLink == null || qmQuickEvent == null ||
                qmQuickEvent.getQMComponentsByKey().size() == 0) return null;

        BeaconEvent beaconEvent = null;
        QMBeacon qmBeacon = null;

        try {
            qmBeacon = qmBeaconsComponent.getBeaconDAO().getBeaconFromId(qmBeaconEntityLink.getBeaconId());
            DetectionRange beaconDetectionRange = DetectionRange.parse(qmBeacon.getDetectionRange());
            beaconEvent = createBeaconEvent(qmBeaconEntityLink);
            if (beaconEvent == null)
                beaconEvent = new UnavailableBeaconEvent();
            beaconEvent.setBluetoothAddress(beacon.getBluetoothAddress());
            beaconEvent.setAttendeeId(attendeeIdString);
            beaconEvent.setBeaconId(qmBeaconEntityLink.getBeaconId());
            beaconEvent.setBeaconEntityLinkId(qmBeaconEntityLink.getBeaconEntityLinkId());
            beaconEvent.setDetectionRange(beaconDetectionRange);
            beaconEvent.addRangeHandler(this);

        } finally {
            // Invalidated in finally, including when the lookup or the event creation throws.
            if (qmBeacon != null) {
                qmBeacon.invalidate();
            }
        }
        return beaconEvent;
    }

    /**
     * A link counts as permanently ignored when a saved per-attendee record exists for it. A
     * missing quick event or an empty link id means not ignored.
     */
    private boolean isPermanantlyIgnoringBeacon(String attendeeIdString, String qmBeaconEntityLinkId) {

        if (qmQuickEvent == null || TextUtils.isEmpty(qmBeaconEntityLinkId))
            return false;

        QMMyBeaconEntityLink qmMyBeaconEntityLink = null;

        try {
            qmMyBeaconEntityLink = qmBeaconsComponent.getMyBeaconEntityLinkDAO().getMyBeaconEntityLink(attendeeIdString, qmBeaconEntityLinkId);
            return qmMyBeaconEntityLink.exists();
        } finally {
            if (qmMyBeaconEntityLink != null) {
                qmMyBeaconEntityLink.invalidate();
            }
        }

    }

    @Override
    public void didEnterRegion(Region region) {
        // Entering a monitored region starts ranging in it, which feeds didRangeBeaconsInRegion;
        // exiting the region stops ranging.
        if (mBeaconManager == null || region == null)
            return;

        try {
            mBeaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to start ranging beacons in region", e);
        }
    }

    @Override
    public void didExitRegion(Region region) {
        if (mBeaconManager == null || region == null)
            return;

        try {
            mBeaconManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to stop ranging beacons in region", e);
        }
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        // Ranging starts whatever the reported state is, inside or outside, so a region's beacons
        // are ranged as soon as its state is first determined.
        if (mBeaconManager == null || region == null)
            return;

        try {
            mBeaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("didDetermineStateForRegion ", e);
        }
    }

    /**
     * Saves a per-attendee record for the event's link, marked active and stamped in whole seconds
     * (5500 ms becomes 5). isPermanantlyIgnoringBeacon finds this record on later detections. The
     * cached event is then marked ignored. If saving throws, the event is not marked and the
     * failure is logged.
     */
    void permanentlyIgnoreBeaconEvent(BeaconEvent event) {
        QMMyBeaconEntityLink qmMyBeaconEntityLink = null;
        try {
            qmMyBeaconEntityLink = qmBeaconsComponent.getMyBeaconEntityLinkDAO().getMyBeaconEntityLink(
                    event.getAttendeeId(), event.getBeaconEntityLinkId());
            qmMyBeaconEntityLink.setAttendeeId(event.getAttendeeId());
            qmMyBeaconEntityLink.setMyBeaconEntityLinksId(event.getBeaconEntityLinkId());
            qmMyBeaconEntityLink.setTimestamp((int) (System.currentTimeMillis() / 1000L));
            qmMyBeaconEntityLink.setIsActive(true);
            qmMyBeaconEntityLink.save();
            qmMyBeaconEntityLink.invalidate();
            event.setIgnorePermanently(true);
        } catch (Exception ex) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("Unable to permanently ignore beacon event", ex);
        }
    }

    /**
     * Returns the first event in the address's set whose link id equals the given one;
     * TextUtils.equals treats two nulls as equal. Returns null when the address is not cached or
     * no event matches.
     */
    private BeaconEvent getCachedBeaconNotification(String beaconAddress, String qmBeaconEntityLinkId) {
        if (!mFoundBeacons.containsKey(beaconAddress)) return null;

        Set<BeaconEvent> beaconEvents = mFoundBeacons.get(beaconAddress);

        for (BeaconEvent beaconEvent : beaconEvents) {
            if (TextUtils.equals(beaconEvent.getBeaconEntityLinkId(), qmBeaconEntityLinkId)) {
                return beaconEvent;
            }
        }
        return null;
    }

    @Subscribe
    public void onSessionCheckInSuccess(SessionCheckInSubmissionSuccessEvent event) {
        // On a successful check-in, the cached event named by the notification intent's extras is
        // marked ignored permanently. Unlike permanentlyIgnoreBeaconEvent, no record is written
        // here.
        if (event == null) return;

        QMSessionCheckInComponent.Arguments args = event.getArguments();
        if (args == null || args.notificationIntent == null) return;
        String beaconAddress = args.notificationIntent.getStringExtra(EXTRA_BEACON_ADDRESS);
        String beaconEntityLinkId = args.notificationIntent.getStringExtra(EXTRA_BEACON_ENTITY_ID);

        BeaconEvent beaconEvent = getCachedBeaconNotification(beaconAddress, beaconEntityLinkId);
        if (beaconEvent == null) return;

        beaconEvent.setIgnorePermanently(true);
    }

    /**
     * Common builder for check-in alerts. It posts on the beacons component's channel at maximum
     * priority with all defaults, is dismissed on tap, alerts only once, stays local to the
     * device, is grouped under the beacons component key, and shows no timestamp.
     */
    NotificationCompat.Builder getAlertPriorityNotification(Context context) {
        QMNotificationChannel channel = new QMNotificationChannel(context, qmBeaconsComponent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId());
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setWhen(0);
        builder.setShowWhen(false);
        builder.setSmallIcon(R.drawable.icon_notification);
        builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);
        builder.setGroup(QMBeaconsComponent.getComponentKey());
        builder.setLocalOnly(true);
        builder.setOnlyAlertOnce(true);
        return builder;
    }

    @Subscribe
    public void onSessionCheckInAlert(SessionCheckInAlertEvent event) {
        // Builds the check-in alert unless the status is ABANDON or no notification intent is
        // attached. The event comes from the cache when the beacon was detected in this run.
        // Otherwise it is rebuilt from the link id with isBeaconReallyFound false, and the alert
        // is shown but not stored in the notification center.
        if (event == null) return;

        QMSessionCheckInComponent.Arguments args = event.getArguments();
        if (args == null || args.status == CheckInStatus.ABANDON || args.notificationIntent == null)
            return;

        String beaconAddress = args.notificationIntent.getStringExtra(EXTRA_BEACON_ADDRESS);
        String beaconEntityLinkId = args.notificationIntent.getStringExtra(EXTRA_BEACON_ENTITY_ID);

        BeaconEvent beaconEvent = getCachedBeaconNotification(beaconAddress, beaconEntityLinkId);
        boolean isBeaconReallyFound = true;

        if (beaconEvent == null) {
            isBeaconReallyFound = false;
            try {
                // createBeaconEvent throws for a non-beacon component, and the exception is
                // logged. The null check after the catch then ends the method.
                QMBeaconEntityLink beaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init(beaconEntityLinkId);
                beaconEvent = createBeaconEvent(beaconEntityLink);
                if (beaconEvent == null) return;
                beaconEvent.setBeaconId(beaconEntityLink.getBeaconId());
                beaconEvent.setBluetoothAddress(beaconAddress);
                beaconEvent.setBeaconEntityLinkId(beaconEntityLinkId);
            } catch (BeaconManagerException e) {
                QL.with(qmQuickEvent.getQMContext(), this).e(e.getMessage());
            }
        }
        if (beaconEvent == null) return;

        //ignores are handled at this phase same as events
        //handle normal check ins in the normal way
        NotificationCompat.Builder builder = getAlertPriorityNotification(mContext);
        // Swiping the notification away sends the No broadcast, so the receiver treats a dismissal
        // like the No button.
        Intent beaconCancelIntent = createIntent(ACTION_BEACON_NO, beaconEvent);
        PendingIntent beaconCancelPendingIntent = PendingIntent.getBroadcast(mContext,
                beaconEvent.hashCode() + BROADCAST_BEACON_NO, beaconCancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setDeleteIntent(beaconCancelPendingIntent);

        // PROCEED shows Yes, No and don't-show-again buttons. Any other status shows only the
        // message and title, and a tap sends No.
        if (args.status == CheckInStatus.PROCEED) {
            // The Yes broadcast carries a bare check-in intent as a nested extra. The receiver
            // sees that intent's action and takes the check-in path instead of launching an
            // activity.
            Intent checkInIntent = createIntent(ACTION_BEACON_CHECKIN, null);
            Intent beaconYesIntent = createIntent(ACTION_BEACON_YES, beaconEvent);
            beaconYesIntent.putExtra(EXTRA_BEACON_INTENT, checkInIntent);

            PendingIntent beaconYesPendingIntent = PendingIntent.getBroadcast(mContext,
                    beaconEvent.hashCode() + BROADCAST_BEACON_YES, beaconYesIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(beaconYesPendingIntent);

            RemoteViews smallNotification = new NotificationView.Builder(mContext)
                    .setMessage(event.getMessage())
                    .build();

            builder.setCustomContentView(smallNotification);

            Intent beaconIgnoreIntent = createIntent(ACTION_BEACON_IGNORE, beaconEvent);

            // The event's hash code is the request code, so FLAG_UPDATE_CURRENT only replaces
            // the extras of this event's own ignore intent.
            PendingIntent beaconIgnorePendingIntent = PendingIntent.getBroadcast(mContext,
                    beaconEvent.hashCode(), beaconIgnoreIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            RemoteViews postNotification = new NotificationView.BigBuilder(mContext)
                    .setPositiveAction(beaconYesPendingIntent, event.getOk())
                    .setNegativeAction(beaconCancelPendingIntent, event.getCancel())
                    .setIgnoreAction(beaconIgnorePendingIntent,
                            qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
                    .setMessage(event.getMessage())
                    .build();

            builder.setCustomBigContentView(postNotification);

            RemoteViews headsUpNotification = new NotificationView.HeadsUpBuilder(mContext)
                    .setPositiveAction(beaconYesPendingIntent, event.getOk())
                    .setNegativeAction(beaconCancelPendingIntent, event.getCancel())
                    .setIgnoreAction(beaconIgnorePendingIntent,
                            qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
                    .setMessage(event.getMessage())
                    .build();

            builder.setCustomHeadsUpContentView(headsUpNotification);

        } else {
            RemoteViews postContent = new NotificationView.Builder(mContext)
                    .setMessage(event.getMessage())
                    .setTitle(event.getTitle())
                    .build();

            builder.setCustomContentView(postContent);
            builder.setContentIntent(beaconCancelPendingIntent);

            builder.setCustomHeadsUpContentView(postContent);
        }

        // The id from createNotificationId is used both to post the notification and as the
        // notification-center entry id.
        int notificationId = beaconEvent.createNotificationId();
        mNotificationManager.notify(notificationId, builder.build());
        if (isBeaconReallyFound) {
            try {
                // For a beacon found in this run, the deeplink JSON holds the Gson form of the
                // recorded Beacon (the text null if none was recorded), the link id and the event
                // name. The event name is the message up to its first carriage return; a message
                // without one makes indexOf return -1 and substring throw, so the catch logs and
                // nothing is saved. The deeplink is the beacons component link with the JSON
                // appended as the Json query value.
                Gson gson = new Gson();
                JSONObject jsonData = new JSONObject();
                jsonData.put("Beacon", gson.toJson(mCheckInBeaconListMap.get(beaconEvent.getBeaconEntityLinkId())));
                jsonData.put("QMBeaconEntityLinkId", beaconEvent.getBeaconEntityLinkId());
                jsonData.put("BeaconEventName", event.getMessage().substring(0, event.getMessage().indexOf("\r")));
                String deeplinkKey = QMBeaconsComponent.getComponentKey();
                String deeplinkJson = jsonData.toString();
                String checkInAt = qmQuickEvent.getLocaler().getString(L.LABEL_SESSION_CHECK_IN_NOTIFICATION_MESSAGE, jsonData.getString("BeaconEventName"));
                saveOnNotificationCenter(String.valueOf(notificationId), "", event.getMessage(), checkInAt,
                        "qmlink://component/" + deeplinkKey + "/?Json=" + deeplinkJson);
            } catch (Exception e) {
                QL.with(qmQuickEvent.getQMContext(), this).e(e.getMessage());
            }
        }
    }

    private void showAlertMessage(String message) {
        ActivityUtility.showLongToastMessage(mContext, message);
    }

    /**
     * A null event gives an intent that carries only the action, as used for the nested check-in
     * marker; otherwise the event's extras are copied in.
     */
    Intent createIntent(String action, BeaconEvent beaconEvent) {
        Intent intent = new Intent(action);
        if (beaconEvent != null) {
            intent.putExtras(beaconEvent.getExtras());
        }
        return intent;
    }

    /**
     * Handles the seeded button actions, the availability action, and system Bluetooth and
     * location changes. The close-system-dialogs broadcast is sent for every action received,
     * which collapses the notification shade after a button tap.
     */
    private class BeaconBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            // With Bluetooth unavailable, BLUETOOTH_ADMIN is requested; on grant the system
            // enable-Bluetooth dialog opens, and location settings open afterwards if location is
            // also off. With Bluetooth fine but location off, location settings open directly. The
            // availability notification is cancelled in both cases.
            if (TextUtils.equals(action, ACTION_BEACON_AVAILABILITY)) {
                BeaconAvailability beaconAvailability = BeaconAvailability.check(context);
                if (beaconAvailability.bluetooth == BeaconAvailability.Bluetooth.Unavailable) {
                    RuntimePermissionUtility.requestIfNeeded(context, qmBeaconsComponent.getLocaler(), Manifest.permission.BLUETOOTH_ADMIN, new QMCallback<Boolean>() {
                        @Override
                        public void done(Boolean hasPermissions, Exception ex) {
                            // open the settings to force bluetooth on
                            if (hasPermissions != null && hasPermissions) {
                                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // FLAG_ACTIVITY_NEW_TASK is needed because these activities are
                                // started from a receiver's context, not from an Activity.
                                enableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(enableIntent);
                            }

                            if (!beaconAvailability.location) {
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(myIntent);
                                } catch (ActivityNotFoundException e) {
                                    QL.with(qmQuickEvent.getQMContext(), this).e("Unable to open location settings for beacons", e);
                                }
                            }
                        }
                    });

                } else if (!beaconAvailability.location) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }

                mNotificationManager.cancel(QMBeaconsComponent.AVAILABLITY_NOTIFICATION_ID);

            } else if (TextUtils.equals(action, LocationManager.PROVIDERS_CHANGED_ACTION)) {
                //Lets turn the beacon service back on IF the user has enabled location services
                if (BeaconAvailability.isLocationAvailable(context)) {
                    // Location turned on: start runs again. Its receiver registration is skipped
                    // because mReceiver is already set, and failures such as Bluetooth still being
                    // off are logged under the component name.
                    showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_LOCATION_ENABLED));
                    try {
                        start(mContext);
                    } catch (BeaconManagerException e) {
                        String qmBeaconsComponentName = qmBeaconsComponent.getName();
                        QL.tag(qmQuickEvent.getQMContext(), qmBeaconsComponentName).e(e.getMessage(), e);
                    }
                } else {
                    // Location turned off: scanning stops, but the receiver stays registered so it
                    // can catch location coming back.
                    showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_LOCATION_DISABLED));
                    stopBeacons();
                }

            } else if (TextUtils.equals(action, BluetoothAdapter.ACTION_STATE_CHANGED)) {
                //stop if we are off, start if we are on
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Only STATE_ON and STATE_OFF act. The transitional states, and the -1 default for
                // a missing extra, do nothing.
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_BEACON_ENABLED));
                        try {
                            start(mContext);
                        } catch (BeaconManagerException e) {
                            String qmBeaconsComponentName = qmBeaconsComponent.getName();
                            QL.tag(qmQuickEvent.getQMContext(), qmBeaconsComponentName).e(e.getMessage(), e);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_BEACON_DISABLED));
                        stopBeacons();
                        break;
                }

            } else {
                // Button broadcasts, plus the bare check-in action. The check-in action matches
                // none of the three branches below, so it only gets the common cancel and
                // temporary ignore.
                String qmBeaconEntityLinkId = intent.getStringExtra(EXTRA_BEACON_ENTITY_ID);
                String beaconAddress = intent.getStringExtra(EXTRA_BEACON_ADDRESS);
                String beaconId = intent.getStringExtra(EXTRA_BEACON_ID);

                // A cached event is reused. Otherwise one is rebuilt from the link id, with a
                // fresh notification id so that it can be cancelled below.
                BeaconEvent beaconEvent = getCachedBeaconNotification(beaconAddress, qmBeaconEntityLinkId);
                if (beaconEvent == null) {
                    try {
                        QMBeaconEntityLink beaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init(qmBeaconEntityLinkId);
                        beaconEvent = createBeaconEvent(beaconEntityLink);
                        beaconEvent.setBeaconId(beaconEntityLink.getBeaconId());
                        beaconEvent.createNotificationId();
                        beaconEvent.setBluetoothAddress(beaconAddress);
                        beaconEvent.setBeaconEntityLinkId(qmBeaconEntityLinkId);
                    } catch (BeaconManagerException e) {
                        QL.with(qmQuickEvent.getQMContext(), this).e(e.getMessage());
                    }
                }
                if (beaconEvent == null) return;

                // Every button cancels the notification, clears its id and ignores the event
                // temporarily before running its own branch.
                if (beaconEvent.getNotificationId() > 0)
                    mNotificationManager.cancel(beaconEvent.getNotificationId());

                beaconEvent.clearNotificationId();
                beaconEvent.setIgnoreTemporarily();

                // The beacon row is loaded only for the report calls and is invalidated at the end
                // of this branch.
                QMBeacon beacon = qmBeaconsComponent.getBeaconDAO().getBeaconFromId(beaconId);

                // Don't show again: reports the button, saves the permanent ignore record and
                // shows the event's follow-up message.
                if (TextUtils.equals(action, ACTION_BEACON_IGNORE)) {
                    qmBeaconsComponent.reportNotification(context, beaconEvent.getTargetObjectId(), beacon,
                            QMBeaconNetworkHelper.BeaconAction.DontShowAgainButton);

                    permanentlyIgnoreBeaconEvent(beaconEvent);
                    String followupMessage = beaconEvent.getFollowUpMessage();
                    ActivityUtility.showSmartToastMessage(mContext, followupMessage);
                } else if (TextUtils.equals(action, ACTION_BEACON_YES)) {


                    // The nested intent decides the Yes path. The check-in marker reports a
                    // check-in and, when the check-in component is configured, submits the code
                    // from the extras remotely with forceCheckIn set. Any other nested intent is
                    // reported as Yes and launched as a new-task activity.
                    Intent beaconCheckInIntent = intent.getParcelableExtra(EXTRA_BEACON_INTENT);
                    if (TextUtils.equals(beaconCheckInIntent.getAction(), ACTION_BEACON_CHECKIN)) {
                        qmBeaconsComponent.reportNotification(context, beaconEvent.getTargetObjectId(), beacon,
                                QMBeaconNetworkHelper.BeaconAction.CheckInButton);

                        if (qmSessionCheckInComponent.isConfigured()) {
                            String sessionCheckinCode = intent.getStringExtra(EXTRA_BEACON_CHECKIN_CODE);

                            qmSessionCheckInComponent.submitPinRemotely(mContext, new QMSessionCheckInComponent
                                    .Arguments(sessionCheckinCode, beaconCheckInIntent).forceCheckIn(true));

                        }
                    } else {
                        qmBeaconsComponent.reportNotification(context, beaconEvent.getTargetObjectId(), beacon,
                                QMBeaconNetworkHelper.BeaconAction.YesButton);

                        beaconCheckInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(beaconCheckInIntent);
                    }

                } else if (TextUtils.equals(action, ACTION_BEACON_NO)) {

                    // Session check-in events report Cancel and all others report No; both then
                    // show the follow-up message.
                    if (beaconEvent instanceof SessionCheckInEvent) {
                        qmBeaconsComponent.reportNotification(context, beaconEvent.getTargetObjectId(), beacon,
                                QMBeaconNetworkHelper.BeaconAction.CancelButton);

                        String followupMessage = beaconEvent.getFollowUpMessage();
                        ActivityUtility.showSmartToastMessage(mContext, followupMessage);
                    } else {
                        qmBeaconsComponent.reportNotification(context, beaconEvent.getTargetObjectId(), beacon,
                                QMBeaconNetworkHelper.BeaconAction.NoButton);

                        String followupMessage = beaconEvent.getFollowUpMessage();
                        ActivityUtility.showSmartToastMessage(mContext, followupMessage);
                    }
                }

                beacon.invalidate();
            }
        }
    }

}
