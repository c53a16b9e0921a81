/*
 * Parses a single JSON object response, saves the parsed object, and reports success or failure to
 * an optional QMCallback. Errors that the base class reports as handled produce no callback.
 */
package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

import org.json.JSONObject;

public class JSONObjectNetworkRESTCallback<T extends QMObject> extends NetworkRESTCompletionBaseCallback {

	private final QMContext qmContext;
	private final NetworkJSONObjectParser<T> mObjectParser;
	private final QMCallback<Boolean> qmCallback;

	public JSONObjectNetworkRESTCallback(final QMContext qmContext, final QMUserManager userManager, final NetworkJSONObjectParser<T> mObjectParser, final QMCallback<Boolean> qmCallback) {
		super(userManager);
		this.mObjectParser = mObjectParser;
		this.qmCallback = qmCallback;
		this.qmContext = qmContext;
	}

	/**
	 * Has no parser, so a successful response is reported as success without parsing or saving
	 * anything.
	 */
	public JSONObjectNetworkRESTCallback(final QMContext qmContext, final QMUserManager userManager, final QMCallback<Boolean> qmCallback) {
		this(qmContext, userManager,  null, qmCallback);
	}

	private void callback(boolean wasSuccessful, Exception exception) {
		if (qmCallback != null) {
			qmCallback.done(wasSuccessful, exception);
		}
	}

	@Override
	public boolean done(String response, QPRESTRequestResponse requestInfo, NetworkManagerException exception) {
		boolean handledGlobalException = super.done(response, requestInfo, exception);
		boolean wasSuccessful = exception == null;
		if (!wasSuccessful && !handledGlobalException) {
			callback(false, exception);
		} else if (wasSuccessful) {
			// An empty body also counts as success.
			if (!TextUtility.isEmpty(response) && mObjectParser != null) {
				try {
					JSONObject obj = new JSONObject(response);
					mObjectParser.parse(obj).save();
					callback(true, null);
				} catch (Exception ex) {
					QL.with(qmContext, this).e("Unable to parse response!", ex);
					callback(false, ex);
				}
			} else {
				callback(true, null);
			}
			return true;
		}
		return false;
	}

}
