/*
 * Splash screen that shows the event's splash image, unless opened for a snap app, and runs
 * rotating banner ads through SplashBannerAds on the same image button. SplashBannerAds receives a
 * handler built here. When a message arrives, the activity finishes with RESULT_OK if what is 4
 * and RESULT_CANCELED for any other value, so a caller that started it for a result can tell the
 * two apart. onCreate reads the snap flag before binding. setupActivity must run before
 * bindContents because the button and picture context it sets are passed into SplashBannerAds.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.picasso.QPicQMContext;

public class SplashActivity extends QMToolbarFragmentActivity {

    protected SplashBannerAds mSplashBanners;
    /**
     * Passed unchanged as the last argument of SplashBannerAds.
     */
    private int nbSplash = 1;
    protected ImageButton splashScreenButton = null;
    private QPicQMContext mQPicContext;
    /**
     * False when the extra is missing, so the event splash image is shown by default.
     */
    private boolean mForSnapApp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // If it's a snap app, the event's splash image is not displayed
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mForSnapApp = bundle.getBoolean("com.dralatix.conference.splashactivity.snapapp", false);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        splashScreenButton = (ImageButton) findViewById(R.id.splashscreenButton);
        mQPicContext = getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void bindContents() {
        // The banner component is looked up by its key among the event's components and cast; its
        // DAO feeds the banner rotation.
        QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent) getQMQuickEvent()
                .getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());
        mSplashBanners = new SplashBannerAds(this, qmContext, bannerAdsComponent.getBannerAdDAO(), mQPicContext,
                createFinishSplashAdHandler(), splashScreenButton,nbSplash);
        // The splash drawable is set before rotation starts; a null drawable keeps the button's
        // layout image.
        if(!mForSnapApp) { // Is it a conference
            Drawable drawable = qmQuickEvent.getSplash();
            if (drawable != null) {
                splashScreenButton.setImageDrawable(drawable);
            }
        }
        // Rotation starts last, after the button has its image.
        mSplashBanners.startRotate();
    }

    private Handler createFinishSplashAdHandler() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                int result = msg.what;
                // Both branches finish without a transition animation; only the result code
                // differs.
                if (result != 4) {
                    overridePendingTransition(0, 0);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    overridePendingTransition(0, 0);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        };
        return handler;
    }

    /**
     * Deactivate hard buttons BACK and SEARCH on splashscreen
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated BACK events and every other key return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindFragments() {
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.splashscreen;
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

}
