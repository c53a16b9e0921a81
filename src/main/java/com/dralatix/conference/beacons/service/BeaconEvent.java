/*
 * Tracks one detected beacon: its identifiers, the intent and texts for a proximity notification,
 * when it was last seen, and whether its notifications are suppressed. Distance readings enter
 * through updateDistance, which maps them to a DetectionRange and calls every registered
 * BeaconRangeChangeEvent handler when the range changes or the event has gone stale. Suppression
 * combines a permanent flag with a temporary deadline. notify builds yes, ignore and no broadcasts
 * through QMBeaconManager and posts a custom notification under an id derived from the beacon id;
 * subclasses override notify for other kinds of alert. Equality, hashing and ordering follow
 * beaconEntityLinkId.
 */
package com.dralatix.conference.beacons.service;

import android.widget.RemoteViews;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dralatix.conference.beacons.model.DetectionRange;
import com.dralatix.core.view.NotificationView;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class BeaconEvent implements Comparable<BeaconEvent> {

	/**
	 * Five minutes in milliseconds (5 × 60 × 1000 = 300000), used both as the staleness limit in
	 * isExpired and as the default temporary ignore period.
	 */
	private static final int EXPIRE_TIME = 5 * 60 * 1000;
	/**
	 * Handlers receive the event itself plus the previous range, which is null on the first
	 * reading.
	 */
	public interface BeaconRangeChangeEvent {
		void onBeaconRangeChange(BeaconEvent beacon, DetectionRange oldRange, DetectionRange newRange);
	}
	
	private String beaconId;
	private String beaconEntityLinkId;
	private final Intent entityIntent;
	private final String notificationTitle;
	private final String notificationMessage;
	private boolean ignoreForObject = false;
	
	/**
	 * Set only through setDetectionRange and carried into copies; separate from
	 * lastMeasuredDetectionRange, which only updateDistance maintains.
	 */
	private DetectionRange detectionRange;
	private DetectionRange lastMeasuredDetectionRange;
	/**
	 * Epoch-millisecond deadline until which isIgnored reports true; 0 means no temporary
	 * suppression.
	 */
	private long delayedNotificationTime;
	private boolean ignored;
	/**
	 * 0 means no id has been assigned yet; see createNotificationId.
	 */
	private int notificationId;
	private String attendeeId;
	private String targetObjectId;

	private String followUpMessage;
	private String notificationSecondaryMessage = "";
	
	private String bluetoothAddress;
	
	/**
	 * Epoch milliseconds of the last sighting, starting at construction time; drives
	 * isSeenRecently and isExpired.
	 */
	private long lastSeen;
	
    /**
     * A set, so registering the same handler twice still calls it once per change.
     */
    private Set<BeaconRangeChangeEvent> mRangeEventHandlers;
	
	public BeaconEvent(Intent entityIntent, String title, String message) {
		this.entityIntent = entityIntent;
		this.notificationTitle = title;
		this.notificationMessage = message;
		this.notificationId = 0;
		this.lastMeasuredDetectionRange = null;
		this.ignored = false;
		this.delayedNotificationTime = 0;
		this.lastSeen = System.currentTimeMillis();

        mRangeEventHandlers = new HashSet<BeaconRangeChangeEvent>();
    }

    /**
     * The handler set is copied into a new HashSet so later registrations on either object do not
     * affect the other; notificationSecondaryMessage and ignoreForObject start from their defaults
     * here.
     */
    protected BeaconEvent(BeaconEvent beaconEvent) {
        this.entityIntent = beaconEvent.getEntityIntent();
        this.notificationTitle = beaconEvent.getNotificationTitle();
        this.notificationMessage = beaconEvent.getNotificationMessage();
        this.notificationId = beaconEvent.getNotificationId();
        this.lastMeasuredDetectionRange = beaconEvent.lastMeasuredDetectionRange;
        this.ignored = beaconEvent.ignored;
        this.delayedNotificationTime = beaconEvent.delayedNotificationTime;
        this.lastSeen = beaconEvent.lastSeen;
        this.mRangeEventHandlers = new HashSet<BeaconRangeChangeEvent>(beaconEvent.mRangeEventHandlers);
        this.beaconId = beaconEvent.getBeaconId();
        this.beaconEntityLinkId = beaconEvent.getBeaconEntityLinkId();
        this.attendeeId = beaconEvent.getAttendeeId();
        this.targetObjectId = beaconEvent.getTargetObjectId();
        this.followUpMessage = beaconEvent.getFollowUpMessage();
        this.detectionRange = beaconEvent.getDetectionRange();
        this.bluetoothAddress = beaconEvent.getBluetoothAddress();
    }

    public String getBluetoothAddress() {
		return bluetoothAddress;
	}
	
	public String getBeaconId() {
		return beaconId;
	}
	
	public String getBeaconEntityLinkId() {
		return beaconEntityLinkId;
	}
	
	public DetectionRange getDetectionRange() {
		return detectionRange;
	}
	
	public int getNotificationId() {
		return notificationId;
	}
	
	/**
	 * Lazily assigns the beacon id's hash as the notification id, so notifications for the same
	 * beacon id reuse one id; requires beaconId to be set. A hash of 0 leaves the field at its
	 * unset value and is recomputed on the next call.
	 */
	public int createNotificationId() {
		if (notificationId == 0) {
			notificationId = this.getBeaconId().hashCode();
		}
		return notificationId;
	}
	
	public void clearNotificationId() {
		notificationId = 0;
	}
	
	public String getAttendeeId() {
		return attendeeId;
	}
	
	public String getTargetObjectId() {
		return targetObjectId;
	}
	
	public Intent getEntityIntent() {
		return entityIntent;
	}
	
	public String getNotificationTitle() {
		return notificationTitle;
	}
	
	public String getNotificationMessage() {
		return notificationMessage;
	}
	
	public String getNotificationSecondaryMessage() {
		return notificationSecondaryMessage;
	}
	
	/**
	 * Packs the address and both ids under fixed keys so receivers of intents built from this
	 * event can identify the beacon; SessionCheckInEvent adds to this bundle.
	 */
	public Bundle getExtras() {
		Bundle extras = new Bundle();
		extras.putString("beaconBeaconAddress", getBluetoothAddress());
        extras.putString("beaconEntityId", getBeaconEntityLinkId());
        extras.putString("beaconId", getBeaconId());
		return extras;
	}
	
	public void setBeaconId(String beaconId) {
		this.beaconId = beaconId;
	}
	
	public void setBeaconEntityLinkId(String beaconListLinkId) {
		this.beaconEntityLinkId = beaconListLinkId;
	}
	
	public void setAttendeeId(String attendeeId) {
		this.attendeeId = attendeeId;
	}
	
	public void setTargetObjectId(String targetObjectId) {
		this.targetObjectId = targetObjectId;
	}
	
	public void setFollowUpMessage(String followUpMessage) {
		this.followUpMessage = followUpMessage;
	}
	
	public String getFollowUpMessage() {
		return followUpMessage;
	}
	
	public void setDetectionRange(DetectionRange detectionRange) {
		this.detectionRange = detectionRange;
	}
	
	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}
	
	public void setNotificationSecondaryMessage(String message) {
		this.notificationSecondaryMessage = message;
	}

    public void addRangeHandler(BeaconRangeChangeEvent beaconListener) {
        mRangeEventHandlers.add(beaconListener);
    }

    public void removeRangeHandler(BeaconRangeChangeEvent beaconListener) {
        mRangeEventHandlers.remove(beaconListener);
    }

    /**
     * Handlers run before logging; the log line is skipped on the first reading because there is
     * no previous range to name.
     */
    protected void onRangeChanged(DetectionRange oldRange, DetectionRange newRange) {
        for (BeaconRangeChangeEvent beaconListener: mRangeEventHandlers) {
            beaconListener.onBeaconRangeChange(this, oldRange, newRange);
        }

        if (oldRange != null) {
            Log.d("BeaconRange", "*** Range changed from " + oldRange.name() + " to " + newRange.name() +" for " + beaconEntityLinkId);
        }
    }

    /**
     * Fires onRangeChanged when the range differs from the previous reading or when the event has
     * gone unseen for over five minutes, so a beacon returning after a gap is reported again even
     * in the same range. Example: readings in ranges R1, R1, R2 within a few seconds fire on the
     * first (old null) and third only. lastSeen is updated after the check, which is why the
     * expiry test sees the previous sighting time.
     */
    public void updateDistance(double distance) {
		DetectionRange currentRange = DetectionRange.parse(distance);

        if (currentRange != lastMeasuredDetectionRange || isExpired()) {
            onRangeChanged(lastMeasuredDetectionRange, currentRange);
        }
		
		lastMeasuredDetectionRange = currentRange;
		lastSeen = System.currentTimeMillis();
	}
	
	public void seen() {
		lastSeen = System.currentTimeMillis();
	}
	
	/**
	 * True within 30 seconds (30000 ms) of the last sighting.
	 */
	public boolean isSeenRecently() {
		return System.currentTimeMillis() < lastSeen + 30000L;
	}

	/**
	 * With lastSeen at 0, isSeenRecently is false and isExpired is true, so the next
	 * updateDistance fires a range change.
	 */
	public void resetLastSeen() {
		lastSeen = 0;
	}
	
	public boolean isExpired() {
		return System.currentTimeMillis() > lastSeen + EXPIRE_TIME;
	}
	
	/**
	 * Suppressed if permanently ignored or while the temporary deadline is still in the future;
	 * the deadline lapses on its own without any reset.
	 */
	public boolean isIgnored() {
		return ignored || delayedNotificationTime > System.currentTimeMillis();
	}
	
	public void clearIgnoring() {
		ignored = false;
		delayedNotificationTime = 0;
	}
	
	public void setIgnorePermanently(boolean ignore) {
		ignored = ignore;
	}
	
	/**
	 * Sets the deadline to now plus time milliseconds; zero or negative clears only the temporary
	 * suppression, leaving the permanent flag as is. Example: 600000 suppresses for ten minutes.
	 */
	public void setIgnoreTemporarily(int time) {
		if (time > 0) {
			delayedNotificationTime = System.currentTimeMillis() + time;
		} else {
			delayedNotificationTime = 0;
		}
	}
	
	public void setIgnoreTemporarily() {
		delayedNotificationTime = System.currentTimeMillis() + EXPIRE_TIME;
	}
	
	/**
	 * Read by UnavailableBeaconEvent.notify, which skips notifying a rebuilt event when this is
	 * set.
	 */
	public void setIgnoreForObject(boolean ignore) {
		ignoreForObject = ignore;
	}
	
	public boolean shouldIgnoreForObject() {
		return ignoreForObject;
	}

	/**
	 * Both link ids must be non-null, otherwise this throws NullPointerException.
	 */
	@Override
	public int compareTo(BeaconEvent another) {
		return beaconEntityLinkId.compareTo(another.beaconEntityLinkId);
	}

	/**
	 * Events with matching link ids are equal; with a null link id this falls back to identity,
	 * matching the fallback in hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof BeaconEvent) {
			return beaconEntityLinkId != null ? beaconEntityLinkId.equals(((BeaconEvent) o).beaconEntityLinkId) : super.equals(o);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return beaconEntityLinkId == null ? super.hashCode() : beaconEntityLinkId.hashCode();
	}

	/**
	 * Returns false without posting when the manager, its event configuration or its context is
	 * missing. Tapping sends the yes broadcast and dismissing sends the no broadcast; the expanded
	 * and heads-up layouts add ignore, no and yes buttons with localized labels.
	 */
	public boolean notify(QMBeaconManager beaconManager, boolean allowingNotifications) {
		if (beaconManager == null || beaconManager.qmQuickEvent == null || beaconManager.mContext == null)  {
			return false;
		}
		Intent yesIntent = beaconManager.createIntent(QMBeaconManager.ACTION_BEACON_YES, this);
		yesIntent.putExtra("beaconIntent", getEntityIntent());
		PendingIntent yesPendingIntent = PendingIntent.getBroadcast(beaconManager.mContext, getBeaconId().hashCode(), yesIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //Same as clicking in the notification = yes
		
		Intent ignoreIntent = beaconManager.createIntent(QMBeaconManager.ACTION_BEACON_IGNORE, this);
		PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(beaconManager.mContext, getBeaconId().hashCode(), ignoreIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Intent noIntent = beaconManager.createIntent(QMBeaconManager.ACTION_BEACON_NO, this);
		PendingIntent noPendingIntent = PendingIntent.getBroadcast(beaconManager.mContext, getBeaconId().hashCode(), noIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		NotificationCompat.Builder notificationBuilder = beaconManager.getAlertPriorityNotification(beaconManager.mContext);
		
		notificationBuilder.setContentIntent(yesPendingIntent);
		notificationBuilder.setDeleteIntent(noPendingIntent);
		
		RemoteViews notificationView = new NotificationView.Builder(beaconManager.mContext)
                .setMessage(getNotificationMessage())
                .setTitle(getNotificationTitle())
                .build();
		notificationBuilder.setCustomContentView(notificationView);
		RemoteViews bigView = new NotificationView.BigBuilder(beaconManager.mContext)
																				.setIgnoreAction(ignorePendingIntent, beaconManager.qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
				                                                                .setNegativeAction(noPendingIntent, beaconManager.qmQuickEvent.getLocaler().getString(L.BUTTON_CANCEL))
				                                                                .setPositiveAction(yesPendingIntent, beaconManager.qmQuickEvent.getLocaler().getString(L.BUTTON_OK))
                                                                                .setMessage(getNotificationMessage())
                                                                                .setTitle(getNotificationTitle())
                                                                                .build();
		notificationBuilder.setCustomBigContentView(bigView);
		RemoteViews headsUpView = new NotificationView.HeadsUpBuilder(beaconManager.mContext)
																					.setIgnoreAction(ignorePendingIntent, beaconManager.qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
				                                                                    .setNegativeAction(noPendingIntent, beaconManager.qmQuickEvent.getLocaler().getString(L.BUTTON_CANCEL))
				                                                                    .setPositiveAction(yesPendingIntent, beaconManager.qmQuickEvent.getLocaler().getString(L.BUTTON_OK))
                                                                                    .setMessage(getNotificationMessage())
                                                                                    .setTitle(getNotificationTitle())
                                                                                    .build();
		notificationBuilder.setCustomHeadsUpContentView(headsUpView);
		// Lifts both permanent and temporary suppression before posting.
		clearIgnoring();
		// Reuses the per-beacon id, so a repeat call for the same beacon id targets the same
		// notification id.
		int notificationId = createNotificationId();
		beaconManager.mNotificationManager.notify(notificationId, notificationBuilder.build());
		return true;
	}

}
