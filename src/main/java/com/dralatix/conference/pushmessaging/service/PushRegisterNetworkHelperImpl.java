/*
 * Registers and unregisters this device for push messages by calling the event's pushRegister and
 * pushUnregister RPC endpoints through the network manager. Both methods build a JSON body of
 * positional arguments and mark the network context with the event's app id and cacheRequired.
 * They share one completion callback factory, which turns the network result into a Boolean for
 * the caller.
 */
package com.dralatix.conference.pushmessaging.service;

import android.os.Build;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.net.URLEncoder;
import java.util.HashMap;

public class PushRegisterNetworkHelperImpl extends BaseNetworkHelper implements PushRegisterNetworkHelper {

    public static String FIELD_DEVICE_NAME = "devicename";
    public static String FIELD_DEVICE_MODEL = "devicemodel";
    public static String FIELD_DEVICE_VERSION = "deviceversion";
    public static String FIELD_REGISTRATION_ID = "registrationid";
    public static String FIELD_ATTENDEE_ID = "attendeeid";

    /**
     * Each constant's name doubles as the RPC method name, used both to look up the URL and to
     * label the request body.
     */
    protected enum PUSH_RPC_METHOD_NAMES {
        pushRegister,
        pushUnregister,
    }

    NetworkManagerInterface networkManager;

    public PushRegisterNetworkHelperImpl(NetworkManagerInterface networkManager, QMQuickEvent quickEvent) {
        super(quickEvent);
        this.networkManager = networkManager;
    }

    @Override
    public void registerPush(QMCallback<Boolean> callback, String apiKey, String gcmId) {
        NetworkCompletionCallback networkCallback = getRegisterAndUnregisterPushCallback(callback);

        String url = mQuickEvent.getRPCUrl(PUSH_RPC_METHOD_NAMES.pushRegister.name());
        NetworkContext context = new NetworkContext();
        context.cacheRequired = true;
        context.setAppId(mQuickEvent.getAppId());
        // The arguments are positional, so their order is part of the request: registration id,
        // api key, the fixed package string, device name, device model and OS release.
        QPJsonRequestBody.Builder routeBuilder = new QPJsonRequestBody.Builder(PUSH_RPC_METHOD_NAMES.pushRegister.name());
        String deviceName = Build.DEVICE;
        // The device name and the manufacturer/model pair are URL-encoded before being added. For
        // example, a space becomes + and the slash becomes %2F. The OS release is added as it is.
        deviceName = URLEncoder.encode(deviceName);
        String deviceModel = Build.MANUFACTURER + "/" + Build.MODEL;
        deviceModel = URLEncoder.encode(deviceModel);
        String deviceVersion = Build.VERSION.RELEASE;
        // The registration id is the only argument on which redact() is called.
        routeBuilder.add(gcmId).redact();
        routeBuilder.add(apiKey);
        routeBuilder.add("com.example.conferenceapp");
        routeBuilder.add(deviceName);
        routeBuilder.add(deviceModel);
        routeBuilder.add(deviceVersion);
        networkManager.callRPCMethodName(url, context, routeBuilder.build(), getBaseQPHeaders(), networkCallback);
    }

    @Override
    public void unregisterPush(final QMCallback<Boolean> callback, String apiKey) {
        NetworkCompletionCallback networkCallback = getRegisterAndUnregisterPushCallback(callback);

        String url = mQuickEvent.getRPCUrl(PUSH_RPC_METHOD_NAMES.pushUnregister.name());
        String appId = mQuickEvent.getAppId();
        NetworkContext context = new NetworkContext();
        context.cacheRequired = true;
        context.setAppId(appId);
        // Unregistering sends only the api key and the fixed package string, in that order.
        QPJsonRequestBody.Builder routeBuilder = new QPJsonRequestBody.Builder(PUSH_RPC_METHOD_NAMES.pushUnregister.name());
        routeBuilder.add(apiKey);
        routeBuilder.add("com.example.conferenceapp");
        networkManager.callRPCMethodName(url, context, routeBuilder.build(), getBaseQPHeaders(), networkCallback);
    }

    /**
     * Builds a callback that first lets the base class process the result and then reports the
     * outcome to the caller.
     */
    protected NetworkCompletionCallback getRegisterAndUnregisterPushCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException exception) {
                // super.done runs first for every result, and its return value tells whether the
                // base class handled the exception.
                boolean handledException = super.done(headers, response, exception);
                if(callback != null){
                    // An exception that the base class handled is not reported to the caller at
                    // all; an unhandled exception yields done(false, exception).
                    if(exception != null && !handledException) {
                        callback.done(false, exception);
                    }else if(exception == null){
                        // Success yields done(true, null) and returns true. Every other path
                        // returns false, including any call made with a null callback.
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

}
