/*
 * Converts log builders into request records and posts them in one RPC call. sendLogMessages looks
 * up the URL for the logError method in the event configuration. It converts each builder with
 * convertLogBuilderToLogData, which stamps every record with the same time, OS, device and
 * app-version values. It then wraps the records in a JSON body and passes it to the network
 * manager with the base headers and a completion callback. An empty input list returns before any
 * request is made.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class RPCLogNetworkHelperImpl extends BaseNetworkHelper implements RPCLogNetworkHelper {
    protected enum RPC_LOG_RPC_METHOD_NAMES {logError};

    //dependency-woven
    Context mContext;
    NetworkManagerInterface networkManager;


    public RPCLogNetworkHelperImpl(Context context, NetworkManagerInterface networkManager, QMQuickEvent quickEvent) {
        super(quickEvent);

        mContext = context;
        this.networkManager = networkManager;
    }

    //================================================
    //  RPCLog servers Network Helper
    //================================================

    public void sendLogMessages(ArrayList<QMRPCLogBuilder> listLogMessage) {

        NetworkCompletionCallback sendEmailMessageWithIdsNetworkCallback = getSendEmailMessageWithIdsNetworkCallback();
        // The URL is resolved by the constant name "logError", the same name used for the method
        // in the request body.
        String mobileServeUrl = mQuickEvent.getRPCUrl(RPC_LOG_RPC_METHOD_NAMES.logError.name());

        ArrayList<QMRPCLogNetworkData> arrayList = convertLogBuilderToLogData(listLogMessage);
        // An empty batch returns here, so no request is made.
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }

        NetworkContext ctx = new NetworkContext();
        ctx.setAppId(mQuickEvent.getAppId());
        ctx.callbackKey = "";
        ctx.cacheRequired = true;

        QPJsonRequestBody.Builder rpcMethodBuilder = new QPJsonRequestBody.Builder(RPC_LOG_RPC_METHOD_NAMES.logError.name());
        QPJsonRequestBody body = rpcMethodBuilder.add(arrayList).build();


        networkManager.callRPCMethodName(mobileServeUrl, ctx, body, getBaseQPHeaders(), sendEmailMessageWithIdsNetworkCallback);
    }

    protected NetworkCompletionCallback getSendEmailMessageWithIdsNetworkCallback() {
        // Adds nothing to the base callback; completion is handled entirely by
        // NetworkCompletionBaseCallback.
        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> context, String result, NetworkManagerException exception) {
                return super.done(context, result, exception);
            }
        };

    }


    protected ArrayList<QMRPCLogNetworkData> convertLogBuilderToLogData(ArrayList<QMRPCLogBuilder> listLogMessage) {
        ArrayList<QMRPCLogNetworkData> arrayList = new ArrayList<>();


        // Device and app values are computed once per batch and copied into every record.
        PackageManager packageManager = mContext.getPackageManager();
        String packageName = mContext.getPackageName();

        int androidVersion = Build.VERSION.SDK_INT;
        String sdkVersion = "" + androidVersion;
        // One timestamp is taken for the whole batch, so every record in a call carries the same
        // seconds value.
        String errorTime = getErrorTime();

        String appVersion = "";
        try {
            // If the package cannot be found, appVersion stays the empty string.
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }

        //device/manufacture
        String deviceName = Build.DEVICE;
        // URLEncoder.encode(String) uses the platform default charset; spaces become "+".
        String deviceNameEncoded = URLEncoder.encode(deviceName);

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String manuf_mod = manufacturer + "/" + model;
        // e.g. "Maker/Model 5" becomes "Maker%2FModel+5".
        String deviceTypeEncoded = URLEncoder.encode(manuf_mod);

        //Android version
        String OS_Version = Build.VERSION.RELEASE;

        //collapse values
        String deviceType = deviceTypeEncoded + "_" + deviceNameEncoded;
        // e.g. release "13" at SDK 33 gives "13 API_33".
        String osVersion = OS_Version + " " + "API_" + sdkVersion;

        for (QMRPCLogBuilder eachLog : listLogMessage) {
            //Objectify data
            QMRPCLogNetworkData data = new QMRPCLogNetworkData();

            data.errorTime = errorTime;
            data.errorComponent = eachLog.getSystemCode();
            data.errorNumber = eachLog.getMessageNumber();
            data.errorMessage = eachLog.getLogMessage();
            // For QMRPCLog entries this includes the leading caller tag.
            data.errorDetails = eachLog.getLogDetails();

            data.osVersion = osVersion;
            data.deviceType = deviceType;
            data.appVersion = appVersion;

            arrayList.add(data);
        }

        return arrayList;
    }

    /**
     * date formatted as seconds since jan 1st 1970
     */
    protected String getErrorTime() {
        // Integer division truncates: 12345678 ms gives "12345".
        long epochTime = System.currentTimeMillis() / 1000;
        return String.valueOf(epochTime);
    }

}
