package com.dralatix.conference.start;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabevan.sdkui.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.start.event.MainDrawerStatusEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_CONFIG_POSITION;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class MainEventDrawerContainerFragment extends QMFragment {
    private ImageView mTopImageView;
    private ImageView mBottomImageView;
    private View mContainerRootView;
    private BannerAdController mTopBannerAd;
    private BannerAdController mBottomBannerAd;
    private HOME_SCREEN_CONTAINER_POSITION_TYPE mPositionType = HOME_SCREEN_CONTAINER_POSITION_TYPE.left;
    private QMHomeScreenContainer mContainer;
    private boolean isDrawerClosed = true;
    private MainEventComponentListingFragment mComponentListingFragment;


    public static MainEventDrawerContainerFragment newInstance(HOME_SCREEN_CONTAINER_POSITION_TYPE containerPositionType) {
        MainEventDrawerContainerFragment f = new MainEventDrawerContainerFragment();
        Bundle args = new Bundle();
        args.putString(QMBundleKeys.MAIN_SCREEN_DRAWER_POSITION_TYPE, containerPositionType.name());
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        isDrawerClosed = !getResources().getBoolean(R.bool.isLandscapeTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return mView;
    }

    @Override
    protected int getFragmentLayout() {
        return com.dralatix.conference13.R.layout.drawer_container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String pos = getArguments().getString(QMBundleKeys.MAIN_SCREEN_DRAWER_POSITION_TYPE);
        try {
            mPositionType = HOME_SCREEN_CONTAINER_POSITION_TYPE.valueOf(HOME_SCREEN_CONTAINER_POSITION_TYPE.class, pos);
        } catch (Exception exc) {
            QL.with(qmContext, this).e("Could not parse Position Type: " + pos,exc);
        }
        mContainer = getQMQuickEvent().getHomeScreenContainerByPosition(mPositionType);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        if(mContainer != null){
            styleViews();
            bindContents();
        }
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mTopImageView = (ImageView) view.findViewById(com.dralatix.conference13.R.id.topBannerIV);
        mBottomImageView = (ImageView) view.findViewById(com.dralatix.conference13.R.id.bottomBannerIV);
        mContainerRootView = view.findViewById(com.dralatix.conference13.R.id.layout);
    }

    @Override
    protected void styleViews() {
        if (mContainer.getContainerType().equals(HOME_SCREEN_CONTAINER_TYPE.componentsListing) 
        		|| getResources().getBoolean(R.bool.disable9icon)) {
            QMStyleSheet qmStyleSheet = getStyleSheet();
            mContainerRootView.setBackgroundColor(qmStyleSheet.getNavigationBackgroundColor());
        }
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        Map<String, String> topConfig = mContainer.getTopConfig();
        Map<String, String> bottomConfig = mContainer.getBottomConfig();
        if (topConfig != null) {
            bindTopImage(mContainer);
        }
        if (bottomConfig != null) {
            bindBottomImage(mContainer);
        }

        bindContentArea();
    }

    private void bindTopImage(QMHomeScreenContainer container) {
        if(container.containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top)){
            String imageRefStr = container.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top);
            Drawable topImageViewDrawable = DrawableUtility.getDrawable(mContext, imageRefStr, getQMQuickEvent().getQMContext());

            if (topImageViewDrawable == null) {
                TextUtility.setViewVisibility(mTopImageView, View.GONE);
            } else {
                TextUtility.setViewVisibility(mTopImageView, View.VISIBLE);
                mTopImageView.setImageDrawable(topImageViewDrawable);
            }
        }else if(container.containsConfigForComponent(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top)) {
            String topComponent = container.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top);
            QMComponent topBanner = qmQuickEvent.getQMComponentsById().get(topComponent);
            QMComponent comp = topBanner;
            if (comp == null) {
                TextUtility.setViewVisibility(mTopImageView, View.GONE);
            }else if (comp instanceof QMBannerAdsComponent) {
                QMBannerAdsComponent banner = (QMBannerAdsComponent) comp;
                mTopBannerAd = banner.createBannerAdController(mContext, mTopImageView, getBannerAdCallback());
            } else {
                TextUtility.setViewVisibility(mTopImageView, View.GONE);
            }
        }
    }

    private void bindBottomImage(QMHomeScreenContainer container) {
        if(container.containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom)){
            String bottomImageViewData = container.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom);
            Drawable bottomImageViewDrawable = DrawableUtility.getDrawable(mContext, bottomImageViewData, getQMQuickEvent().getQMContext());
            if (bottomImageViewDrawable == null) {
                TextUtility.setViewVisibility(mBottomImageView, View.GONE);
            } else {
                TextUtility.setViewVisibility(mBottomImageView, View.VISIBLE);
                mBottomImageView.setImageDrawable(bottomImageViewDrawable);
            }
        }else if(container.containsConfigForComponent(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom)) {
            String botComponent = container.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom);
            QMComponent bottomBanner = qmQuickEvent.getQMComponentsById().get(botComponent);
            QMComponent comp = bottomBanner;
            if (comp == null) {
                TextUtility.setViewVisibility(mBottomImageView, View.GONE);
            }else if (comp instanceof QMBannerAdsComponent) {
                QMBannerAdsComponent banner = (QMBannerAdsComponent) comp;
                mBottomBannerAd = banner.createBannerAdController(mContext, mBottomImageView, getBannerAdCallback());
                restartBannerAds();
                pauseBannerAds();
            } else {
                TextUtility.setViewVisibility(mBottomImageView, View.GONE);
            }
        }
    }
    private void bindContentArea() {
        if(mContainer.getContainerType().equals(HOME_SCREEN_CONTAINER_TYPE.componentsListing)
                || getResources().getBoolean(R.bool.isTablet)
                || getResources().getBoolean(R.bool.disable9icon)){
            mComponentListingFragment = new MainEventComponentListingFragment();
            getChildFragmentManager().beginTransaction().replace(com.dralatix.conference13.R.id.drawer_content, mComponentListingFragment).commit();
        }else if(mContainer.getContainerType().equals(HOME_SCREEN_CONTAINER_TYPE.component)){
            QMComponent component = mContainer.getQMComponent(qmQuickEvent);
            if(component != null){
                if (component.isLoginRequired()) {
                    showLoginWarningForComponent(component);
                } else {
                    Bundle bundle = new Bundle();
                    QMFragment fragment = component.getMainFragment(bundle);
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(com.dralatix.conference13.R.anim.accelerate_interpolator, com.dralatix.conference13.R.anim.decelerate_interpolator)
                            .replace(com.dralatix.conference13.R.id.drawer_content, fragment)
                            .commit();
                }
            }
        }
    }

    private void showLoginWarningForComponent(QMComponent component) {
        LoginForComponentWarningFragment fragment = LoginForComponentWarningFragment.newInstance(component);
        Bundle b = fragment.getArguments();
        b.putString(QMBundleKeys.MAIN_SCREEN_DRAWER_POSITION_TYPE, mContainer.getContainerPosition().name());
        getChildFragmentManager().beginTransaction().replace(com.dralatix.conference13.R.id.drawer_content, fragment).commit();
    }

    private BannerAdCallback getBannerAdCallback() {
        return new BannerAdCallback() {
            @Override
            public void onBannerAdChange(String name) {
                if (shouldReportBannerAnlaytics()) {
                    qmAnalyticsHelper.reportAnalyticsByKey(QMBannerAdsComponent.getComponentName(),"details:primary",name,"HomeView");
                }
            }

            @Override
            public void onBannerAdClick(String componentName, String action, String value) {
            }

            @Override
            public String getOnBannerAdClickAnalyticsEvent() {
                return "HomeView";
            }
        };
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (!isDrawerClosed) {
            restartBannerAds();
        }
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseBannerAds();
        QMEventBus.getInstance().unregister(this);
    }
    
    @SuppressWarnings("unused")
    @Subscribe
    public void onDrawerStatusChanged(MainDrawerStatusEvent event){
        isDrawerClosed = event.isDrawerClosed;
        if (event.isDrawerClosed) {
            pauseBannerAds();
        } else {
            restartBannerAds();
        }
    }
    
    @SuppressWarnings("unused")
    @Subscribe
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event){
        if (qmQuickEvent.getAppId().equals(event.qmContext.getAppId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    restartBannerAds();
                }
            });
        }
    }
    
    private void restartBannerAds() {
        if (mTopBannerAd != null) {
            mTopBannerAd.startRotate();
        }
        if (mBottomBannerAd != null) {
            mBottomBannerAd.startRotate();
        }
    }

    private void pauseBannerAds() {
        if (mTopBannerAd != null) {
            mTopBannerAd.stopRotate();
        }
        if (mBottomBannerAd != null) {
            mBottomBannerAd.stopRotate();
        }
    }

    /*
     * Report when there are multiple banners
     */
    public boolean shouldReportBannerAnlaytics() {
        QMBannerAdsComponent component = (QMBannerAdsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());
        boolean shouldReport = false;
        if(component != null){
            Cursor cursor = null;
            try {
                cursor = component.getBannerAdDAO().getListingData();
                int count = cursor.getCount();
                if (count > 1) {
                    shouldReport = true;
                } else {
                    shouldReport = false;
                }
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        return shouldReport;
    }
    
    public void clearDrawerMenuSelection() {
        if (mComponentListingFragment != null) {
            mComponentListingFragment.clearDrawerMenuSelection();
        }
    }
}
