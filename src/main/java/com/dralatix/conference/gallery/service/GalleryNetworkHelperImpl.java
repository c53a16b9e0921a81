/*
 * Sends gallery photos to the server in two network steps, and flags photos. An upload first calls
 * the contributePhoto RPC with the user's token; its completion callback reads a "url" field from
 * the reply. It then posts the image as a multipart form to that URL, with a second completion
 * callback checking the reply and a progress callback relaying percentages. Reporting calls the
 * flagContent RPC and answers through GalleryNetworkCompletionCallback. All requests share the
 * network manager, the QuickEvent configuration and the user manager from BaseNetworkHelper, and
 * each callback comes from an overridable protected factory.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dralatix.conference.gallery.model.PhotoUploadResult;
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
import com.dralatix.utility.BitmapDrawableUtil;
import com.dralatix.utility.BitmapDrawableUtilImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryNetworkHelperImpl extends BaseNetworkHelper implements GalleryNetworkHelper {

    /**
     * Log key for the upload-stage and progress messages; the contribute stage logs under its own
     * keys.
     */
    private static final String LOG_KEY_GALLERY_NETWORK_HELPER = "PhotoUpload";
    /**
     * Content type sent as the second argument of the flagContent request, right after the token.
     */
    protected static final String PHOTOS_FLAG_TYPE = "Photos";

    NetworkManagerInterface networkManager;
    QMContext mQMContext;

    private static final String POST_URL_BOUNDARY = "----------MyB0uNDryStr1ng4QuickMobile";

    /**
     * Turns a Bitmap into bytes when an upload was started without raw bytes; it can be replaced
     * through setDrawableUtility.
     */
    private BitmapDrawableUtil mDrawableUtility = new BitmapDrawableUtilImpl();

    public GalleryNetworkHelperImpl(QMQuickEvent quickEvent, QMContext qmContext, NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.mQMContext = qmContext;
        this.networkManager = networkManager;
    }

    /**
     * Raw-byte variant: the bitmap slot is null, so every PhotoUploadResult this upload produces
     * carries a null bitmap.
     */
    @Override
    public void uploadPhoto(Context context,
                            byte[] bytes,
                            String caption,
                            QMCallback<PhotoUploadResult> callback,
                            QMCallback<Integer> progressCallback) {
        NetworkCompletionCallback contributePhotoCompletionCallback = getContributePhotoNetworkCompletionCallback(context, null, bytes, caption, callback, progressCallback);
        contributePhotoRequest(contributePhotoCompletionCallback);
    }

    /**
     * Bitmap variant: bytes are null, so the bitmap is encoded only after the server returns an
     * upload URL. The same bitmap is echoed in every PhotoUploadResult.
     */
    @Override
    public void uploadPhoto(Context context, Bitmap bitmap, String caption, QMCallback<PhotoUploadResult> callback, QMCallback<Integer> progressCallback) {
        NetworkCompletionCallback contributePhotoCompletionCallback = getContributePhotoNetworkCompletionCallback(context, bitmap, null, caption, callback, progressCallback);
        contributePhotoRequest(contributePhotoCompletionCallback);
    }

    /**
     * Flags a photo with the flagContent RPC. The body holds, in order, the auth token, the type
     * "Photos", the photo id and an empty string, with redact() applied right after the token. The
     * reply goes to the callback from getReportPhotoCallback.
     */
    @Override
    public void reportPhoto(String id, QMCallback<String> callBack) {
        NetworkCompletionCallback reportPhotoCallback = getReportPhotoCallback(id, callBack);
        String rpcUrl = mQuickEvent.getRPCUrl(GalleryNetworkHelper.GALLERY_RPC_METHOD_NAMES.flagContent.name());
        NetworkContext nc = new NetworkContext();
        nc.setAppId(mQuickEvent.getAppId());
        nc.cacheRequired = false;
        // Here the attendee id comes from the QuickEvent's user manager, while the upload requests
        // read it from mUserManager.
        nc.attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        QPJsonRequestBody jsonPost = new QPJsonRequestBody.Builder(GalleryNetworkHelper.GALLERY_RPC_METHOD_NAMES.flagContent.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(PHOTOS_FLAG_TYPE)
                .add(id)
                .add("")
                .build();

        networkManager.callRPCMethodName(rpcUrl, nc, jsonPost, this.getBaseQPHeaders(), reportPhotoCallback);
    }

    /**
     * Overridable factory; the default pairs the photo id with the caller's callback, so the id is
     * returned on completion.
     */
    protected NetworkCompletionCallback getReportPhotoCallback(String id, QMCallback<String> callBack) {
        return new GalleryNetworkCompletionCallback(mUserManager, id, callBack);
    }


    /**
     * First upload step: asks contributePhoto for an upload location, sending only the token. The
     * given callback does the rest once the reply arrives.
     */
    private void contributePhotoRequest(NetworkCompletionCallback networkCompletionCallback) {
        String rpcUrl = mQuickEvent.getRPCUrl(GalleryNetworkHelper.GALLERY_RPC_METHOD_NAMES.contributePhoto.name());
        NetworkContext nc = new NetworkContext();
        nc.setAppId(mQuickEvent.getAppId());
        nc.cacheRequired = false;
        nc.attendeeId = mUserManager.getUserAttendeeId();

        QPJsonRequestBody jsonPost = new QPJsonRequestBody.Builder(GalleryNetworkHelper.GALLERY_RPC_METHOD_NAMES.contributePhoto.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .build();
        // Unlike the flagContent call, this passes a sixth, null argument to the network manager.
        networkManager.callRPCMethodName(rpcUrl, nc, jsonPost, this.getBaseQPHeaders(), networkCompletionCallback, null);
    }

    /**
     * Builds the first-stage callback, capturing the image, caption and both caller callbacks so
     * the second stage can use them later. Reached through uploadPhoto, exactly one of bitmap and
     * bytes is non-null.
     */
    protected NetworkCompletionCallback getContributePhotoNetworkCompletionCallback(final Context context,
                                                                                    final Bitmap bitmap,
                                                                                    final byte[] bytes,
                                                                                    final String caption,
                                                                                    final QMCallback<PhotoUploadResult> callback,
                                                                                    final QMCallback<Integer> progressCallback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> header, final String jsonString, NetworkManagerException nme) {
                // If the request failed and the base callback returned false, the caller gets a
                // failed result. If the base returned true, this path calls nothing and returns
                // false.
                boolean didFail = super.done(header, jsonString, nme);
                if (nme != null && !didFail) {
                    callback.done(new PhotoUploadResult(false, bitmap), nme);
                } else if (nme == null) {
                    // Stays empty when the reply is not JSON or has no "url" string, so the blank
                    // check below covers both a parse error and a missing field.
                    String urlForPost = "";
                    try {
                        JSONObject response = new JSONObject(jsonString);
                        urlForPost = response.getString("url");
                    } catch (Exception e) {
                        QL.with(mQMContext, this).key("Contribute Photo").e("error parsing result from contribute photo - " + jsonString, e);
                    }
                    // A blank URL ends the upload with an IllegalArgumentException before any
                    // image is encoded.
                    if (TextUtils.isEmpty(urlForPost)) {
                        callback.done(new PhotoUploadResult(false, bitmap), new IllegalArgumentException("PhotoUpload url from contributePhoto is blank or invalid."));
                        return false;
                    }

                    // Raw bytes take priority over the bitmap. The bitmap is encoded only when no
                    // bytes were given, and a null conversion result falls through to the check
                    // below.
                    byte[] imageData = bytes;
                    if (imageData == null && bitmap != null) {
                        imageData = mDrawableUtility.convertBitmapToBytes(bitmap);
                    }

                    if (imageData == null) {
                        QL.with(mQMContext, this).key("Photo Upload").e("Photo upload does not have a valid image (byte[] or Bitmap)");
                        callback.done(new PhotoUploadResult(false, bitmap), new IllegalArgumentException("PhotoUpload could not find image data to upload."));
                        return false;
                    }

                    NetworkContext nc = new NetworkContext();
                    nc.setAppId(mQuickEvent.getAppId());
                    nc.cacheRequired = false;
                    nc.attendeeId = mUserManager.getUserAttendeeId();
                    // The UID form field gets whatever getDeviceId returns, by default the literal
                    // "android_id".
                    String uuid = getDeviceId();

                    // The file part is always named "media" and labelled "media.jpg" with type
                    // image/jpeg, whatever format the bytes are in.
                    NetworkManagerMultipartFormMetadata multipartFormMetadata = new NetworkManagerMultipartFormMetadata();
                    multipartFormMetadata.setFileFieldName("media");
                    multipartFormMetadata.setFileName("media.jpg");
                    multipartFormMetadata.setFileMimeType("image/jpeg");
                    // Extra form fields sent beside the file: the device UID, the caption as
                    // "comment" and the auth token.
                    Map<String, String> postParameters = multipartFormMetadata.getExtraParams();
                    postParameters.put("UID", uuid);
                    postParameters.put("comment", caption);
                    postParameters.put("authenticationToken", mUserManager.getUserAuthenticationToken());

                    NetworkCompletionCallback uploadPhotoNetworkCompletionCallback = getUploadPhotoNetworkCompletionCallback(bitmap, callback);
                    NetworkProgressCallback uploadPhotoNetworkProgressCallback = getUploadPhotoNetworkProgressCallback(progressCallback);

                    // Second step: posts the image to the URL from the first reply, with its
                    // result and progress going to the callbacks built just above.
                    networkManager.multipartFormRequest(
                            urlForPost,
                            nc,
                            imageData,
                            multipartFormMetadata,
                            uploadPhotoNetworkCompletionCallback,
                            uploadPhotoNetworkProgressCallback);

                    // True only means the multipart request was handed to the network manager; the
                    // outcome arrives later through the upload callback.
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Second-stage callback. If the base callback returns true, it stops without calling the
     * caller. Otherwise success needs both no network exception and a body that parses as a JSON
     * object. For example, no exception but a body of "OK" fails parsing, so the caller gets a
     * failed result with a NetworkManagerException built from the JSONException.
     */
    protected NetworkCompletionCallback getUploadPhotoNetworkCompletionCallback(final Bitmap bitmap, final QMCallback<PhotoUploadResult> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> header, String jsonString, NetworkManagerException nme) {
                boolean didFail = super.done(header, jsonString, nme);
                if (didFail) {
                    return false;
                }
                //For the upload photo call - a JSONException is created if the response is not a valid JSON object.
                JSONException jsonExceptionDuringSuccessfulResponse = null;
                // Parsed only to check the format; the resulting object is discarded.
                try {
                    getJSONObject(jsonString);
                } catch (JSONException error) {
                    jsonExceptionDuringSuccessfulResponse = error;
                    QL.with(mQMContext, this).e("Error parsing success response for photo upload " , error);
                }
                boolean success = (nme == null && jsonExceptionDuringSuccessfulResponse == null);

                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d("Photo upload callback success=" + success);

                if (success) {
                    callback.done(new PhotoUploadResult(true, bitmap), nme);
                    return true;
                } else {
                    if (nme == null) {
                        // The JSONException text is appended directly after the message, with no
                        // separator.
                        nme = new NetworkManagerException("Internal Server Error occurred while uploading photo" + jsonExceptionDuringSuccessfulResponse);
                    }
                    QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).e("Photo upload callback failed with message " + nme.getMessage());
                    callback.done(new PhotoUploadResult(false, bitmap), nme);
                }
                // The failure path returns false after the caller has been told.
                return false;
            }
        };
    }

    /**
     * Logs each progress value and forwards it unchanged, and finishedProcessing sends 100 as a
     * final value. A null progress callback is allowed; then only logging happens.
     */
    protected NetworkProgressCallback getUploadPhotoNetworkProgressCallback(final QMCallback<Integer> progressCallback) {
        return new NetworkProgressCallback() {

            @Override
            public void processing(int progress) {
                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d(String.format("progress of upload - %s", progress + ""));
                if (progressCallback != null) {
                    progressCallback.done(progress, null);
                }
            }

            @Override
            public void finishedProcessing() {
                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d("Finished photo upload");
                if (progressCallback != null) {
                    // Completion always reports 100, even if the last processing call reported
                    // less.
                    progressCallback.done(100, null);
                }
            }

        };
    }


    /*****************************************************************************************
     * Getters & setters
     *****************************************************************************************/

    public void setDrawableUtility(BitmapDrawableUtil bitmapDrawableUtilImpl) {
        // Swaps the converter used to turn a bitmap into upload bytes.
        this.mDrawableUtility = bitmapDrawableUtilImpl;
    }

    /*****************************************************************************************
     * Helper methods
     *****************************************************************************************/

    public JSONObject getJSONObject(String jsonString) throws JSONException {
        // The upload callback uses this only to test that a reply is a JSON object; org.json
        // throws JSONException for other text.
        return new JSONObject(jsonString);
    }


    /**
     * Returns the fixed text "android_id", which becomes the UID form field of every upload unless
     * a subclass overrides this.
     */
    protected String getDeviceId() {
        return "android_id";
    }

    protected String getPostUrlBoundary() {
        return POST_URL_BOUNDARY;
    }

}
