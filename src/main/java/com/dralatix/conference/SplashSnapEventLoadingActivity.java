/*
 * Shows a splash screen with rotating banner ads while a background task opens an event's local
 * databases, then closes itself when the banner component sends a message through a handler.
 * onCreate reads the quick-event flag from the intent, locks portrait orientation and runs
 * setupActivity, styleViews and bindContents in that order. setupActivity must run first because
 * it fetches the button and picture context that bindContents passes to SplashBannerAds.
 * bindContents starts InitializeSnapEventDBConnectionsAsyncTask, which prepares the event record,
 * opens the databases off the UI thread, and on completion starts banner rotation and re-applies
 * the event locale; SplashAdHandler finishes the activity with RESULT_OK.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.lang.ref.WeakReference;

/**
 * SplashScreen activity to show SnapEvent loading screen.
 * 
 */
public class SplashSnapEventLoadingActivity extends QMToolbarFragmentActivity {

    /**
     * Extras key under which getIntentBundle stores the quick-event flag and onCreate reads it
     * back.
     */
    private final static String METADATA_KEY_SPLASHACTIVITY_SNAP = "com.dralatix.conference.splashactivity.snapapp";
    protected SplashBannerAds mSplashBanners;

    private QPicQMContext mQPicContext;
    protected ProgressBar mSplashLoadingProgressBar;

    protected ImageButton splashScreenButton;
    /**
     * Decides whether bindContents puts the event's own splash drawable on the button; stays false
     * when the intent carries no extras.
     */
    private boolean mForQuickEvent = false;

    /**
     * Builds the extras a caller attaches to the launching intent, so onCreate can read back the
     * same flag under the same key.
     */
    public static Bundle getIntentBundle(boolean forQuickEvent) {
        Bundle b = new Bundle();
        b.putBoolean(METADATA_KEY_SPLASHACTIVITY_SNAP, forQuickEvent);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        //Get Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The default of true only applies when extras exist but lack the key; with no extras
            // at all the field keeps its false initial value.
            mForQuickEvent = bundle.getBoolean(METADATA_KEY_SPLASHACTIVITY_SNAP,true);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setupActivity();
        styleViews();
        bindContents();
    }
    
    @Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops rotation so the banners no longer cycle after the activity is gone; the async task
        // keeps its own reference and may still call startRotate later.
        if (mSplashBanners != null) {
            mSplashBanners.stopRotate();
            mSplashBanners = null;
        }
    }

    @Override
    protected void setupActivity() {
        splashScreenButton = (ImageButton) findViewById(R.id.splashscreenButton);

        mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
        if (mSplashLoadingProgressBar != null) {
            // SRC_IN keeps the spinner drawable's shape and alpha but replaces its colour with the
            // splash colour; skipped if the layout has no such view.
            mSplashLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.splash_spinner_color),
                    PorterDuff.Mode.SRC_IN);
        }
        // Read here so it is ready before bindContents builds SplashBannerAds with it.
        mQPicContext = getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void bindContents() {
        TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        // Set up banner ads.
        QMBannerAdsComponent bannerAdsComponent = getQMQuickEvent().getQuickEventComponent().getBannerAdsComponent();

        // The banners receive the finishing handler and the splash button, so the banner component
        // drives both what is shown and when the activity closes.
        mSplashBanners = new SplashBannerAds(this, qmContext, bannerAdsComponent.getBannerAdDAO(), mQPicContext, createFinishSplashAdHandler(),
                splashScreenButton, 1);
        if(mForQuickEvent){
	        Drawable splash = qmQuickEvent.getSplash();
	        // A null splash drawable leaves whatever image the layout already gives the button.
	        if (splash != null) {
	            splashScreenButton.setImageDrawable(splash);
	        }
        }
        //Connect to app database
        InitializeSnapEventDBConnectionsAsyncTask asyncTask = new InitializeSnapEventDBConnectionsAsyncTask(this, qmQuickEvent.getAppId(),
                getMultiEventManager(), mSplashBanners);
        // The activity is passed as contexts[0], which doInBackground uses for the blurred
        // background.
        asyncTask.execute(this);
    }

    /**
     * Creates a new SplashAdHandler to handle requests for when the splash ad activity is complete.
     * 
     * @return new SplashAdHandler
     */
    private Handler createFinishSplashAdHandler() {
        return new SplashAdHandler(this);
    }

    /**
     * Asynchronous task to connect to app related local DB.
     */
    private static class InitializeSnapEventDBConnectionsAsyncTask extends AsyncTask<Context, Void, Void> {

        private QMContext taskContainerContext;
        private QMDatabaseManager taskDatabaseManager;
        private QMContext taskEventContext;
        private QMQuickEvent taskContainerEvent;
        private QMQuickEvent taskQuickEvent;
        private QMMyContainerQuickEvent taskEvent;
        private SplashBannerAds taskSplashBannerAds;

        /**
         * Runs on the thread that creates the task, so the container and event contexts are
         * resolved and the DAO's init(appID) completes before doInBackground starts.
         */
        InitializeSnapEventDBConnectionsAsyncTask(Context context, String appID,  QMMultiEventManager multiEventManager, SplashBannerAds splashBannerAds) {

        	taskContainerEvent = multiEventManager.getContainerQuickEvent();
        	taskContainerContext = new QMContext(multiEventManager.getContainerAppId());
        	taskQuickEvent = multiEventManager.getCurrentQuickEvent();
        	taskEventContext = new QMContext(appID);
            taskDatabaseManager = taskQuickEvent.getDatabaseManager();
            taskSplashBannerAds = splashBannerAds;
            QMLocaleManagerCore localeCore = new QMLocaleManagerCore(context.getApplicationContext(), taskContainerContext);
            MyContainerQuickEventDAOImpl myContainerQuickEventDao = new MyContainerQuickEventDAOImpl(context, taskContainerContext, localeCore, taskDatabaseManager);
            taskEvent = myContainerQuickEventDao.init(appID);
        }

        @Override
        protected Void doInBackground(Context... contexts) {
        	// Databases are keyed by the current event's app id and its selected locale; the
        	// returned databases are discarded, so only the calls' effect on the database manager
        	// matters.
        	String languageCode = taskQuickEvent.getQMEventLocaleManager().getSelectedLocale();
            QMDBContext dbQMContext = new QMDBContext(taskQuickEvent.getAppId(), languageCode);
            taskDatabaseManager.getQMDatabase(dbQMContext, "ConferenceDB");
            taskDatabaseManager.getQMDatabase(dbQMContext, "UserInfoDB");
            BitmapDrawableUtility.getBlurredBackground(contexts[0], taskEventContext);
            return null;
        }

        @Override
        protected void onCancelled(Void param) {
        	// Invalidates the event record just as onPostExecute does, so it is invalidated
        	// whether the task completes or is cancelled.
        	taskEvent.invalidate();
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Banner rotation begins only after the databases have been opened.
            taskSplashBannerAds.startRotate();

            String currentLanguage = taskQuickEvent.getQMEventLocaleManager().getSelectedLocale();
            String currentContainerLocale =  taskContainerEvent.getQMEventLocaleManager().getSelectedLocale();
            //Validate current locale against container levels
            String validLocale = ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(taskEvent.getLocales(), currentContainerLocale);
            // Example: a current language of "en" gives true whatever validLocale is; an empty
            // language with a null validLocale gives false and skips the reset.
            boolean mShouldReLocalizeApp = !TextUtils.isEmpty(currentLanguage) || validLocale != null;
            if(mShouldReLocalizeApp){
                /*
                 * Localized all models from selected language we have stored
                 */
            	taskQuickEvent.getQMEventLocaleManager().setSelectedLocale(currentLanguage);
            }
            taskEvent.invalidate();
        }

        

    }

    /**
     * Handler to handle requests to finish the splash ad.
     */
    private static class SplashAdHandler extends Handler {

        /**
         * A weak reference lets the activity be collected even while messages to this handler are
         * still queued.
         */
        private WeakReference<Activity> activity;

        /**
         * The SplashAdHandler depends on the activity to finish the splash screen activity on its behalf.
         * 
         * @param a
         */
        SplashAdHandler(Activity a) {
            activity = new WeakReference<Activity>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the message received is a request to finish the splash ad activity,
            // then finish the activity held by this handler.
            if (msg.what == 4) {
                // If the activity has already been collected, the message is ignored.
                if (activity.get() != null) {
                	activity.get().overridePendingTransition(0, 0);
                    // The result reaches whichever caller started this splash for a result.
                    activity.get().setResult(RESULT_OK);
                    activity.get().finish();
                }
            }
        }

    }

    @Override
    protected void bindFragments() {
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.splashscreen;
    }

	@Override
	protected void styleViews() {
	}

	@Override
	public void onBackPressed() {
		/*
		 * Back is ignored so the user stays on this activity while loading completes.
		 */
	}
    
    
    

}
