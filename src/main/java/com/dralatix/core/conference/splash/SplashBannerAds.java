package com.dralatix.core.conference.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rotates splash banner images one at a time, resuming after the last ad shown in an earlier run,
 * and signals the finish handler when done.
 */
public class SplashBannerAds {
    final String LOG_KEY_SPLASH = "Splash";

    /**
     * Delay in between image rotation (in ms) {default is 5000}
     */
    private static long mDelayMillis = 5000;

    private Context mContext;

    private Cursor mCursor = null;

    private int mNbSplash;
    private int mNbSplashTemp;
    QMContext mQMContext;

    private BannerAdDAO mBannerAdDAO;

    /* Views */
    private ImageView mSplashAdImageView;

    /* Task */
    private LoadNewAdTask mTask;
    protected Handler mHandler;

    /* Handlers */
    private Handler mFinishHandler;
    private QPicQMContext mQPicContext;



    public SplashBannerAds(Context context, QMContext qmc, BannerAdDAO bannerAdDAO, QPicQMContext qPicQMContext, Handler finishHandler, ImageView splashAdImage, int nbSplash) {
        mContext = context;

        mQMContext = qmc;
        mHandler = new Handler();

        // Our handlers
        mFinishHandler = finishHandler;

        mSplashAdImageView = splashAdImage;

        mNbSplash = nbSplash;
        // Starts at 1 and run() increments before checking, so at most nbSplash - 1 ads are shown;
        // e.g. nbSplash 3 shows two.
        mNbSplashTemp = 1;

        mBannerAdDAO = bannerAdDAO;
        mQPicContext = qPicQMContext;
    }

    public void startRotate() {
        QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("splash startRotate()");

        /* Query the ads listing */
        mCursor = mBannerAdDAO.getListingData();

        /* Get all the ads nicely organized in a List */
        ArrayList<QMBannerAd> qmAdsList = mBannerAdDAO.convertToList(mCursor);

        /* Make the ads visible */
        mSplashAdImageView.setVisibility(View.VISIBLE);

        // Cancel any pending task before starting a new one
        if (mTask != null) {
            // Prevents two tasks from rotating the same view at once when startRotate is called
            // again.
            mHandler.removeCallbacks(mTask);
        }

        // Instantiate a new task to load an image
        mTask = createNewLoadAdTask(qmAdsList);

        QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("starting splash banners task!");
        // Schedule the task, which will call its run() method
        mHandler.postDelayed(mTask, mDelayMillis);
    }


    protected LoadNewAdTask createNewLoadAdTask(ArrayList<QMBannerAd> qmAdsList) {
        return new LoadNewAdTask(qmAdsList);
    }

    public void stopRotate() {
        if (null != mCursor) {
            // The cursor is closed here, so stopRotate must follow startRotate to release it.
            mCursor.close();
        }

        QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("splash stopRotate()");
        // Removes the task from the render loop
        if (mTask != null)
            mHandler.removeCallbacks(mTask);

        // Signal the finish handler that the splash ads are done
        mFinishHandler.sendEmptyMessage(HANDLER_SPLASH_ADS_FINISHED);
    }

    /**
     * What value 4 means is decided by whoever handles the finish handler's messages.
     */
    public static final int HANDLER_SPLASH_ADS_FINISHED = 4;

    protected class LoadNewAdTask implements Runnable {
        private Iterator<QMBannerAd> mIterator;

        /** List with all ads to load */
        private ArrayList<QMBannerAd> mSplashAdsArrayList;

        /** Internal SharedPreferences to store the lastest BannerAdId that was shown **/
        private final static String SPLASH_PREF = "splash_pref";
        private final static String SPLASH_PREF_KEY_AD_ID = "key_ad_splash_id";


        /** Constructor */
        LoadNewAdTask(ArrayList<QMBannerAd> qmAdsList) {
            SharedPreferences pref = mContext.getSharedPreferences(SPLASH_PREF,
                    Context.MODE_PRIVATE);
            String lastAd = pref.getString(SPLASH_PREF_KEY_AD_ID, "");
            QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("last saved splash AdId is: "+lastAd);
            mSplashAdsArrayList = qmAdsList;
            if (mSplashAdsArrayList != null) {
                mIterator = mSplashAdsArrayList.iterator();
                if (!TextUtility.isEmpty(lastAd)) {
                    // Advances past the saved ad so rotation resumes at the next one. If the saved
                    // ad is last or missing, the iterator is reset to the start.
                    while (mIterator.hasNext()) {
                        QMBannerAd ad = mIterator.next();
                        if (ad.getBannerAdId().equals(lastAd)) {
                            QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("has found splash "+lastAd);
                            break;
                        }
                    }
                    if (!mIterator.hasNext()) {
                        mIterator = mSplashAdsArrayList.iterator();
                    }
                }
            }
        }

        @Override
        public void run() {
            /* No more ads to load, we should be done now */
            if (mSplashAdsArrayList.size() <= 0) {
                stopRotate();
                return;
            }

            if (mIterator.hasNext()) {

                QMBannerAd ad = mIterator.next();
                // Actual bitmap image
                String imageURL = ad.getImageUrl();

                // Stored before the checks below, so an ad that ends the rotation still counts as
                // shown next time.
                storeBannerAdId(ad.getBannerAdId());

                mNbSplashTemp++;

                if (null == imageURL ||
                        TextUtils.isEmpty(imageURL.trim()) || mNbSplashTemp > mNbSplash) {
                    stopRotate();
                    return;
                }

                QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("display new splash ad: "+ad.getBannerAdId());
                mQPicContext.with(mContext).load(imageURL).placeholder(R.drawable.splash).into(mSplashAdImageView);

                long adDelay = ad.getRotateInterval();
                // A rotate interval of 0 uses the default; any other value is seconds, e.g. 7
                // gives 7000 ms.
                if (adDelay == 0)
                    // If the ad's rotate interval is 0 then we
                    // will use the default delay
                    mHandler.postDelayed(this, mDelayMillis);
                else
                    // Else we will use the rotate interval (in seconds) of the
                    // current ad
                    mHandler.postDelayed(this, adDelay * 1000L);

            } else {
                // No more ads to load, we should be done now
                mSplashAdImageView.setVisibility(View.GONE);
                stopRotate();

            }
        }

        private void storeBannerAdId(String bannerAdId) {
            SharedPreferences pref = mContext.getSharedPreferences(SPLASH_PREF,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("saving splash: "+bannerAdId);
            edit.putString(SPLASH_PREF_KEY_AD_ID, bannerAdId);
            // commit() writes synchronously on the calling thread.
            edit.commit();
        }

    }

}
