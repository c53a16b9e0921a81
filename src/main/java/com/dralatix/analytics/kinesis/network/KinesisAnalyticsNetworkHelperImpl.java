/*
 * Fetches and refreshes Kinesis access credentials from a REST token service and writes the parsed
 * result into one shared QMACLToken. getAWSToken and refreshAWSToken each build an endpoint of the
 * form action/iosKey/UDID, a NetworkContext and base headers, then hand the request to the network
 * manager with a completion callback from getAWSTokenCallback. That callback checks the response
 * shape, lets parseGetTokenResponse copy identity, credential and stream fields into mACLToken,
 * and then passes that same token object to the caller's QMCallback. getUniqueAppIdentifier
 * separately derives a stable per-package hex id, falling back to the app id.
 */
package com.dralatix.analytics.kinesis.network;

import android.content.Context;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextEncryptionUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KinesisAnalyticsNetworkHelperImpl extends BaseNetworkHelper implements KinesisAnalyticsNetworkHelper {

    final QMNetworkHelper mNetworkHelper;
    /**
     * Shared, mutable token object: every successful parse writes into it, and every completion
     * callback hands this same instance back, so callers holding the reference supplied to the
     * constructor see the updates.
     */
    final QMACLToken mACLToken;
    final NetworkManagerInterface mNetworkManager;
    private final QMQuickEvent mQuickEvent;
    private final Context mContext;

    public KinesisAnalyticsNetworkHelperImpl(final Context context, final QMQuickEvent quickEvent, QMACLToken token) {
        super(quickEvent);
        mContext = context;
        mQuickEvent = quickEvent;
        mNetworkManager = mQuickEvent.getQuickEventComponent().getNetworkManager();
        mACLToken = token;
        mNetworkHelper = new QMNetworkHelper();
    }

    @Override
    public String getUniqueAppIdentifier() {
        // Both paths overwrite this, so the empty string is only the value before the try runs.
        String str = "";
        try {
            byte[] salt = TextEncryptionUtility.getSalt().getBytes();
            // Hashes the package name with the salt from TextEncryptionUtility, so the result is
            // the same on every call as long as the package name and salt do not change.
            byte[] hash = TextEncryptionUtility.getHash(mContext.getPackageName(), 1000, salt, 128);
            str = TextEncryptionUtility.toHex(hash);
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).e("Unable to generate unique app identifier - defaulting to appId");
            // Any failure in salting, hashing or hex encoding falls back to the plain app id
            // rather than returning an empty string.
            str = mQuickEvent.getAppId();
        }
        return str;
    }

    private String getCaspianBaseURL() {
        // Both token requests use this configured base URL, read from the analytics service field
        // named below.
        return mQuickEvent.getAnalyticsService().getField("caspianAclBaseUrl");
    }

    @Override
    public void getAWSToken(String iosKey, final QMCallback<QMACLToken> callback) {
        //GET v1/getToken/{iosKey}/{udid}
        //JSON body is in response
        String callEndpoint = "v1/getToken";
        callEndpoint += "/" + iosKey;
        // With iosKey "k1" and a UDID of "u9", the endpoint becomes "v1/getToken/k1/u9"; the UDID
        // comes from the inherited analytics helper.
        callEndpoint += "/" + mAnalyticsHelper.getUDID();

        NetworkRESTCompletionCallback completionCallback = getAWSTokenCallback(callback, "getAWSToken");

        boolean cacheRequired = true;
        NetworkContext networkContext = getCurrentContext(cacheRequired);
        Map<String, String> headers = getBaseQPHeaders();
        // A GET carries no payload, so an empty body is passed.
        String body = "";

        mNetworkManager.callREST(NetworkManagerInterface.RESTMethod.GET, getCaspianBaseURL(), callEndpoint, networkContext, body, headers, null, completionCallback);
    }

    @Override
    public void refreshAWSToken(String iosKey, QMACLToken token, final QMCallback<QMACLToken> callback) {
        // PUT v1/refreshToken/{iosKey}/{udid}
        //JSON body is in response
        String callEndpoint = "v1/refreshToken";
        callEndpoint += "/" + iosKey;
        // Same path layout as getAWSToken, e.g. "v1/refreshToken/k1/u9", but sent as a PUT.
        callEndpoint += "/" + mAnalyticsHelper.getUDID();

        NetworkRESTCompletionCallback completionCallback = getAWSTokenCallback(callback, "refreshAWSToken");

        boolean cacheRequired = true;
        NetworkContext networkContext = getCurrentContext(cacheRequired);
        Map<String, String> headers = getBaseQPHeaders();
        //build JSON body
        JSONObject bodyJSON = new JSONObject();
        try {
            // The refresh body echoes the identity id and token currently held on the passed-in
            // token, giving the JSON {"identityId": ..., "token": ...}.
            bodyJSON.put("identityId", token.getKinesisIdentityId());
            bodyJSON.put("token", token.getKinesisToken());
        } catch (JSONException e) {
            //swallow it
        }
        String body = bodyJSON.toString();

        mNetworkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, getCaspianBaseURL(), callEndpoint, networkContext, body, headers, null, completionCallback);
    }

    /**
     * Builds the completion handler shared by both token calls; action is only used to label log
     * messages, such as "getAWSToken call failed".
     */
    private NetworkRESTCompletionCallback getAWSTokenCallback(final QMCallback<QMACLToken> callback, final String action){

        NetworkRESTCompletionCallback completionCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String resultText, QPRESTRequestResponse qprestRequestResponse, NetworkManagerException networkManagerException) {
                // Runs the base callback's handling first, which receives mUserManager, before
                // this class inspects the result.
                super.done(resultText, qprestRequestResponse, networkManagerException);
                boolean callbackSucceeded = networkManagerException == null;
                if (callbackSucceeded) {
                    //get and parse response getting QMACLToken
                    if (callback != null) {
                        try {
                            JSONObject jsonResult = new JSONObject(resultText);
                            // All three top-level objects must be present before any field is
                            // parsed; otherwise the call is reported as failed through the return
                            // value and a log entry, and the token is left unchanged.
                            if (jsonResult.has("identityToken") && jsonResult.has("credentials") && jsonResult.has("kinesisResource")) {
                                parseGetTokenResponse(jsonResult);
                            } else {
                                callbackSucceeded = false;
                                QL.with(mQuickEvent.getQMContext(), this).e(String.format("Invalid response for %s call", action));
                            }
                        } catch (JSONException e) {
                            QL.with(mQuickEvent.getQMContext(), this).e(String.format("Error parsing success response for %s call", action), e);
                        }
                    }
                } else {
                    QL.with(mQuickEvent.getQMContext(), this).e(String.format("%s call failed. error: %s. message: %s.", action, networkManagerException.getErrorMessage(), networkManagerException.getMessage()));
                }
                if (callback != null) {
                    // The caller is notified whenever it supplied a callback, on success and on
                    // network failure alike, always with the shared mACLToken and the raw network
                    // exception (null on success).
                    callback.done(mACLToken, networkManagerException);
                }
                // The boolean returned to the network layer is false for a network exception or a
                // response missing one of the three required objects.
                return callbackSucceeded;
            }
        };
        return completionCallback;
    }

    /**
     * Every request is tagged with the event's app id and the current user's attendee id;
     * cacheRequired is copied through unchanged, and both callers pass true.
     */
    private NetworkContext getCurrentContext(boolean cacheRequired) {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.cacheRequired = cacheRequired;
        return networkContext;
    }

    /**
     * Fields are copied into mACLToken one by one in document order, so if a nested key is missing
     * the JSONException stops the copy partway and the token keeps a mix of new and previous
     * values.
     */
    private void parseGetTokenResponse(JSONObject jsonResult) throws JSONException {
        JSONObject tokenJSON = jsonResult.getJSONObject("identityToken");
        String kinesisIdentity = tokenJSON.getString("identityId");
        String kinesisToken = tokenJSON.getString("token");
        mACLToken.setKinesisIdentityId(kinesisIdentity);
        mACLToken.setKinesisToken(kinesisToken);
        JSONObject credentialsJSON = jsonResult.getJSONObject("credentials");
        String accessKeyId = credentialsJSON.getString("accessKeyId");
        String secretKey = credentialsJSON.getString("secretAccessKey");
        String sessionToken = credentialsJSON.getString("sessionToken");
        String expiration = credentialsJSON.getString("expiration");
        mACLToken.setAccessKeyId(accessKeyId);
        mACLToken.setSecretAccessKey(secretKey);
        mACLToken.setSessionToken(sessionToken);
        mACLToken.setExpiration(expiration);
        JSONObject kinesisResourceJSON = jsonResult.getJSONObject("kinesisResource");
        String resourceName = kinesisResourceJSON.getString("resourceName");
        String region = kinesisResourceJSON.getString("region");
        String streamName = kinesisResourceJSON.getString("streamName");
        mACLToken.setResourceName(resourceName);
        mACLToken.setRegion(region);
        mACLToken.setStreamname(streamName);
    }

}
