/*
 * Sends analytics to an Amazon Kinesis stream through the AWS KinesisRecorder, which keeps records
 * on disk until they are submitted. massageData turns a V1 record or a V2 map into JSON and sets
 * the current type. recordData saves one record, and sendData submits all saved records on a
 * background thread. Both first check the token's expiry and, when it is near, only post an
 * expired event on RxBus. V1 records are sent in batches of ten; V2 records are sent on every
 * call.
 */
package com.dralatix.analytics.kinesis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.regions.Regions;
import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.analytics.data.QMAnalyticsV1Data;
import com.dralatix.analytics.kinesis.event.KinesisTokenErrorEvent;
import com.dralatix.analytics.kinesis.event.KinesisTokenExpiredEvent;
import com.dralatix.conference.analytics.v1.QMAnalytics;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.core.tools.bus.RxBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QMKinesisConnector implements QMAnalyticsConnector {

    public static final String ACL_ANALYTIC_FIELD = "caspianAclBaseUrl";
    public static final String SP_LAST_FAILED_TOKEN_TIME = "LastFailedFetchKinesisTokenTime";

    private static final long DELAY_FETCH_IN_MS = 30 * 60 * 1000; //30 Minutes

    private final Context mContext;
    private final QMACLToken mToken;
    private final String mAccessKeyId;
    private final String mSecretAccessKey;
    private final String mSessionToken;
    private final Regions mRegion;
    private final String mStreamName;
    private KinesisRecorder mKinesisRecorder;
    private AnalyticsType mCurrentType;

    private static final int LIMIT_BEFORE_SENDING = 10;
    /**
     * Counts the V1 records saved since the last successful submit; V2 records are not counted.
     */
    private int mRecordCount = 0;

    public QMKinesisConnector(Context context, QMACLToken token) {
        mContext = context;
        mToken = token;
        // Credentials are copied here once, so values stored in the token later do not reach this
        // recorder.
        mAccessKeyId = mToken.getAccessKeyId();
        mSecretAccessKey = mToken.getSecretAccessKey();
        mSessionToken = mToken.getSessionToken();
        mRegion = Regions.fromName(mToken.getRegion());
        mStreamName = mToken.getStreamName();
        initialize();
    }

    private void initialize() {
        StaticCredentialsProvider provider = new StaticCredentialsProvider(new BasicSessionCredentials(mAccessKeyId,
                                                                                                    mSecretAccessKey,
                                                                                                    mSessionToken));

        // The recorder keeps saved records in the app-private kinesisStream directory until
        // submitAllRecords sends them.
        mKinesisRecorder = new KinesisRecorder(mContext.getDir("kinesisStream", mContext.MODE_PRIVATE),
                                               mRegion,
                                               provider);

    }

    @Override
    public AnalyticsType determineV1orV2DataSource() {
        return mCurrentType;
    }

    @Override
    public void setDataSourceType(AnalyticsType type) {
        mCurrentType = type;
    }


    @Override
    /** massage data so it can be sent to Kinesis **/
    public JSONObject massageData(AnalyticsType analyticType, Object data) throws JSONException {

        JSONObject massagedData = null;
        // Setting the type here is what switches recordData and sendData between V1 batching and
        // immediate sending.
        mCurrentType = analyticType;
        switch (analyticType) {
            case V1:
                massagedData = new QMAnalyticsV1Data(mContext).mapToKinesisJSON((QMAnalytics) data);
                break;
            case V2:
                massagedData = QMAnalyticEvent.convertToJSON((HashMap) data);
                break;
        }

        return massagedData;
    }

    @Override
    /**
     * Sends all analytics to kinesis
     * */
    public void sendData(Object... data) {

        if (mToken.isTokenAboutToExpired()) {
            RxBus.getInstance().post(new KinesisTokenExpiredEvent());
            return;
        }

        // With V1, after nine recordData calls the count is 9 and nothing is sent. The tenth call
        // makes it 10, and the next send submits all stored records.
        if (determineV1orV2DataSource() == AnalyticsType.V1 && mRecordCount < LIMIT_BEFORE_SENDING) {
            return; /** keep saving until reach limit before sending **/
        }

        // Submitting does network I/O, so it runs off the calling thread.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mKinesisRecorder.submitAllRecords();
                    Log.d("QMKinesisConnector", "Analytics sent to Kinesis");
                    if(determineV1orV2DataSource() == AnalyticsType.V1){
                       // The count resets only after a successful submit. After an error it stays
                       // at ten or more, so the next send tries again.
                       mRecordCount = 0;
                    }
                } catch (AmazonClientException e) {
                    Log.e("AmazonClientException", e.getLocalizedMessage());
                    // A client error is logged and reported on RxBus as a token error.
                    RxBus.getInstance().post(new KinesisTokenErrorEvent());
                    Log.e("QMKinesisConnector", "Error sending Analytics to Kinesis");
                }
                return null;
            }

        }.execute();

    }

    @Override
    public void recordData(Object data) {
        // When the token is near expiry, the data is not saved at all; only the expired event is
        // posted.
        if (mToken.isTokenAboutToExpired()) {
            RxBus.getInstance().post(new KinesisTokenExpiredEvent());
            return;
        }

        if (determineV1orV2DataSource() == AnalyticsType.V1) {
            mRecordCount += 1;
        }

        // Each record is stored as the text form of the object, such as the JSON from massageData,
        // addressed to the configured stream.
        mKinesisRecorder.saveRecord(data.toString(), mStreamName);
        Log.d("QMKinesisConnector", "Analytics data recorded: " + data.toString());
    }

    public static boolean shouldFetchToken(long lastFetchTime) {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastFetchTime;
        // This is true only when more than 30 minutes have passed. A fetch 31 minutes ago gives
        // 1,860,000 > 1,800,000, while exactly 30 minutes gives false.
        return diff > DELAY_FETCH_IN_MS;
    }
}
