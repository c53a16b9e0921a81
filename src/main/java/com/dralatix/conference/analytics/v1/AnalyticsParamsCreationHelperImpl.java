package com.dralatix.conference.analytics.v1;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AnalyticsParamsCreationHelperImpl implements AnalyticsParamsCreationHelper {

    Context mContext;
    AnalyticsDAO mAnalyticsDAO;

    public AnalyticsParamsCreationHelperImpl(Context context, AnalyticsDAO analyticsDAO){
        this.mContext = context;
        this.mAnalyticsDAO = analyticsDAO;
    }

    /**
     * Builds the payload for one session: key, udid and "SILENT" first, then one AnalyticsParam
     * per stored row, in cursor order.
     */
    @Override
    public AnalyticsParams getAnalyticsParamsList(String currentSessionId, String analyticsKey, String udid, String attendeeId) {
        ArrayList<String> rowIds = new ArrayList<String>();
        ArrayList<Object> analyticsList = new ArrayList<Object>();
        analyticsList.add(analyticsKey);// Add analytics key as the first param
        analyticsList.add(udid); // Add udid as second param
        analyticsList.add("SILENT");
        QMContext qmContext = new QMContext(analyticsKey);
        Cursor cursor = mAnalyticsDAO.getAnalyticsForSessionId(currentSessionId);
        boolean startSessionCreated = false;
        // An empty cursor still yields a valid result holding only the three leading entries and
        // no row ids.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int cursorCount = cursor.getCount();
            // Rows whose id was already seen are logged and skipped, so each row id appears at
            // most once in rowIds.
            Set<String> usedRowIds = new HashSet<String>();
            for (int i = 0; i < cursorCount; i++) {
                QMAnalytics analytics = mAnalyticsDAO.init(cursor, i);
                String methodName = analytics.getMethodName();
                ArrayList<Object> analyticParams = new ArrayList<Object>();
                String rowId = "" + analytics.getId();

                if(!usedRowIds.contains(rowId)){
                    // Only the first startSession row is sent; a second one ends the loop, leaving
                    // later rows for another submission.
                    if (methodName.equals(QMAnalytics.START_SESSION) && !startSessionCreated) {
                        startSessionCreated = true;
                        // Add the parameters the server is expecting
                        analyticParams.add(analytics.getAppID());
                        analyticParams.add(analytics.getTimestamp());
                        analyticParams.add(analytics.getSessionID());
                        analyticParams.add(analytics.getUDID());
                        analyticParams.add(mContext.getString(R.string.buildNumber)); // Server is expecting this to be the bundle version
                        analyticParams.add("Android"); // Server is expecting this to be the system name (Android/iPhone/iPad/Windows)
                        analyticParams.add(Build.VERSION.RELEASE); // Server is expecting this to be the system version (ex:4.3)
                        // Slashes and backslashes are stripped, so a manufacturer "Acme" with
                        // model "X/1" becomes "AcmeX1".
                        analyticParams.add((Build.MANUFACTURER+"/"+Build.MODEL).replace("\\", "").replace("/", "")); //Server is expecting this to be the system model (ex:Samsung Galaxy S4, iPhone 4S, etc)
                        analyticParams.add(QMLocale.getSystemLocale()); // add the users system locale
                        analyticParams.add("0"); // server is expecting latitude
                        analyticParams.add("0"); // server is expecting longitude
                        analyticParams.add("default"); // context short name
                        analyticParams.add(attendeeId);
                        analyticParams.add(analytics.getIsLoginSession());
                    } else if(methodName.equals(QMAnalytics.START_SESSION) && startSessionCreated){
                        break;
                    } else if (methodName.equals(QMAnalytics.MARK_EVENT)) {
                        // Add the parameters the server is expecting
                        analyticParams.add(analytics.getAppID());
                        analyticParams.add(analytics.getTimestamp());
                        analyticParams.add(analytics.getSessionID());
                        analyticParams.add(analytics.getUDID());
                        analyticParams.add(analytics.getEventName());
                        analyticParams.add(analytics.getPID());
                        analyticParams.add(analytics.getSID());
                    }

                    // Rows of any other method are still added with an empty parameter list, so
                    // their ids are reported alongside the rest.
                    rowIds.add(rowId); // Add local rowID
                    usedRowIds.add(rowId);
                    AnalyticsParam param = new AnalyticsParam(String.valueOf(analytics.getId()), methodName, analyticParams);
                    analyticsList.add(param);
                } else {
                    QL.with(qmContext, this).key(QL.LOG_KEY.Analytics).w(String.format("Duplicate analytic event was found with rowId [%s]. Skipped.", rowId));
                }

            }
        }
        AnalyticsParams analyticsParams = new AnalyticsParams(rowIds, analyticsList);
        // The cursor is closed only on the normal path; an exception in the loop leaves it open.
        cursor.close();
        return analyticsParams;
    }
}
