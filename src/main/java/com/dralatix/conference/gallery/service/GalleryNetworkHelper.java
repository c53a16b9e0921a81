/*
 * Declares the gallery's backend operations: two upload entry points that differ only in whether
 * the photo arrives as raw bytes or as a Bitmap, plus reporting a photo by id. Every result comes
 * back asynchronously through a QMCallback, and uploads also report Integer progress through a
 * second, separate callback.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralatix.conference.gallery.model.PhotoUploadResult;
import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the event backend for the gallery: photo upload (contributePhoto, then a multipart
 * post to the URL it returns) and reporting a photo (flagContent).
 */
public interface GalleryNetworkHelper {

    /**
     * RPC method names, used both as the method and as the key of its RPC URL.
     */
    enum GALLERY_RPC_METHOD_NAMES {
        contributePhoto,
        flagContent
    }

    void uploadPhoto(Context context, byte[] bytes, String caption, QMCallback<PhotoUploadResult> callback, QMCallback<Integer> progressCallback);

    void uploadPhoto(Context context, Bitmap bitmap, String caption, QMCallback<PhotoUploadResult> callback, QMCallback<Integer> progressCallback);

    /**
     * @param callBack gets the reported photo id, or the error
     */
    void reportPhoto(String id, QMCallback<String> callBack);
}
