/*
 * Sends the opt-in REST calls through an injected network manager and turns the replies into
 * callbacks. getOptInFromWebservice issues a GET with the selected locale. Its completion callback
 * parses the body for the submitted flag and a non-empty description, then sorts the HTTP status
 * into valid-data or bad-request flags on a QPRESTResponseWrapper. saveOptInSelection takes
 * previously received opt-in JSON, marks the chosen statements as opted and PUTs it, reporting
 * success as a Boolean. Both calls use the component URL, the "optin" path and a freshly built
 * NetworkContext.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptInNetworkHelperImpl extends ComponentNetworkRESTHelper implements OptInNetworkHelper {

	/**
	 * Used only as the logging context when JSON parsing fails.
	 */
	QMContext mQMContext;
	
	NetworkManagerInterface networkManager;
	
	public OptInNetworkHelperImpl(QMQuickEvent quickEvent,
			QMOptInComponent component, NetworkManagerInterface netManager) {
		super(quickEvent, component);
		mQMContext = quickEvent.getQMContext();
		// Stored on the superclass field; the completion callbacks pass it to
		// NetworkRESTCompletionBaseCallback and getCurrentContext reads the attendee id from it.
		mUserManager = quickEvent.getQMUserManager();
		networkManager = netManager;
	}

	@Override
	public void getOptInFromWebservice(QMCallback<QPRESTResponseWrapper> callback) {
		NetworkRESTCompletionCallback nrcCallback = getOptInFromWebserviceCallback(callback);
		String base = getFullComponentRESTURL();
		String path = getRESTComponentPath();
		Map<String, String> parameterMap = new HashMap<String, String>();
		// The only query parameter, so the server picks content for the user's chosen locale.
		parameterMap.put("locale", mQuickEvent.getQMLocaleAccessor().getSelectedLocale());
		networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, 
								base, 
								path, 
								getCurrentContext(),
								null,
								getBaseQPHeaders(),
								parameterMap,
								nrcCallback);
	}

	@Override
	public void saveOptInSelection(QMCallback<Boolean> cb,
			String jsonObject, Set<String> selectedOptInStatementIds) {
		
		NetworkRESTCompletionCallback nrcCallback = saveOptInSelectCallback(cb);
		NetworkContext context = getCurrentContext();
		// Safe to change because getCurrentContext builds a new object per call, so only this PUT
		// requests caching and the GET keeps false.
		context.cacheRequired = true;
		
		String base = getFullComponentRESTURL();
		String path = getRESTComponentPath();
		
		JSONObject updatedJsonObj = updateOptInStatementJSONObject(jsonObject, selectedOptInStatementIds);
		// If the JSON cannot be rebuilt the helper returns null, and the PUT is still sent with an
		// empty body.
		String body =  (updatedJsonObj != null) ? updatedJsonObj.toString() : "";
		
		networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, 
								base, 
								path, 
								context,
								body,
								getBaseQPHeaders(),
								null,
								nrcCallback);
		
	}
	
	private NetworkContext getCurrentContext() {
		
		// A new context per request, keyed by app and attendee, with an empty callback key and
		// caching off by default.
		NetworkContext ctx = new NetworkContext();
		
		ctx.setAppId(mQuickEvent.getAppId());
		ctx.attendeeId = mUserManager.getUserAttendeeId();
		ctx.callbackKey = "";
		ctx.cacheRequired = false;
		
		return ctx;
	}
	
	protected NetworkRESTCompletionCallback getOptInFromWebserviceCallback(final QMCallback<QPRESTResponseWrapper> callback) {
		NetworkRESTCompletionCallback nrcCallback = new NetworkRESTCompletionBaseCallback(
				mUserManager) {

			@Override
			public boolean done(String resultString,
					QPRESTRequestResponse qpRestRequestReponse,
					NetworkManagerException e) {
				// A true result from the base callback counts as a guard error, which skips status
				// sorting and the caller's callback.
				boolean hasNetworkGuardError = super.done(resultString, qpRestRequestReponse, e);
				// Both body checks run before the status is known, so they also see error bodies
				// and may log parse errors for them.
				boolean hasSubmitted = parserHasSubmittedFromJSON(resultString);
				boolean isEmpty = isOptInDescriptionEmpty(resultString);
				QPRESTResponseWrapper responseResult = new QPRESTResponseWrapper(hasSubmitted, resultString, qpRestRequestReponse);
				// Example: 200 with description "" sets bad request, 200 with text sets valid
				// data, and 401 sets bad request. An unlisted status such as 500 leaves both flags
				// false.
				if (qpRestRequestReponse != null && !hasNetworkGuardError) {
					int responseStatus = qpRestRequestReponse.getStatus();
					if(responseStatus == QPRESTResponseWrapper.ResponseStatus.OK.getValue()) {
						if (isEmpty) {
							responseResult.setIsBadRequest(true);
						} else {
							responseResult.setHasValidData(true);
						}
					} else if (responseStatus == QPRESTResponseWrapper.ResponseStatus.BAD_REQUEST.getValue() || 
							responseStatus == QPRESTResponseWrapper.ResponseStatus.UNAUTHORIZED.getValue() || 
							responseStatus == QPRESTResponseWrapper.ResponseStatus.NOT_FOUND.getValue()) {
						responseResult.setIsBadRequest(true);
					}
				}
				// Returns true only when the caller's callback was invoked; on a guard error the
				// caller is never told.
				if (callback != null && 
						networkManager != null && 
						!hasNetworkGuardError) {
					callback.done(responseResult, e);
					return true;
				}
				return false;
			}
			
		};
		return nrcCallback;
	}
	
	protected NetworkRESTCompletionCallback saveOptInSelectCallback(final QMCallback<Boolean> callback) {
		NetworkRESTCompletionCallback nrcCallback = new NetworkRESTCompletionBaseCallback(
				mUserManager) {

			@Override
			public boolean done(String resultString,
					QPRESTRequestResponse qpRestRequestReponse,
					NetworkManagerException e) {
				boolean hasNetworkGuardError = super.done(resultString, qpRestRequestReponse, e);

				// The body is ignored; success means no exception and no guard error.
				if (callback != null) {
	                // An exception or a guard error flagged by the base callback reports failure.
	                if (e != null || hasNetworkGuardError) {
	                    // Returns false even though the callback ran, unlike the success path.
	                    callback.done(false, e);
	                    return false;
	                }
	                callback.done(true, null);
	                return true;
				}
				return false;
			}
			
		};
		return nrcCallback;
	}
	
	public boolean parserHasSubmittedFromJSON(String json){
		boolean hasSubmitted = false;
		if (TextUtility.isEmpty(json)) {
			return hasSubmitted;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has(QPRESTResponseWrapper.USER_HAS_SUBMITTED)){
				String hasSubmittedString = jsonObject.getString(QPRESTResponseWrapper.USER_HAS_SUBMITTED);
				// Only a value whose string form is exactly "true" counts; a missing key or bad
				// JSON leaves false.
				hasSubmitted = hasSubmittedString.equals("true") ? true : false;
			}
		} catch (JSONException e) {
			QL.with(mQMContext, this).e("Exception during parsing JSON", e);
		}
		
		return hasSubmitted;
	}
	
	private JSONObject updateOptInStatementJSONObject(String optInJsonstring, Set<String> selectedOptInStatementIds) {
		JSONObject optInJson = null;
		try {
			optInJson = new JSONObject(optInJsonstring);
			// A missing "statements" array throws here and, via the broad catch, yields null.
			JSONArray statementArray = optInJson.getJSONArray("statements");
			for (int i = 0; i < statementArray.length(); i++) {
				JSONObject statement = statementArray.getJSONObject(i);
				// Example: with the selected ids {"a"} and statements with ids "a" and "b", only
				// "a" gets "opted": true; "b" is left unchanged rather than set to false.
				if (selectedOptInStatementIds.contains(statement.getString(QMOptInStatement.STATEMENT_ID))) {
					statement.put(QMOptInStatement.IS_OPTED, true);
				}
			}
		} catch (Exception e) {
			QL.with(mQMContext, this).e("Exception during parsing JSON", e);
			optInJson = null;
		}
		
		return optInJson;
	}
	
	/**
	 * If the JSON lacks a description or fails to parse, the exception is logged and description
	 * stays "", so the result is true.
	 */
	private boolean isOptInDescriptionEmpty(String jsonString) {
		JSONObject json;
		String description = "";
		try {
			json = new JSONObject(jsonString);
			description = json.getString(QMOptInDescription.DESCRIPTION);
		} catch (JSONException e) {
			QL.with(mQMContext, this).e("Exception during parsing JSON", e);
		}
		
		return TextUtility.isEmpty(description);
	}

	@Override
	public String getRESTComponentPath() {
		// Path segment appended to the component base URL for both GET and PUT.
		return "optin";
	}
}
