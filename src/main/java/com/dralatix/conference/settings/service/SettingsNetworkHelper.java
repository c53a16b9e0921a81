/*
 * Each call reports its end through callback and its progress through a separate Integer callback,
 * which callers may pass as null.
 */
package com.dralatix.conference.settings.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Map;

/**
 * Saves the attendee's profile on the event server: changed fields (RPC updateAttendeeProfile),
 * a new profile photo (multipart upload) and photo removal (RPC removeAttendeeProfilePhoto).
 */
public interface SettingsNetworkHelper {

    void saveMyProfile(QMCallback<Boolean> callback, Map<String, String> changedFieldMap, QMCallback<Integer> progressNotifier);

    /**
     * Uploads imageBytes to url along with any changed fields; the String callback result is what
     * callers treat as the new photo's URL.
     */
    void uploadMyProfilePhoto(QMCallback<String> callback, Context ctx, String url, byte[] imageBytes, Map<String, String> changedFieldMap, QMCallback<Integer> progressNotifier);

    void removeMyProfilePhoto(QMCallback<Boolean> callback, QMCallback<Integer> progressNotifier);
}
