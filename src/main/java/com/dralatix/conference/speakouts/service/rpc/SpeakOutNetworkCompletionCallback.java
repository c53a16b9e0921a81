/*
 * Passes the result of a speak-out report on to the caller's callback, with the speak-out id,
 * after the base callback has handled the response.
 */
package com.dralatix.conference.speakouts.service.rpc;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

@Deprecated
public class SpeakOutNetworkCompletionCallback extends NetworkCompletionBaseCallback {

    private String mSpeakOutId;
    private QMCallback<String> mCallBack;

    public SpeakOutNetworkCompletionCallback(QMUserManager userManager, String SpeakOutId, QMCallback<String> callBack) {
        super(userManager);
        mSpeakOutId = SpeakOutId;
        mCallBack = callBack;
    }

    @Override
    public boolean done(HashMap<String, String> hashMap, String body, NetworkManagerException networkManagerError) {
        boolean result = super.done(hashMap, body, networkManagerError);

        // && binds tighter than ||, so the caller is told of every success, but of an error only
        // when the base handler returned false.
        if (mCallBack != null && (networkManagerError != null && !result || networkManagerError == null)) {
            mCallBack.done(mSpeakOutId, networkManagerError);
        }

        // The base result is not used here; true means only that no network error was reported.
        return networkManagerError == null;
    }
}
