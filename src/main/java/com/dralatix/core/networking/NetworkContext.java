/*
 * Carries per-request settings (locale, attendee id, cache flag and callback key) alongside the
 * QMContext package name. All four fields are public and mutable.
 */
package com.dralatix.core.networking;

import com.dralatix.core.QMContext;

public class NetworkContext extends QMContext {

	public String callbackKey;
	public boolean cacheRequired;
	public String locale;
	public String attendeeId;

	public NetworkContext() {};

	public NetworkContext(String packageName, String locale, String attendeeId, boolean cacheRequired, String callbackKey) {
		super(packageName);
		this.locale = locale;
		this.attendeeId = attendeeId;
		this.cacheRequired = cacheRequired;
		this.callbackKey = callbackKey;
	}

}
