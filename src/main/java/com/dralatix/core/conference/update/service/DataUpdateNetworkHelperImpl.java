/*
 * Sends two synchronous RPC calls for data updates: a status check and a delta database download.
 * checkStatus resolves the getStatus URL and reads the stored project update record. It sends the
 * locale, a timestamp, the auth token, that record and the app build, then splits the JSON reply
 * into version, data and package parts. Each part is mapped with Gson, and a part that fails is
 * left null. The two-argument checkStatus supplies the stored dbUpdate timestamp for the locale.
 * getDeltaDB returns null without calling out when the logon type requires authentication and the
 * token is empty; otherwise it returns the raw reply unparsed.
 */
package com.dralatix.core.conference.update.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.events.OnDatabaseParseFailedEvent;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * This class contains the logic to handle data update specific network calls
 */
public class DataUpdateNetworkHelperImpl extends BaseNetworkHelper implements DataUpdateNetworkHelper {
	
	/**
	 * Keys of the top-level objects in the getStatus JSON reply, read by the three parse methods
	 * at the end of the class.
	 */
	protected static final String STATUS_CHECK_JSONOBJECT_PACKAGE = "package";	
	protected static final String STATUS_CHECK_JSONOBJECT_VERSION = "version";
	protected static final String STATUS_CHECK_JSONOBJECT_DATA = "data";
	
	//New Api Methods
	protected enum DB_UPDATE_RPC_METHOD_NAMES {
		/**
		 * Each constant's name() is used both to resolve the RPC URL and as the method name in the
		 * request body, so renaming one changes what is sent to the server; only getStatus and
		 * getDeltaDb are used in this class.
		 */
		checkDBUpdates,
		downloadDeltaDB,
		getStatus,
		getDeltaDb
	}
	
	/**
	 * Performs the synchronous RPC calls; set once in the constructor.
	 */
	NetworkManagerInterface networkManager;
	
	QMContext mQMContext;
	
	public DataUpdateNetworkHelperImpl(QMQuickEvent aQuickEvent, NetworkManagerInterface networkManager) {
		super(aQuickEvent);
		this.networkManager = networkManager;
		// mQuickEvent is assigned by the base constructor, so this read only works after
		// super(aQuickEvent) has run.
		mQMContext = mQuickEvent.getQMContext();
	}
			

	// Checking for new status
	/**
	 * This method calls the getStatus API method to determine if data needs to be refreshed
	 * @param aLocale
	 * @return The status result to be processed later
	 */
	@Override
	public QMDataUpdateStatusCheckResponse checkStatus(String aLocale, long lastUpdateTimeStamp, String appBuild) throws NetworkManagerException {
		
		String method = mQuickEvent.getRPCUrl(DB_UPDATE_RPC_METHOD_NAMES.getStatus.name());
		
		// This is the project-wide record, read with null id and null locale, and is sent in
		// addition to lastUpdateTimeStamp; the two-argument overload reads that timestamp from the
		// locale-specific dbUpdate record instead.
		long lastServerUpdateRecord = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null);
		
		String authToken = mQuickEvent.getQMUserManager().getUserAuthenticationToken();
		NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(mQuickEvent.getAppId());
		networkContext.locale = aLocale;
		
		// Parameters are added in a fixed order (locale, timestamp, token, project record, build),
		// which must stay in step with what the getStatus method expects.
		QPJsonRequestBody body = new QPJsonRequestBody.Builder(DB_UPDATE_RPC_METHOD_NAMES.getStatus.name())
				.add(aLocale)
				.add(lastUpdateTimeStamp)
				.add(authToken)
				.redact()
				.add(lastServerUpdateRecord)
				.add(appBuild)
				.build();

		// ret is returned even when parsing fails, so callers can receive a response whose fields
		// are all or partly null.
		QMDataUpdateStatusCheckResponse ret = new QMDataUpdateStatusCheckResponse();
		// The synchronous call returns the raw response text, which is parsed as JSON below.
		String response = networkManager.callRPCMethodNameSynchronous(method, networkContext, body, getBaseQPHeaders(),
				getDataUpdateCallback());
		// Registration happens only after the synchronous call has returned, so this object is on
		// the bus while the reply is parsed, when parseCheckStatusData may post
		// OnDatabaseParseFailedEvent.
		QMEventBus.getInstance().register(this);
		
		// Order matters: version parsing swallows its own JSONException, but a missing "data" key
		// throws here, so packageData is never parsed and stays null.
		try {
			JSONObject jsonObj = new JSONObject(response);
			
			ret.versionData = parseCheckVersionData(jsonObj);
			ret.dataData  = parseCheckStatusData(jsonObj);
			ret.packageData = parseCheckStatusPackageData(jsonObj);
		} catch (JSONException e) {
			// A reply that is not JSON, or lacks "data" or "package", is only logged; the partly
			// filled ret is still returned.
			QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error parsing response from get status into an object.");
		}
		
		// Reached after the catch, so a JSONException does not leave this object registered.
		QMEventBus.getInstance().unregister(this);
		return ret;
	}

	/**
	 * This method checks default time stamp for getStatus rpc method
	 * @param aLocale
	 * @return
	 */
	@Override
	public QMDataUpdateStatusCheckResponse checkStatus(String aLocale, String appBuild) throws NetworkManagerException {
		long lastServerUpdateRecord = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), aLocale);
		// With this overload the request carries both the locale's dbUpdate time and the project
		// update record.
		return checkStatus(aLocale, lastServerUpdateRecord, appBuild);		
	}

	
	/**
	 * Adds no handling of its own; the result comes entirely from
	 * NetworkCompletionBaseCallback.done, built with the base class's mUserManager.
	 */
	private NetworkCompletionCallback getDataUpdateCallback(){
		return new NetworkCompletionBaseCallback(mUserManager){
			@Override
			public boolean done(HashMap<String, String> headers, String result,
					NetworkManagerException e) {
				return super.done(headers, result, e);
			}
		};
	}
	
	
	// Checking for + getting delta database
	/**
	 * This method calls the getDeltaDB API rpc method
	 * @param aLocale
	 * @return the delta database response, or null if the call was denied
	 */
	@Override
	public String getDeltaDB(String aLocale) throws NetworkManagerException {
		String method = mQuickEvent.getRPCUrl(DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name());
		
		// Same locale-specific dbUpdate record that the two-argument checkStatus uses as its
		// timestamp.
		long lastUpdateTimeStamp = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), aLocale);
		String userAuthenticationToken = mQuickEvent.getQMUserManager().getUserAuthenticationToken();
		
		QMLogonComponent logonComponent = mQuickEvent.getQuickEventComponent().getLogonComponent();
		// The token check applies only when a logon component exists and its logon type requires
		// authentication; otherwise an empty token is sent as is.
		if(logonComponent != null && logonComponent.getLogonType().requiresAuthentication()) {
			if(TextUtility.isEmpty(userAuthenticationToken)) { // It is not allowed to perform a network call to create a delta database without a valid user token
				String msg = String.format("getDeltaDB denied due to invalid or null token - locale: %s, lastUpdateTimeStamp: %d, AppId: %s", aLocale, lastUpdateTimeStamp, mQMContext.getAppId());
				QL.with(mQMContext, this).key(QL.LOG_KEY.DatabaseUpdate).e(msg);

				// null signals a denied call, so callers must handle a null result as well as
				// NetworkManagerException.
				return null;
			}
		}
		
		NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(mQuickEvent.getAppId());		
		networkContext.locale = aLocale;
		
		// Only locale, timestamp and token are sent, with redact() following the token as in
		// checkStatus.
		QPJsonRequestBody body = new QPJsonRequestBody.Builder(DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name())
				.add(aLocale)
				.add(lastUpdateTimeStamp)
				.add(userAuthenticationToken)
				.redact()
				.build();

		// Unlike checkStatus, registration here wraps the network call itself.
		QMEventBus.getInstance().register(this);
		String response = networkManager.callRPCMethodNameSynchronous(method, networkContext, body, getBaseQPHeaders(),
				getDeltaDBCallback());
		
		QMEventBus.getInstance().unregister(this);
		
		return response;
	}

	/**
	 * Same pass-through behaviour as getDataUpdateCallback.
	 */
	private NetworkCompletionCallback getDeltaDBCallback(){
		return new NetworkCompletionBaseCallback(mUserManager){
			@Override
			public boolean done(HashMap<String, String> headers, String result,
					NetworkManagerException e) {
				return super.done(headers, result, e);
			}
		};
	}
		
	
	// ---------------------------------------------------------------
	//	
	// JSONObject Parsing
    //
	// ---------------------------------------------------------------

	private QMDataUpdateStatusCheckData parseCheckStatusData(JSONObject json) throws JSONException {
        // Throws JSONException when "data" is missing or not an object, which ends parsing in
        // checkStatus.
        JSONObject jsonObj = json.getJSONObject(STATUS_CHECK_JSONOBJECT_DATA);
        Gson gson = new GsonBuilder()
                .create();
        String data = jsonObj.toString();
        QMDataUpdateStatusCheckData someDataObject = null;
        try {
            // Mapping errors are caught here, so this method returns null and, unlike the other
            // parsers, also posts OnDatabaseParseFailedEvent carrying the raw data.
            someDataObject = gson.fromJson(data, QMDataUpdateStatusCheckData.class);
        } catch(Exception ex) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the data response with data " + data, ex);
            QMEventBus.getInstance().post(new OnDatabaseParseFailedEvent("Error in parsing the data response with data " + data));
        }
        return someDataObject;
    }
	
	/**
	 * Unlike the other two parsers, a missing "version" key is caught here and gives null instead
	 * of aborting the whole parse.
	 */
	private QMDataUpdateStatusCheckStatus parseCheckVersionData(JSONObject json) {
		JSONObject jsonObj = null;
		try {
			jsonObj = json.getJSONObject(STATUS_CHECK_JSONOBJECT_VERSION);
		} catch (JSONException e) {
			QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing version in response "
					+ json, e);
			return null;

		}
        Gson gson = new GsonBuilder()
                .create();
        String data = jsonObj.toString();
        QMDataUpdateStatusCheckStatus versionObj = null;
        try {
            // A mapping failure is only logged; no event is posted.
            versionObj = gson.fromJson(data, QMDataUpdateStatusCheckStatus.class);
        } catch(Exception ex) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the version response with data " + data, ex);
        }
        return versionObj;
    }
	
	private QMDataUpdateStatusCheckPackageData parseCheckStatusPackageData(JSONObject json) throws JSONException  {
        // A missing "package" key throws JSONException up to checkStatus.
        JSONObject jsonObj = json.getJSONObject(STATUS_CHECK_JSONOBJECT_PACKAGE);
        Gson gson = new GsonBuilder()
                .create();
        String data = jsonObj.toString();
        QMDataUpdateStatusCheckPackageData packageObj = null;
        try {
            packageObj = gson.fromJson(data, QMDataUpdateStatusCheckPackageData.class);
        } catch(Exception ex) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the package response with data " + data, ex);
        }
        return packageObj;
    }
}
