/*
 * Connects the app's analytics to a QP endpoint, working in one of two modes held in mCurrentType.
 * In V1 mode recordData saves each event to the database, and sendData later reads a session's
 * stored rows through the AnalyticsDAO. It sends them in bulk once enough have built up, and the
 * callback deletes the sent rows on success. On failure the callback records the failure time,
 * which holds back further V1 sends for five minutes. In V2 mode sendData hands a prepared request
 * straight to a network manager and recordData does nothing.
 */
package com.dralatix.conference.analytics.engine;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.event.AnalyticsSubmitResponse;
import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.conference.analytics.v1.AnalyticsParams;
import com.dralatix.conference.analytics.v1.AnalyticsParamsCreationHelperImpl;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelperImpl;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMQPConnector implements QMAnalyticsConnector {

    /**
     * Fewest built parameters needed before a bulk send goes out.
     */
    private static final int MINIMUM_MARK_EVENTS_COUNT = 4;
    /**
     * Fewest stored rows a session needs before a send is attempted.
     */
    private static final int LIMIT_BEFORE_SENDING = 10;
    private Context mContext;
    private QMQuickEvent mQuickEvent;
    private AnalyticsType mCurrentType = AnalyticsType.V1;//default for this class
    /**
     * Zero means no failure yet, so the five-minute wait never blocks the first send.
     */
    private long lastTimeAnalyticsSubmissionFailed = 0;
    /**
     * 5 × 60 × 1000 = 300000 ms must pass after a failed send before another V1 send is tried.
     */
    static final long SUBMISSION_TIMER_AMOUNT = 5 * 60 * 1000; //5 minutes
    public QMQPConnector(Context context, QMQuickEvent quickevent) {
        mQuickEvent = quickevent;
        mContext = context;
    }
    @Override
    public AnalyticsType determineV1orV2DataSource() {
        return mCurrentType;
    }

    @Override
    public void setDataSourceType(AnalyticsType type) {
        mCurrentType = type;
    }

    /**
     * Only switches the mode; the data comes back unchanged.
     */
    @Override
    public Object massageData(AnalyticsType type, Object analyticsData) {
        mCurrentType = type;
        return analyticsData;
    }

    @Override
    public void sendData(Object... objects) {

        // The full URL is preferred and the plain analytics URL is the fallback.
        String analyticsUrl = mQuickEvent.getAnalyticsUrlFull();

        if (TextUtils.isEmpty(analyticsUrl)) {
            analyticsUrl = mQuickEvent.getAnalyticsUrl();
        }

        // A missing URL is only logged; sending still goes ahead with the empty value.
        if (TextUtils.isEmpty(analyticsUrl)) {
            QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).w("No analyticsURL found in application.xml.");
        }

        if (determineV1orV2DataSource() == AnalyticsType.V1) {


            // V1 expects exactly this order in the arguments: network helper, session id, request
            // id.
            CacheNetworkHelper networkHelper = (CacheNetworkHelper) objects[0];
            String sessionId = (String) objects[1];
            String requestId = (String) objects[2];

            AnalyticsDAO analyticsDAO = mQuickEvent.getAnalyticsDAO();
            Cursor analyticsData = analyticsDAO.getAnalyticsForSessionId(sessionId);
            // Example: with 12 stored rows and a failure logged 200000 ms ago, 200000 < 300000, so
            // nothing is sent; once 300000 ms have passed and the row count is at least 10, the
            // parameters are built.
            if (analyticsData.getCount() >= QMQPConnector.LIMIT_BEFORE_SENDING && (System.currentTimeMillis() - lastTimeAnalyticsSubmissionFailed) >= SUBMISSION_TIMER_AMOUNT) {
                AnalyticsParams params = new AnalyticsParamsCreationHelperImpl(mContext, analyticsDAO).getAnalyticsParamsList(sessionId, mQuickEvent.getAppId(),
                        requestId, mQuickEvent.getQMUserManager().getUserAttendeeId());
                ArrayList<Object> analytics = params.getParams();
                QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).d(String.format("Sending analytics for session %s with %s events", sessionId, analytics.size()));

                // The built parameter list can hold fewer entries than the row count, so it is
                // checked again; the row ids go to the callback, so only those rows are deleted
                // later.
                if (analytics.size() >= QMQPConnector.MINIMUM_MARK_EVENTS_COUNT) {
                    networkHelper.sendCache(mQuickEvent.getAppId(),
                            analyticsUrl,
                            QMAnalyticsHelperImpl.ANALYTICS_RPC_METHOD_NAMES.markBulk.name(), 0,
                            analytics,
                            getAnalyticsCallback(sessionId, params.getAnalyticRowIds()));
                }
            }
            // The cursor is closed whether or not a send happened, since it was used only for its
            // count.
            analyticsData.close();

        } else {

            // V2 expects its arguments in this order: network manager, network context, request
            // body, completion callback.
            NetworkManagerInterface mgr = (NetworkManagerInterface) objects[0];
            NetworkContext context = (NetworkContext) objects[1];
            QPJsonRequestBody body = (QPJsonRequestBody) objects[2];
            NetworkCompletionCallback callback = (NetworkCompletionCallback) objects[3];
            mgr.callRPCMethodName(
                    analyticsUrl, context, body, null, callback);

        }

    }

    @Override
    public void recordData(Object analytics) {
        // Only V1 stores events locally; the argument must be a QMObject.
        if (determineV1orV2DataSource() == AnalyticsType.V1) {
            try {
                QMObject newAnalytics = (QMObject) analytics;
                newAnalytics.save();
                Log.d("QMQPConnector", "Analytics data saved to DB");
            } catch (Exception e) {
                // A failed save or a failed cast is wrapped, printed and logged, and then dropped,
                // so the event is lost without the caller being told.
                try {
                    throw new Exception(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("QMQPConnector", "Unable to save analytic data to DB");
                }
            }
        }

    }



    /**
     * The session id and row ids are captured here so the callback removes exactly the rows that
     * made up this request.
     */
    QMCallback<Boolean> getAnalyticsCallback(final String sessionId, final ArrayList<String> analyticRowIds) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean successful, Exception e) {
                // On success the sent rows are deleted and the response event carries 0 in place
                // of a failure time.
                if (successful) {
                    AnalyticsDAO analyticsDAO = mQuickEvent.getAnalyticsDAO();
                    analyticsDAO.clearAnalytics(sessionId, analyticRowIds.toArray(new String[analyticRowIds.size()]));
                    QMEventBus.getInstance().post(new AnalyticsSubmitResponse(successful, 0));
                    QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).i("Send QP analytics session success.");
                } else {
                    // Storing the failure time starts the five-minute hold checked in sendData,
                    // and the same moment is posted along with a separate failure event.
                    lastTimeAnalyticsSubmissionFailed = System.currentTimeMillis();
                    QMEventBus.getInstance().post(new AnalyticsSubmitResponse(successful, System.currentTimeMillis()));
                    QMEventBus.getInstance().post(new onAnalyticsReportFailure());
                }
            }
        };
    }


}
