/*
 * Sends the signed-in attendee's profile changes to the server. Field updates and photo removal go
 * as JSON RPC calls, and a new photo goes as a multipart JPEG upload. Each request method builds a
 * completion callback and a progress callback from the factory methods below, then hands the
 * request to the injected network manager. Each completion callback first lets
 * NetworkCompletionBaseCallback see the result, and an error it reports as handled is never passed
 * on to the caller's QMCallback. Progress from any request goes to the optional notifier and ends
 * with 100.
 */
package com.dralatix.conference.settings.service;

import android.content.Context;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNetworkHelperImpl extends BaseNetworkHelper implements SettingsNetworkHelper {

    /**
     * RPC method names; each one is used to look up the endpoint through getRPCUrl and as the
     * method name in the JSON body, so the two always match.
     */
    private static final String MY_PROFILE_SAVE = "updateAttendeeProfile";
    private static final String MY_PROFILE_REMOVE_PHOTO = "removeAttendeeProfilePhoto";
    private static final String POST_URL_BOUNDARY = "----------MyB0uNDryStr1ng4QuickMobile";

    /**
     * Used only as the logging context for QL.
     */
    QMContext mQMContext;
    private AttendeeDAO mAttendeeDAO;
    NetworkManagerInterface networkManager;

    /**
     * The QMContext is read from the event once here, so a later setQMQuickEvent does not change
     * the logging context.
     */
    public SettingsNetworkHelperImpl(
            QMQuickEvent quickEvent,
            QMUserManager userManager,
            AttendeeDAO attendeeDAO,
            NetworkManagerInterface networkManager
    ) {
        super(quickEvent);
        mQMContext = quickEvent.getQMContext();
        mUserManager = userManager;
        mAttendeeDAO = attendeeDAO;
        this.networkManager = networkManager;
    }

    /**
     * Sends only the fields in changedFieldMap along with the user's authentication token. The
     * caller gets true once the request finishes without error, and hears nothing if the base
     * callback handled the error.
     */
    public void saveMyProfile(final QMCallback<Boolean> callback, Map<String, String> changedFieldMap, final QMCallback<Integer> progressNotifier) {
        NetworkCompletionCallback networkCallback = getUpdateSettingsCallback(callback);
        NetworkProgressCallback progressCallback = getUpdateSettingsProgressNotifier(progressNotifier);

        String url = mQuickEvent.getRPCUrl(MY_PROFILE_SAVE);
        QPJsonRequestBody networkBody = new QPJsonRequestBody.Builder(MY_PROFILE_SAVE)
            .add(mUserManager.getUserAuthenticationToken())
            .redact()
            .add(changedFieldMap)
            .build();
        networkManager.callRPCMethodName(url, getCurrentContext(), networkBody, getBaseQPHeaders(), networkCallback, progressCallback);
    }

    /**
     * Uploads imageBytes to url as a multipart form, with the authentication token as an extra
     * form field. The callback receives the photo URL that the server returns.
     */
    public void uploadMyProfilePhoto(final QMCallback<String> callback, Context ctx, String url, byte[] imageBytes, Map<String, String> changedFieldMap, final QMCallback<Integer> progressNotifier) {

        NetworkCompletionCallback networkCallback = getUploadPhotoCallback(callback);
        NetworkProgressCallback progressCallback = getUpdateSettingsProgressNotifier(progressNotifier);

        // With no bytes the request is never sent: the callback at once gets an empty string and
        // an IllegalArgumentException.
        if(imageBytes == null){
            QL.with(mQMContext, this).key("Profile Photo Upload").e("Profile photo upload does not have a valid image");
            callback.done("", new IllegalArgumentException("uploadMyProfilePhoto could not find image data to upload"));
            return;
        }
        if(!url.startsWith("https")){
            url = "https"+url.substring(4);
        }

        // Same as getCurrentContext, except that cacheRequired is false here.
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.cacheRequired = false;
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";

        NetworkManagerMultipartFormMetadata metadata = new NetworkManagerMultipartFormMetadata();
        metadata.setBoundaryMessage(POST_URL_BOUNDARY);
        // The upload always uses field media, file name media.jpg and type image/jpeg, whatever
        // the format of the bytes.
        metadata.setFileFieldName("media");

        metadata.setFileName("media.jpg");
        metadata.setFileMimeType("image/jpeg");
        metadata.getExtraParams().put("authenticationToken", mUserManager.getUserAuthenticationToken());
        networkManager.multipartFormRequest(url, currentContext, imageBytes, metadata, networkCallback, progressCallback);
    }

    /**
     * Asks the server to delete the profile photo. On success, the callback below also clears the
     * cached image URLs on the local attendee record.
     */
    public void removeMyProfilePhoto(final QMCallback<Boolean> callback, final QMCallback<Integer> progressNotifier) {
        NetworkCompletionCallback networkCallback = getRemoveProfilePhotoCallback(callback);
        NetworkProgressCallback progressCallback = getUpdateSettingsProgressNotifier(progressNotifier);

        String url = mQuickEvent.getRPCUrl(MY_PROFILE_REMOVE_PHOTO);
        QPJsonRequestBody networkBody = new QPJsonRequestBody.Builder(MY_PROFILE_REMOVE_PHOTO)
            .add(mUserManager.getUserAuthenticationToken())
            .redact()
            .build();
        networkManager.callRPCMethodName(url, getCurrentContext(), networkBody, getBaseQPHeaders(), networkCallback, progressCallback);
    }

    /**
     * Passes the server's photo URL to callback. A body like {"result":{"url":"..."}} yields that
     * url, and a body without result yields an empty string with no error. Unparsable JSON, or a
     * result without url, yields an empty string plus the JSONException. It returns true only when
     * callback is non-null and parsing succeeded.
     */
    public NetworkCompletionCallback getUploadPhotoCallback(final QMCallback<String> callback){
        return new NetworkCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String response, NetworkManagerException error) {
                boolean handledError = super.done(responseHeaders, response, error);
                // An error that the base callback handled falls through to return false without
                // telling the caller.
                if(error != null && !handledError){
                    if(callback!=null){
                        callback.done("", error);
                    }
                    return false;
                } else if(error == null){
                    JSONException parseException = null;
                    String responseUrl = "";
                    try {
                        JSONObject json = getJSONObject(response);
                        if(json.has("result")){
                            responseUrl = json.getJSONObject("result").get("url").toString();
                        }
                    } catch (JSONException e) {
                        parseException = e;
                        QL.with(mQMContext, this).e("Error parsing success response for profile photo upload ", e);
                    }
                    if(callback!=null){
                        response = parseException!=null?"":responseUrl;
                        callback.done(response, parseException);
                        return parseException==null;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Maps the outcome to a Boolean: true with no error on success, and false with the error when
     * the base callback did not handle it. A handled error never reaches the caller, and the
     * return value is false in every case.
     */
    public NetworkCompletionCallback getUpdateSettingsCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String response, NetworkManagerException error) {
                boolean handledError = super.done(responseHeaders, response, error);
                if(callback!=null){
                    if(error != null && !handledError){
                        callback.done(false, error);
                    }else if(error==null){
                        callback.done(true, null);
                    }
                }
                return false;
            }
        };
    }

    /**
     * On success, clears the small, medium and large image URLs of the signed-in attendee and
     * saves the record before reporting true. A JSONException makes the result false with that
     * exception. Any other failure in this local update is only logged as a warning, and the
     * caller still gets true.
     */
    public NetworkCompletionCallback getRemoveProfilePhotoCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String response, NetworkManagerException error) {
                boolean handledError = super.done(responseHeaders, response, error);
                if(error != null){
                    if(callback != null && !handledError){
                        callback.done(false, error);
                    }
                    return false;
                } else {
                    JSONException parseException = null;
                    try {

                        QMAttendee currentAttendee = mAttendeeDAO.init(mUserManager.getUserAttendeeId());
                        if(currentAttendee.exists()){
                            currentAttendee.setSmallImageUrl("");
                            currentAttendee.setMediumImageUrl("");
                            currentAttendee.setLargeImageUrl("");
                            currentAttendee.save();
                        }
                        currentAttendee.invalidate();
                    } catch (JSONException e) {
                        parseException = e;
                        QL.with(mQMContext, this).e("Error parsing success response for log on ", e);
                    }catch(Exception e){
                        QL.with(mQMContext, this).w("Could not remove photo url locally after request to remove photo from QP.");
                    }
                    if(callback!=null){
                        callback.done(parseException==null, parseException);
                        return parseException==null;
                    }
                }
                return false;
            }
        };
    }


    /**
     * Each percentage is forwarded as reported, and finishing always sends 100, so a listener sees
     * 100 even if no earlier update reached it.
     */
    public NetworkProgressCallback getUpdateSettingsProgressNotifier(final QMCallback<Integer> extProgressNotifier){
        return new NetworkProgressCallback() {

            @Override
            public void processing(int percentDone) {
                QL.tag(mQMContext,"Retrofit progress").d("this is percentage "+String.valueOf(percentDone));
                if(extProgressNotifier!=null){
                    extProgressNotifier.done(percentDone, null);
                }
            }

            @Override
            public void finishedProcessing() {
                QL.tag(mQMContext,"Retrofit progress").d("progress 100");
                if(extProgressNotifier!=null){
                    extProgressNotifier.done(100, null);
                }
            }
        };
    }

    /**
     * Context for RPC calls: the current app and attendee, an empty callback key, and caching on.
     * A new instance is built for each request, so a change of attendee between calls is picked
     * up.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;
        return currentContext;
    }

    /**
     * Replaces the event that later requests use for RPC URLs and the app id.
     */
    public void setQMQuickEvent(QMQuickEvent quickEvent) {
        this.mQuickEvent = quickEvent;
    }

    /**
     * Affects later requests only; callbacks already built passed the earlier manager to
     * NetworkCompletionBaseCallback.
     */
    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }

    /**
     * Throws JSONException when body is not a JSON object; the upload callback relies on this to
     * report parse failures.
     */
    public JSONObject getJSONObject(String body) throws JSONException {
        return new JSONObject(body);
    }

}
