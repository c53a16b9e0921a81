/*
 * Gives subclasses the event's user manager and analytics helper, and uses them to build request
 * parameter maps and the common request headers. Both are read from the event once, in the
 * constructor.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNetworkHelper  {

	protected QMQuickEvent mQuickEvent;
	public QMUserManager mUserManager;
	public QMAnalyticsHelper mAnalyticsHelper;

	public BaseNetworkHelper(QMQuickEvent quickEvent) {
		mQuickEvent = quickEvent;
		mUserManager = mQuickEvent.getQMUserManager();
		mAnalyticsHelper = mQuickEvent.getQMAnalyticsHelper();
	}

	/**
	 * An inner (non-static) class, so it needs an enclosing helper instance. Values are stored as
	 * strings, and a repeated key overwrites the earlier value.
	 */
	public class Builder {

		private Map<String, String> params = new HashMap<String, String>();

		public Builder() {

		}

		public Builder add(final String key, String val) {
			params.put(key, val);
			return this;
		}

		public Builder add(final String key, int val) {
			params.put(key, String.valueOf(val));
			return this;
		}

		public Builder add(final String key, long val) {
			params.put(key, String.valueOf(val));
			return this;
		}

		/**
		 * Booleans become "1" or "0", so add("x", true) stores "1".
		 */
		public Builder add(final String key, boolean val) {
			params.put(key, val ? "1" : "0");
			return this;
		}

		/**
		 * Returns the builder's own map, so add calls made after build still change it.
		 */
		public Map<String, String> build() {
			return params;
		}
	}

	/**
	 * Auth and session headers are added only when the user manager exists and the token is
	 * non-empty. The device type, device id and user agent headers are always added.
	 */
	public Map<String, String> getBaseQPHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		if (mUserManager != null) {
			String authToken = mUserManager.getUserAuthenticationToken();
			if (!TextUtils.isEmpty(authToken)) {
				headers.put("auth-token", authToken);
			}

			String sessionToken = mUserManager.getUserSessionToken();
			if (!TextUtils.isEmpty(sessionToken)) {
				headers.put("X-QM-Session", sessionToken);
			}
		}
		headers.put("X-QM-DeviceType", "Android");
		headers.put("X-QM-DeviceID", mAnalyticsHelper.getUDID());
		headers.put("User-Agent", "Android");
		return headers;
	}

}
