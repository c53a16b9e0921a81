/*
 * Both calls report success as a Boolean. Registering needs the api key and the device's gcm id,
 * while unregistering needs only the api key.
 */
package com.dralatix.conference.pushmessaging.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Registers this device's push id with the event server for the logged-in attendee (RPC
 * pushRegister) and removes it again (pushUnregister).
 */
public interface PushRegisterNetworkHelper {

    void registerPush(QMCallback<Boolean> callback, String apiKey, String gcmId);

    void unregisterPush(QMCallback<Boolean> callback, String apiKey);
}
