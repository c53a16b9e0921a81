/*
 * Builds the query URL for downloading a snap event. The overloads narrow the inputs one step at a
 * time. An event object supplies its path and version, the event manager supplies the matched app
 * id from its current container event, and the context supplies the screen density. The last
 * overload formats the string, and one lazily created instance is shared through getInstance.
 */
package com.dralatix.snap;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.ActivityUtility;

public class SnapUrlHelper {

	private static SnapUrlHelper instance;

	private SnapUrlHelper() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static SnapUrlHelper getInstance() {
		if (instance == null) {
			instance = new SnapUrlHelper();
		}
		return instance;
	}

	public String getSnapEventDownloadUrl(Context context, QMContainerQuickEvent containerQuickEvent,
			boolean getSynopsis, String pin, QMMultiEventManager eventManager) {
		String url = containerQuickEvent.getUrl();
		String version = containerQuickEvent.getSnapAppVersion();
		return getSnapEventDownloadUrl(context, url, version, getSynopsis, pin, eventManager);
	}

	public String getSnapEventDownloadUrl(Context context, QMMyContainerQuickEvent containerQuickEvent,
			boolean getSynopsis, String pin, QMMultiEventManager eventManager) {
		String url = containerQuickEvent.getUrl();
		String version = containerQuickEvent.getSnapAppVersion();
		return getSnapEventDownloadUrl(context, url, version, getSynopsis, pin, eventManager);
	}

	public String getSnapEventDownloadUrl(Context context, String path, String version, boolean getSynopsis, String pin,
			QMMultiEventManager eventManager) {

		// snapapp always comes from the manager's current container event, not from the event
		// whose URL is used.
		String matchId = eventManager.getContainerQuickEvent().getAppId();
		return getSnapEventDownloadUrl(context, path, getSynopsis, version, matchId, pin);
	}

	public String getSnapEventDownloadUrl(Context context, String path, boolean getSynopsis, String version,
			String matchId, String pin) {
		ActivityUtility.DEVICE_DENSITY density = ActivityUtility.getDeviceDensity(context);
		return getSnapEventDownloadUrl(path, getSynopsis, version, matchId, pin, density);
	}

	public String getSnapEventDownloadUrl(String path, boolean getSynopsis, String version, String matchId, String pin,
			ActivityUtility.DEVICE_DENSITY density) {
		// An empty or null version, or the literal string "null", falls back to "1.0".
		if (TextUtils.isEmpty(version) || version.equals("null")) {
			version = "1.0";
		}

		String resolution;
		// Maps density to the server's resolution name. Low and medium both give "med", and any
		// other unlisted value gives "high".
		switch (density) {
		case xx_high:
			resolution = "xxhdpi";
			break;
		case x_high:
			resolution = "xhdpi";
			break;
		case high:
			resolution = "high";
			break;
		case medium:
			resolution = "med";
			break;
		case low:
			resolution = "med";
			break;
		default:
			resolution = "high";
		}

		String url = null;
		// For example, path "p", version "2", id "a1", x_high and an empty pin give
		// "p?version=2&snapapp=a1&resolution=xhdpi". A non-empty pin is appended as the locale
		// value, and getSynopsis adds "&synopsis=true" last.
		if (TextUtils.isEmpty(pin)) {
			url = String.format("%s?version=%s&snapapp=%s&resolution=%s", path, version, matchId, resolution);
		} else {
			url = String.format("%s?version=%s&snapapp=%s&resolution=%s&locale=%s", path, version, matchId, resolution,
					pin);
		}
		if (getSynopsis) {
			url += "&synopsis=true";
		}
		return url;
	}
}
