/*
 * Rotates banner ads in one ImageView through a Handler created on the constructing thread.
 * startRotate opens the listing cursor, converts it to a list and posts a LoadNewAdTask. Each run
 * shows one ad, saves its id to shared preferences, attaches a click listener and reposts itself
 * after that ad's interval. stopRotate and every startRotate go through resetState, which cancels
 * the pending task and closes the cursor. Clicks open the ad link in a view intent and report an
 * analytics event.
 */
package com.dralatix.conference.bannerads.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

public class BannerAdControllerCore implements BannerAdController {

	private Context mContext;
	private Handler mHandler;
	private ImageView mBannerAdImageView;
	private BannerAdCallback mCallback;
	private QPicQMContext mQLPicContext;
	private QMQuickEvent mQuickEvent;
	private QMSharedPreferenceManager mSharedPref;
	private BannerAdDAO mBannerAdDAO;
	private LoadNewAdTask mTask;
    QMContext mQMContext;
    private Cursor mCursor;
	/**
	 * Checked on each task run, so a run that was already taken off the queue stops rescheduling
	 * once the rotation is reset.
	 */
	private boolean isStopped = false;
	
	/**
	 * Static, so every controller shares the last interval set, and it carries over until an ad
	 * with a positive interval replaces it.
	 */
	private static long mDelayMillis = (2000); // 2 seconds
	
	public BannerAdControllerCore(Context context, QMContext qmContext,
			QMBannerAdsComponent qmBannerAdsComponent, ImageView imageView,
			BannerAdCallback bannerCallback, QMQuickEvent quickEvent) {
		
		mContext = context;
		mQMContext = qmContext;
		mHandler = new Handler();
		mBannerAdImageView = imageView;
		mCallback = bannerCallback;
		mQuickEvent = quickEvent;
		mSharedPref = new QMSPManagerImpl(context); 
		// Read once here, so the component must have run setup before this controller is built.
		mBannerAdDAO = qmBannerAdsComponent.getBannerAdDAO();
		mQLPicContext = quickEvent.getQPicContext();
	}

	@Override
	public boolean hasBannersToLoad() {
        // Runs the full listing query only to count rows, then closes the cursor at once.
        Cursor cursor = mBannerAdDAO.getListingData();
        boolean hasBanners = cursor.getCount() > 0;
        cursor.close();
        return hasBanners;
	}
	
	@Override
	public void startRotate() {
		QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("startRotate()");
		// Cancels any previous task and closes its cursor before opening a new one, so repeated
		// calls never leave two tasks posting to the same view.
		resetState();
		isStopped = false;
		
		// The cursor is kept open until resetState() closes it
		mCursor = mBannerAdDAO.getListingData();
		ArrayList<QMBannerAd> mBannerAdsArrayList = mBannerAdDAO.convertToList(mCursor);
		
		// If there is only 1 banner, log when it appears on the screen
		if(mBannerAdsArrayList.size() == 1){
			QMBannerAd bannerAd = mBannerAdsArrayList.get(0);
			mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(
					QMBannerAdsComponent.getComponentName(), 
					"details:primary", 
					bannerAd.getBannerAdId(), 
					"HomeView");
		}
		
		QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).d("# Ads to rotate and display: " + mBannerAdsArrayList.size());
		
		if(mBannerAdsArrayList.size() > 0) {
			mBannerAdImageView.setVisibility(View.VISIBLE);
			mTask = new LoadNewAdTask(mBannerAdsArrayList);
			QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("starting new BannerAd task!");
			// The 1 ms delay makes the first ad draw on a later pass of the handler queue rather
			// than inside startRotate.
			mHandler.postDelayed(mTask, 1);
		}else{
			mBannerAdImageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void stopRotate() {
		QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("stopRotate()");
		resetState();
	}

    private void resetState() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).d("Previous Banner Ad reset.");
        }
        isStopped = true;
        mTask = null;
        if(mCursor != null){
            mCursor.close();
        }
    }

    /**
     * Walks one snapshot of the ads list; each startRotate builds a fresh task and a fresh list.
     */
    private class LoadNewAdTask implements Runnable {
    	
    	private ArrayList<QMBannerAd> mBannerAdsArrayList;
    	private Iterator<QMBannerAd> mIterator;
    	private static final String BANNER_PREF_KEY_AD_ID = "key_ad_id";

    	public LoadNewAdTask(ArrayList<QMBannerAd> bannerArrayList){
    		
    		// Get last saved ad id
			String lastSavedAdId = mSharedPref.getStringSharedPreferences(BANNER_PREF_KEY_AD_ID, "");
			QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("last saved AdId is: " + lastSavedAdId);
			mBannerAdsArrayList = bannerArrayList;
    		if (mBannerAdsArrayList != null) {
    			mIterator = mBannerAdsArrayList.iterator();
				// Move iterator to last saves ad
				if(lastSavedAdId != null && !TextUtils.isEmpty(lastSavedAdId.trim())){
					boolean found = false;
					while (mIterator.hasNext() && !found) {
						QMBannerAd bannerAd = mIterator.next();
						if (bannerAd.getBannerAdId().equals(lastSavedAdId)) {
							found = true;
							QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("has found banner " + lastSavedAdId);
						}
					}
					// The search leaves the iterator just past the saved ad, so the first run
					// shows the next one. If the saved ad was last or is missing, the iterator is
					// exhausted and restarts. Example: with ads A, B, C and B saved, C shows
					// first; with C saved, A shows first.
					if (!mIterator.hasNext()) {
						mIterator = mBannerAdsArrayList.iterator();
					}
				}
			}
    	}
    	
    	@Override
		public void run() {
    		// Once stopped, do not reschedule; startRotate() creates a new task.
    		if(isStopped){
    			return;
    		}
			if(mBannerAdsArrayList.size() <= 0) return;

			if (mIterator.hasNext()) {
				QMBannerAd nextAd = mIterator.next();

				// Set delay of next ad
				if (nextAd.getRotateInterval() > 0) {
					// Example: an interval of 15 gives a 15000 ms delay, and a zero interval keeps
					// the previous delay.
					mDelayMillis = (nextAd.getRotateInterval() * 1000);
				}

				// Set new banner data
				final String url = nextAd.getLink();
				final String adImage = nextAd.getImageUrl();
				final String bannerAdId = nextAd.getBannerAdId();

				QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("display new ad: " + nextAd.getObjectId());

				// Saved before the image loads, so a restart resumes after this ad even if the
				// image never appears.
				storeBannerAdId(nextAd.getBannerAdId());
				// A new listener is made for each ad, so a click uses the id and link of the ad on
				// screen.
				mBannerAdImageView.setOnClickListener(new BannerClickListener(bannerAdId, url));

				if (adImage != null && !TextUtils.isEmpty(adImage.trim())) {

					mQLPicContext.with(mContext).load(adImage).placeholder(R.drawable.image_banner_placeholder).into(mBannerAdImageView);
				} else {
					mBannerAdImageView.setImageResource(R.drawable.image_banner_placeholder);
				}
				
				// Inform callback that the scheduled data has been displayed.
				if (mCallback != null) {
					mCallback.onBannerAdChange(bannerAdId);
				}
				// Reposts this same task, and the loop goes on until resetState removes it or sets
				// isStopped.
				mHandler.postDelayed(this, mDelayMillis);
			} else { // Restart from the first ad and requeue the same task:
				// After the last ad, the iterator wraps to the first and runs again at once, so no
				// extra pause is added between cycles.
				mIterator = mBannerAdsArrayList.iterator();
				mHandler.postDelayed(this, 0);
			}
		}

		private void storeBannerAdId(String bannerAdId) {
			mSharedPref.putStringSharedPreferences(BANNER_PREF_KEY_AD_ID, bannerAdId);
		}
    }

	private class BannerClickListener implements View.OnClickListener {
		private String mWebUrl;
		private String mBannerId;
		
		public BannerClickListener(String bannerId, String url) {
			mWebUrl = url;
			mBannerId = bannerId;
		}
		@Override
		public void onClick(View v) {
			if (mWebUrl == null || TextUtils.isEmpty(mWebUrl.trim())) {
				return;
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			if(!mWebUrl.startsWith("http") && !mWebUrl.startsWith("qmlink")){
				mWebUrl = "http://" + mWebUrl;
			}
			
			intent.setData(Uri.parse(mWebUrl));
			
			String analyticsDescription;
			if(mCallback != null){
				analyticsDescription = mCallback.getOnBannerAdClickAnalyticsEvent();
			} else {
				//If we are not being used from a component, we will log as though we are on home view.
				analyticsDescription = "HomeView";
			}
			
			// Reported before the activity starts, so the click is logged even if starting the
			// intent then throws.
			mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByDescription("BannerAdClick", mBannerId, analyticsDescription);
			
			mContext.startActivity(intent);
		}
		
	}

}
