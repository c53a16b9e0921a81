/*
 * Turns a version-one analytics record into the JSON object sent to the stream. Every result
 * carries a fixed source tag, the app, session and device IDs and the timestamp. The record's
 * method name then decides whether a device block (startSession) or an event block (markEvent) is
 * added. An empty name, or any other name, leaves only those common fields.
 */
package com.dralatix.analytics.data;

import android.content.Context;
import android.os.Build;

import com.dralatix.conference.analytics.v1.QMAnalytics;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.utility.TextUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class QMAnalyticsV1Data {
	
	private static final String SESSION_ID_ATTR = "session_id";
	private static final String UDID_ATTR = "udid";
	private static final String TIMESTAMP_ATTR = "ts";
	private static final String DEVICE_ATTR = "device";
	private static final String EVENT_ATTR = "event";
	private static final String DEVICE_APP_VERSION_ATTR = "app_version";
	private static final String DEVICE_APP_LOCALE_ATTR = "app_locale";
	private static final String DEVICE_OS_NAME_ATTR = "os_name";
	private static final String DEVICE_OS_VERSION_ATTR = "os_version";
	private static final String DEVICE_MODEL_ATTR = "model";
	private static final String DEVICE_IS_LOGIN_ATTR = "is_login";
	private static final String EVENT_NAME_ATTR = "event_name";
	private static final String EVENT_CONTENT_ID_ATTR = "content_id";
	private static final String EVENT_EXTRA_ATTR = "extra";
	private static final String APP_ID_ATTR = "app_id";
	private static final String SOURCE_ATTR = "source";
	private static final String USER_ID_ATTR = "user_id";
	private static final String CATEGORY_ATTR = "category";
	
	private Context mContext;
	
	/**
	 * The context is needed only to read the build number resource.
	 */
	public QMAnalyticsV1Data(Context context) {
		mContext = context;
	}
	
	public JSONObject mapToKinesisJSON(QMAnalytics analytics) throws JSONException {
		JSONObject result = new JSONObject();
		
    	String appID = analytics.getAppID();
    	String sessionID = analytics.getSessionID();
    	String UDID = analytics.getUDID();
    	String timestamp = analytics.getTimestamp();
    	String methodName = null;
    	String PID = analytics.getPID();
    	// The app_version field is filled from the buildNumber string resource.
    	String appBuild = mContext.getString(R.string.buildNumber);
    	String deviceLocale = QMLocale.getSystemLocale();
    	String osVersion = Build.VERSION.RELEASE;
    	String deviceName = Build.MANUFACTURER + "/" + Build.MODEL;
    	// Slashes and backslashes are removed, so maker "Maker" and model "X1" give "MakerX1". A
    	// newline is then appended, so the model field carries that trailing newline.
    	deviceName = deviceName.replace("\\", "").replace("/", "");
    	deviceName += '\n';
    	String isLogin = analytics.getIsLoginSession();
		
    	result.put(SOURCE_ATTR, "quickstats-android");
    	result.put(APP_ID_ATTR, appID);
    	result.put(SESSION_ID_ATTR, sessionID);
    	result.put(UDID_ATTR, UDID);
    	result.put(TIMESTAMP_ATTR, timestamp);
    	
    	methodName = analytics.getMethodName();
		
		if (!TextUtility.isEmpty(methodName)) {
			
			// Building our object depending on if we're marking or starting a session
			if (methodName.equals("startSession")) {
				// A session start is filed under category "device", with the OS name fixed to
				// Android, plus the version, locale, model and login flag from the record.
				result.put(CATEGORY_ATTR, "device");
				JSONObject device = new JSONObject();
				device.put(DEVICE_APP_VERSION_ATTR, appBuild);
				device.put(DEVICE_APP_LOCALE_ATTR, deviceLocale);
				device.put(DEVICE_OS_NAME_ATTR, "Android");
				device.put(DEVICE_OS_VERSION_ATTR, osVersion);
				device.put(DEVICE_MODEL_ATTR, deviceName);
				device.put(DEVICE_IS_LOGIN_ATTR, isLogin);
				result.put(DEVICE_ATTR, device);
				result.put(USER_ID_ATTR, PID);
			}
			else if (methodName.equals("markEvent")) {
				result.put(CATEGORY_ATTR, "event");
				JSONObject event = new JSONObject();
				event.put(EVENT_NAME_ATTR, analytics.getEventName());
				// In an event, the PID is sent as content_id inside the event block rather than as
				// a top-level user_id, and extra is always empty.
				event.put(EVENT_CONTENT_ID_ATTR, PID);
				event.put(EVENT_EXTRA_ATTR, "");
				result.put(EVENT_ATTR, event);
			}
		}
		
		return result;
	}
}
