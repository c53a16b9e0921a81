/*
 * Reports a speak-out by sending a JSON-RPC "flagContent" call through the injected network
 * manager. The request body is built as a list of values whose order is fixed, and the reply goes
 * to a completion callback from an overridable factory method. The NetworkContext uses the current
 * app id and attendee id and turns caching off.
 */
package com.dralatix.conference.speakouts.service.rpc;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

@Deprecated
public class SpeakOutsRPCNetworkHelperImpl extends BaseNetworkHelper implements SpeakOutsRPCNetworkHelper {

    /**
     * The RPC method name serves twice, to look up the RPC URL and to name the method in the
     * request body.
     */
    protected static final String FLAG_RPC_METHOD_NAME = "flagContent";
    protected static final String SPEAKOUTS_FLAG_TYPE = "SpeakOuts";

    NetworkManagerInterface networkManager;
    QMContext mQMContext;
    private QMSharedPreferenceManager qpSharedPref;

    public SpeakOutsRPCNetworkHelperImpl(QMQuickEvent quickEvent, Context mContext, NetworkManagerInterface nwm) {
        super(quickEvent);

        mQMContext = quickEvent.getQMContext();
        qpSharedPref = new QMSPManagerImpl(mContext);

        networkManager = nwm;
    }

    @Override
    public void reportPost(String speakOutId, QMCallback<String> callback) {
        // The callback comes from a protected factory method, so a subclass can supply different
        // completion handling.
        NetworkCompletionCallback networkCompletionCallback = getReportSpeakOutCallback(speakOutId, callback);
        String url = mQuickEvent.getRPCUrl(FLAG_RPC_METHOD_NAME);
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.cacheRequired = false;
        context.attendeeId = mUserManager.getUserAttendeeId();

        // Values are added in order: auth token, content type "SpeakOuts", speak-out id, then
        // empty content. redact() is called right after the token is added.
        QPJsonRequestBody.Builder builder = new QPJsonRequestBody.Builder(FLAG_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(SPEAKOUTS_FLAG_TYPE)
                .add(speakOutId)
                .add(""); // content : ""

        networkManager.callRPCMethodName(
                url,
                context,
                builder.build(),
                getBaseQPHeaders(),
                networkCompletionCallback);
    }

    /**
     * Wraps the caller's callback so it receives the speak-out id when the report completes.
     */
    protected NetworkCompletionCallback getReportSpeakOutCallback(String SpeakOutId, QMCallback<String> callBack) {
        return new SpeakOutNetworkCompletionCallback(mUserManager, SpeakOutId, callBack);
    }

    /**
     * Replaces the inherited quick event, which later reportPost calls use for the RPC URL and app
     * id.
     */
    public void setQMQuickEvent(QMQuickEvent aQMQuickEvent) {
        this.mQuickEvent = aQMQuickEvent;
    }

    /**
     * Replaces the inherited user manager, which supplies the attendee id and auth token at the
     * next reportPost.
     */
    public void setUserManager(QMUserManager aQMUserManager) {
        this.mUserManager = aQMUserManager;
    }
}
