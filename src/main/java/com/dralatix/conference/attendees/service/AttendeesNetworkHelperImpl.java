package com.dralatix.conference.attendees.service;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * RPC calls of the attendees component. getPrivacySettings sends the (redacted) auth token and
 * gets back the attendee's flags, e.g. {"publish":"1","allowMessage":"1","allowEmail":"0",
 * "allowPhone":"0"} ("1"/"true" = on); flags the answer lacks are left as they are.
 */
public class AttendeesNetworkHelperImpl extends BaseNetworkHelper implements AttendeesNetworkHelper {

    protected enum ATTENDEES_RPC_METHOD_NAMES {
        getPrivacySettings
    }

    private static final AttendeeDetailsAttributeTitle[] PRIVACY_FIELDS = {
            AttendeeDetailsAttributeTitle.publish,
            AttendeeDetailsAttributeTitle.allowMessage,
            AttendeeDetailsAttributeTitle.allowEmail,
            AttendeeDetailsAttributeTitle.allowPhone
    };

    private final QMAttendeesComponent mAttendeesComponent;
    private final NetworkManagerInterface mNetworkManager;

    public AttendeesNetworkHelperImpl(QMQuickEvent quickEvent, QMAttendeesComponent attendeesComponent, NetworkManagerInterface networkManager) {
        super(quickEvent);
        mAttendeesComponent = attendeesComponent;
        mNetworkManager = networkManager;
    }

    @Override
    public void getPrivacySettings(final QMCallback<Boolean> callback) {
        String method = ATTENDEES_RPC_METHOD_NAMES.getPrivacySettings.name();
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(method)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .build();

        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = false;

        mNetworkManager.callRPCMethodName(mQuickEvent.getRPCUrl(method), context, requestBody, getBaseQPHeaders(),
                new NetworkCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(HashMap<String, String> responseHeaders, String responseBody, NetworkManagerException exception) {
                        boolean handled = super.done(responseHeaders, responseBody, exception);
                        if (exception != null) {
                            if (!handled && callback != null) {
                                callback.done(false, exception);
                            }
                            return false;
                        }
                        Exception error = null;
                        try {
                            storePrivacySettings(new JSONObject(responseBody));
                        } catch (Exception e) {
                            error = e;
                            QL.with(mQuickEvent.getQMContext(), this).e("Error storing privacy settings", e);
                        }
                        if (callback != null) {
                            callback.done(error == null, error);
                        }
                        return error == null;
                    }
                });
    }

    protected void storePrivacySettings(JSONObject settings) throws Exception {
        QMAttendee attendee = mAttendeesComponent.getQPAttendeeDAO().init(mUserManager.getUserAttendeeId());
        try {
            for (AttendeeDetailsAttributeTitle field : PRIVACY_FIELDS) {
                if (settings.has(field.name())) {
                    String value = settings.getString(field.name());
                    field.setDataFor(attendee, "1".equals(value) || "true".equalsIgnoreCase(value));
                }
            }
            attendee.save();
        } finally {
            attendee.invalidate();
        }
    }
}
