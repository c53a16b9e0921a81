/*
 * Reports a user's response to a beacon notification as a V2 analytics event.
 * reportResponseOfNotification assembles a component map (base event in the Proximity category, a
 * source carrying the action name, a Click condition and the beacon identity as extended data),
 * wraps it in a submitEvent request body with the app id, then hands it to the event's analytics
 * connector to massage, record and send. The network context for the send carries the app id, an
 * uncached flag and the current user's attendee id. Failures in that sequence are logged and
 * swallowed, so callers get no indication of success.
 */
package com.dralatix.conference.beacons.service;

import android.content.Context;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QMBeaconNetworkHelperImpl extends ComponentNetworkRESTHelper implements QMBeaconNetworkHelper {

    private QMQuickEvent mQMQuickEvent;
    private QMUserManager mUserManager;
    QMContext mQMContext;
	NetworkManagerInterface networkManager;

	/**
	 * Pulls the context and user manager from the event once; the user manager supplies the
	 * attendee id on each report.
	 */
	public QMBeaconNetworkHelperImpl(QMQuickEvent qmEvent, NetworkManagerInterface networkMgr) {
		super(qmEvent, null);

        // Set the network manager
        mQMQuickEvent = qmEvent;
		networkManager = networkMgr;
		mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = mQMQuickEvent.getQMUserManager();

	}
	
	@Override
	public String getRESTComponentPath() {
		return null;
	}

    @Override
    public void reportResponseOfNotification(Context context, String source, String group, QMBeacon beacon, BeaconAction action) {
        mQMQuickEvent.getAnalyticsUrl();
        QPJsonRequestBody.Builder bodyBuilder = new QPJsonRequestBody.Builder("submitEvent");

        // A one-element list holding the component map; the same map is also passed to
        // massageData, so both the recorded and the sent data start from identical fields.
        List<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();

        // Generate the component information
        QMAnalyticEvent event = new QMAnalyticEvent(mQMQuickEvent);

        HashMap<String,Object> component = new HashMap<String, Object>();
        HashMap<String, String> baseEvent = event.getBaseEvent(context, QMAnalyticEvent.CategoryValue.Proximity);
        HashMap<String, String> eventSource = event.getEventSource(source, group, action.name());
        HashMap<String, String> eventCondition = event.getEventCondition("Click");
        HashMap<String, Object> extendedData = event.getExtendedData("BeaconUUID:Major:Minor:BeaconId", "String", beacon.getUuid() + ":" + beacon.getMajorNumber() + ":" + beacon.getMinorNumber()+ ":" + beacon.getBeaconId());


        // Add base event
        component.put("BaseEvent", baseEvent);

        // Add event source
        component.put("EventSource", eventSource);

        // Add any event conditions
        component.put("EventCondition", eventCondition);

        // Add any extended data
        component.put("ExtendedData", extendedData);

        params.add(component);
        // Body arguments in order: app id, then the parameter list.
        bodyBuilder.add(mQMQuickEvent.getAppId());
        bodyBuilder.add(params);

        try {
            Object massagedData = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V2, component);
            mQMQuickEvent.getAnalyticsConnector().recordData(massagedData);
            // The completion callback reports success only when no error came back.
            mQMQuickEvent.getAnalyticsConnector().sendData(networkManager, getCurrentNetworkContext(false), bodyBuilder.build(), new NetworkCompletionCallback() {

                        @Override
                        public boolean done(HashMap<String, String> context, String response, NetworkManagerException error) {
                            return error == null;
                        }
                    }
            );
        } catch (Exception e) {
            QL.with(mQMContext, this).d("Error massaging social data: " + e.getLocalizedMessage());
        }

    }


    /**
     * Built fresh per request so the attendee id reflects the user at send time.
     */
    private NetworkContext getCurrentNetworkContext(Boolean cache) {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        context.cacheRequired = cache;
        context.attendeeId = mUserManager.getUserAttendeeId();
        return context;
    }

}
