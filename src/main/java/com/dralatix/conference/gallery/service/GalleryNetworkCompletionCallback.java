/*
 * Completion callback for the flag-content request that hands the reported photo id back to the
 * caller. done first lets NetworkCompletionBaseCallback process the response. The caller's
 * callback is invoked with the id and any network exception only when that base call returns false
 * and a callback was given. The return value is true exactly when no network exception arrived.
 */
package com.dralatix.conference.gallery.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

public class GalleryNetworkCompletionCallback extends NetworkCompletionBaseCallback {
    private String mPhotoId;
    private QMCallback<String> mCallBack;

    GalleryNetworkCompletionCallback(QMUserManager userManager, String photoId, QMCallback<String> callBack) {
        super(userManager);
        this.mPhotoId = photoId;
        this.mCallBack = callBack;
    }

    @Override
    public boolean done(HashMap<String, String> header, String jsonString, NetworkManagerException networkException) {
        boolean didFail = super.done(header, jsonString, networkException);
        if (mCallBack != null && !didFail) {
            mCallBack.done(mPhotoId, networkException);
        }
        return networkException == null;
    }
}
