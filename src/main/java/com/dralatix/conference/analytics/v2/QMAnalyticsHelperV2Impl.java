/*
 * Reports one version-2 analytics event. reportV2Event builds the base event, event source,
 * condition and optional extended data from a new QMAnalyticEvent into one payload map, then wraps
 * it in a single-element list with the app id in a request body named submitEvent. The analytics
 * connector from the quick event first massages and records the payload, then receives the
 * request, the network manager, a caching network context and a completion callback in sendData.
 * Any exception in that chain is logged at debug level and not rethrown, so callers never see a
 * failure.
 */
package com.dralatix.conference.analytics.v2;

import android.content.Context;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QMAnalyticsHelperV2Impl extends ComponentNetworkRESTHelper implements QMAnalyticsHelperV2 {

    private Context mContext;
    private NetworkManagerInterface mNetworkManager;

    public QMAnalyticsHelperV2Impl(QMQuickEvent qmQuickEvent, QMComponent qmComponent, Context context, NetworkManagerInterface networkManagerInterface){
        super(qmQuickEvent,qmComponent);
        this.mContext = context;
        this.mNetworkManager = networkManagerInterface;
    }

    /**
     * Passes null extended data, so the payload carries no ExtendedData key at all.
     */
    @Override
    public void reportV2Event(String screenName,  String elementName, String conditionValue, String sourceElement) {
        reportV2Event(screenName, elementName, conditionValue, sourceElement, null);
    }

    /**
     * NOTE: Refer to {@linkplain QMAnalyticEvent}
     * for existing {@linkplain CategoryValue},
     * {@linkplain ANALYTICS_CONDITION_VALUES}, and
     * {@linkplain ELEMENT_VALUES}.
     */
    @Override
    public void reportV2Event(String screenName,  String elementName, String conditionValue, String sourceElement, Map<String,Object> extendedData) {

        // A new event object for each report keeps its reused maps from being shared between
        // events.
        QMAnalyticEvent qmAnalyticEvent  = new QMAnalyticEvent(mQuickEvent);
        QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(QMAnalyticEvent.METHOD_NAME);
        HashMap<String,Object> finalPayload  = new HashMap<>();
        ArrayList<HashMap<String,Object>> payloadEvents = new ArrayList<>();

        //BaseEvent
        finalPayload.put(QMAnalyticEvent.BASE_EVENT,qmAnalyticEvent.getBaseEvent(mContext, null));

        //EventSource
        finalPayload.put(QMAnalyticEvent.EVENT_SOURCE,qmAnalyticEvent.getEventSource(screenName, elementName, sourceElement));

        //EventCondition
        finalPayload.put(QMAnalyticEvent.EVENT_CONDITION,qmAnalyticEvent.getEventCondition(conditionValue));

        // Extended data is added only when supplied, and the caller's map is stored as is, without
        // copying.
        if(extendedData!= null) {
            //ExtendedData
            finalPayload.put(QMAnalyticEvent.EXTENDED_DATA, extendedData);
        }


        // The list always holds exactly this one event.
        payloadEvents.add(finalPayload);

        // The app id is added first, then the event list.
        requestBuilder.add(mQuickEvent.getAppId());
        requestBuilder.add(payloadEvents);

        NetworkCompletionCallback networkCompletionCallback = reportEventCallback();

        // attempt to send the data to analytics connector
        Object massagedData = null;
        // recordData gets the massaged result, while sendData gets the request built from
        // payloadEvents, which holds the unmassaged finalPayload. A null connector or a failure in
        // any step skips the remaining steps.
        try {
            massagedData = mQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V2, finalPayload);
            mQuickEvent.getAnalyticsConnector().recordData(massagedData);
            mQuickEvent.getAnalyticsConnector().sendData(mNetworkManager, getCurrentNetworkContext(true), requestBuilder.build(), networkCompletionCallback);
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), QMAnalyticsHelperV2Impl.this)
                    .d("Error reporting event: " + e.getLocalizedMessage());
        }

    }

    /**
     * The Boolean is unboxed into cacheRequired. The attendee id comes from mUserManager, which
     * this class uses but does not set.
     */
    private NetworkContext getCurrentNetworkContext(Boolean cacheIt){

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.cacheRequired = cacheIt;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();

        return networkContext;
    }

    /**
     * The callback ignores its arguments and always returns false, so send results are not acted
     * on here.
     */
    private NetworkCompletionCallback reportEventCallback(){
        return new NetworkCompletionCallback() {
            @Override
            public boolean done(HashMap<String,String> modFlags, String errorMessage, NetworkManagerException e) {
                // Can check modFlags, errorMessage, or the NetworkManagerException instance
                // here for an error and perform some action
                return false;
            }
        };

    }

    @Override
    public String getRESTComponentPath() {
        return null;
    }
}
