/*
 * Shows a portrait splash while a background task does the startup work, then hands off to
 * AppStartupFlowActivity. The task loads the container and current event, runs any pending app
 * upgrade and opens the container databases. onCreate checks Play Services and the security
 * provider, injects the three collaborators, and starts the task only on a fresh launch. The task
 * reports to a main-thread Handler, which pads the splash to a minimum length.
 * goToApplicationStart then forwards any redirect intent and finishes this activity. startTime and
 * endTime are shared by bindContents, the handler and the startup log line.
 */
package com.dralatix.conference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import javax.inject.Inject;

public class ApplicationInitialLoadActivity extends AppCompatActivity {
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Set in bindContents just before the task starts, and in the handler when the result arrives.
     * Their difference drives the minimum splash wait and the logged initialize time.
     */
    private long startTime;
    private long endTime;
    protected ProgressBar mSplashLoadingProgressBar;
    /**
     * Extra key under which a launcher may pass a Parcelable, which goToApplicationStart copies
     * onto the startup intent. It reads "ApplicationInitialLoadActivity::key_redirect_intent".
     */
    public static final String KEY_REDIRECT_INTENT = ApplicationInitialLoadActivity.class.getSimpleName() + "::key_redirect_intent";
    @Inject
    AppUpgrade mAppUpgrade;
    @Inject
    QMMultiEventManager multiEventManager;
    @Inject
    QMDatabaseManager dbManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        overridePendingTransition(0, 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        //Checks if the user device has Play Services
        checkPlayServices();
        //Check if an update is needed regarding Security
        updateSecurityFromPlayServices();
        // Injection must come before bindContents, because the task reads dbManager,
        // multiEventManager and mAppUpgrade.
        initComponent();
        setupActivity();
        // When the activity is recreated from saved state, the task is not started again, so a
        // rotation or restore does not run the load and upgrade twice.
        if (savedInstanceState == null) {
            bindContents();
        }
    }

    private void initComponent() {
        ((QMApplication) getApplication()).getAppComponent().injectAppInit(this);
    }

    protected void setupActivity() {
        mSplashLoadingProgressBar = findViewById(R.id.splashLoadingProgressBar);
        if (mSplashLoadingProgressBar != null) {
            // Tints the indeterminate spinner with the splash color; the null check lets layouts
            // without the spinner work.
            mSplashLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);
        }
    }

    protected void bindContents() {
        // Created on the main thread, so handleMessage and the delayed hand-off run there and may
        // start activities. Any message leads to the start flow; the value in what is read but
        // does not change the path.
        Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int result = msg.what;
                endTime = System.currentTimeMillis();
                // Pads the splash to at least 5000 ms in total: if loading took 1200 ms, this
                // waits 3800 ms; if it took 6000 ms, the value is negative and there is no wait.
                long splashDuration = 5000 - (endTime - startTime);
                if (splashDuration > 0) {
                    // This handler runs on the main thread that created it, so the hand-off is
                    // posted for the remaining time rather than blocking that thread.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToApplicationStart();
                        }
                    }, splashDuration);
                } else {
                    goToApplicationStart();
                }
            }
        };
        // Timing starts here, so the 5000 ms minimum counts the background work and not layout
        // inflation.
        startTime = System.currentTimeMillis();
        new EncryptDBAsyncTask(this, resultHandler, dbManager).execute();
    }

    /**
     * Loads the event data, runs a pending app upgrade and opens the databases in the background.
     */
    class EncryptDBAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * The only value onPostExecute sends to the handler.
         */
        public static final int RESULT_SUCCESS = 1;
        private Handler resultHandler;
        private Context mContext;
        private QMDatabaseManager qmDatabaseManager;


        public EncryptDBAsyncTask(Context context, Handler handler, QMDatabaseManager dbManager) {
            mContext = context;
            resultHandler = handler;
            qmDatabaseManager = dbManager;
        }

        /**
         * Order matters here. The container event is loaded before the upgrade status is read, and
         * the upgrade runs only when its type is not none. Version info is recorded after that
         * either way. The current event is then loaded with a QMContext for its id. The three
         * container databases are opened with the container id and its selected locale. The method
         * always returns true.
         */
        protected Boolean doInBackground(Void... empty) {
            multiEventManager.loadContainerQuickEvent(ApplicationInitialLoadActivity.this);
            AppUpgradeStatus status = mAppUpgrade.getAppUpgradeStatus();
            if (!AppUpgradeType.none.equals(status.getUpgradeType())) {
                mAppUpgrade.upgrade();
            }
            mAppUpgrade.updateVersionInfo();
            String quickEventId = multiEventManager.getCurrentQuickEventId();
            QMContext qmContext = new QMContext(quickEventId);

            multiEventManager.loadQuickEvent(mContext, qmContext);
            QMSharedPreferenceManager splash = new QMSPManagerImpl(mContext);
            String containerAppId = multiEventManager.getContainerAppId();
            String locale = multiEventManager.getQMLocaleManager(containerAppId).getSelectedLocale();
            QMDBContext qmdbContext_container = new QMDBContext(containerAppId, locale);
            qmDatabaseManager.getQMDatabase(qmdbContext_container, "UserInfoDB");
            qmDatabaseManager.getQMDatabase(qmdbContext_container, "ConferenceDB");
            qmDatabaseManager.getQMDatabase(qmdbContext_container, "SnapAppDB");

            // Written only after all three databases were opened, so the flag is never set before
            // they have all been opened without an exception.
            splash.putBooleanSharedPreferences(null, "applicationHasDoneInitialDBEncryption", true);

            return true;
        }

        protected void onPreExecute() {
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        }

        /**
         * The success value is not checked; the spinner is hidden and the handler messaged in
         * every case, on the main thread.
         */
        protected void onPostExecute(Boolean success) {
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.GONE);
            Message msg = resultHandler.obtainMessage();
            msg.what = RESULT_SUCCESS;
            msg.sendToTarget();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first BACK press and every SEARCH press so the user cannot leave or search
        // during loading. Repeated BACK events and all other keys return false without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }

    private void goToApplicationStart() {
        // Logs the load duration, not the padded splash time.
        Log.d("Start", String.format("Initialize Time = %dms", endTime - startTime));

        overridePendingTransition(0, 0);
        Intent i = new Intent(this, AppStartupFlowActivity.class);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(KEY_REDIRECT_INTENT)) {
                Parcelable redirectIntent = bundle.getParcelable(KEY_REDIRECT_INTENT);
                i.putExtra(KEY_REDIRECT_INTENT, redirectIntent);
            }
        }
        // finish() right after starting removes the splash, so BACK from the start flow does not
        // return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Checks if the user device has Play Services installed on it. If not and the error can be resolved
     * by the user, an error dialog will appear.
     *
     * @return true or false whether or not the Device has Play Services installed on it.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            // Any non-success result returns false, whether or not a dialog is shown; cancelling
            // the dialog finishes the activity.
            if (googleAPI.isUserResolvableError(result) && hasWindowFocus()) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Updates the device's security provider through Play Services if needed.
     */
    private void updateSecurityFromPlayServices() {
        try {
            // Both failures are only logged under QMNetworkHelper's name, so loading continues
            // without a provider update; String.valueOf turns a null message into "null".
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(QMNetworkHelper.class.getCanonicalName(), String.valueOf(e.getLocalizedMessage()));
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(QMNetworkHelper.class.getCanonicalName(), String.valueOf(e.getLocalizedMessage()));
        }
    }
}
