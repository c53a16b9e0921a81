/*
 * Backend calls for an exhibitor's files: fetching which of its documents the user has unlocked,
 * and unlocking documents with a code; results arrive through callbacks.
 */
package com.dralatix.conference.exhibitorfiles.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the backend for exhibitor files: which of an exhibitor's documents the user has
 * unlocked, and unlocking them with a code.
 */
public interface ExhibitorFilesNetworkHelper {

    void getUnlockedDocuments(Context context, String exhibitorId, QMCallback<Boolean> callback);

    void unlockDocuments(Context context, String documentsIds, String exhibitorId, QMCallback<Boolean> callback);
}
