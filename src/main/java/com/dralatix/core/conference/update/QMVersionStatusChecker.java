/*
 * Asks the server, in a background call, for the status of the current template version in the
 * locale selected at construction. It stores archive and upgrade flags in shared preferences, then
 * reports a status type and a force-upgrade flag to a callback. doInBackground fills
 * mStatusResponseType, mForceUpgrade and mCheckStatusResponse, and onPostExecute reads them, so
 * reporting depends on doInBackground having run first. A network failure is logged and leaves the
 * status as none.
 */
package com.dralatix.core.conference.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class QMVersionStatusChecker extends QMDataUpdaterBase {

    /**
     * Three-argument format for log details: app id, locale, then the message.
     */
    static final String LOG_STRING_FORMAT_STATUS_CHECK = "[appId: %s, localeId: %s] - %s";

    DataUpdateStatusReporter mDataUpdateStatusReporter;
    Context context;

    private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
    private QMRPCLogBuilder logBuilder;
    private QMContextProvider mContextProvider;
    SimpleStatusCheckCallback mResponseCallback;

    private DataUpdateCheckVersionStatusType mStatusResponseType;
    private boolean mForceUpgrade;
    private QMDataUpdateStatusCheckResponse mCheckStatusResponse;
    private String mLocaleToUpdate;

    public QMVersionStatusChecker(Context context,
                                  QMContextProvider perContextProvider,
                                  QMBasicNetworkHelperProvider perNetworkHelperProvider,
                                  SimpleStatusCheckCallback responseCallback) {

        this.context = context;
        mContextProvider = perContextProvider;
        mQPBasicNetworkHelperProvider = perNetworkHelperProvider;
        logBuilder = mQPBasicNetworkHelperProvider.getRPCLogBuilder();
        mResponseCallback = responseCallback;
        mDataUpdateStatusReporter = new DataUpdateStatusReporterImpl(mContextProvider);
        // The locale is read once here, so a locale change after construction does not affect this
        // check.
        mLocaleToUpdate = mContextProvider.getQMLocaleAccessor().getSelectedLocale();

    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Reset on each run so that a failed check reports none.
        mStatusResponseType = DataUpdateCheckVersionStatusType.none;
        String appId = mContextProvider.getQMContext().getAppId();
        DataUpdateNetworkHelper dataUpdateNetworkHelper = mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper();
        try {
            String version = context.getString(R.string.TemplateVersion);
            mCheckStatusResponse = dataUpdateNetworkHelper.checkStatus(mLocaleToUpdate, version);
        } catch (NetworkManagerException e) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e(String.format("Failed Update check for [%s,%s]", appId, mLocaleToUpdate));
            logBuilder.begin()
                    .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate).errorNumber("5")
                    .logMessage("Check getStatus failed.")
                    .logDetails(String.format(LOG_STRING_FORMAT_STATUS_CHECK, mContextProvider.getQMContext().getAppId(), mLocaleToUpdate, "Failed to perform checkStatus in " + this.getClass().getName() + " with exception: " + e.getMessage()));

            logBuilder.log();
        }

        // After a failed check the field keeps its earlier value, which is null on the first run,
        // so nothing is stored.
        if(mCheckStatusResponse != null && mCheckStatusResponse.versionData != null) {

            QMSharedPreferenceManager spManager = new QMSPManagerImpl(context);
            String updateUrl = mCheckStatusResponse.versionData.updateUrl;
            // Only a non-empty URL overwrites the stored one.
            if (!TextUtility.isEmpty(updateUrl)) {
                spManager.putStringSharedPreferences("archivedAppUpdateUrl", updateUrl);
            }
            // The default of 1 is stored when the package lookup fails.
            int archivedVersion = 1;
            PackageInfo pInfo;
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                archivedVersion = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            spManager.putIntSharedPreferences("archivedVersion", archivedVersion);

            // Archived takes precedence: compares the server status string with the enum's text,
            // and in that case skips the forcedUpgrade preference.
            if (DataUpdateCheckVersionStatusType.archived.toString().equals(mCheckStatusResponse.versionData.status)) {

                spManager.putBooleanSharedPreferences("archivedApp", true);
                setArchived(true);
                mStatusResponseType = DataUpdateCheckVersionStatusType.archived;
            } else if (mCheckStatusResponse.versionData.forceUpgrade) {

                spManager.putBooleanSharedPreferences("forcedUpgrade", true);
                setForceUpgrade(true);
            }
            // Copied even when the app is archived, so the callback can receive archived together
            // with true; the else branch above only controls the preference and setForceUpgrade.
            mForceUpgrade = mCheckStatusResponse.versionData.forceUpgrade;
        }

        // Always true; the outcome travels in the fields read by onPostExecute.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mResponseCallback.AppStatusResponse(mStatusResponseType, mForceUpgrade);
    }

    @Override
    public void updateProgress(int percentage) {

    }

    public interface SimpleStatusCheckCallback {
        void AppStatusResponse(DataUpdateCheckVersionStatusType statusCheckType, boolean forceUpgrade);
    }
}
