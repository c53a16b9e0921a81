/*
 * Hosts the event home screen: a header logo, an optional rotating banner ad, and a paged grid of
 * component icons. onActivityCreated requires the activity to supply icon click listeners and sets
 * up the banner. It then builds the icon views and the pixel height left for them, caches both in
 * fields, and hands them to a new MainIconPagerAdapter, which passes them on to each
 * MainIconPageFragment. refresh and onConfigUpdate clear those caches so the next layout rebuilds
 * them. The current page index is kept across stop/start and saved state, and banner rotation
 * starts in onStart and stops in onStop.
 */
package com.dralatix.conference.start;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class MainEventFragment extends QMFragment implements BannerAdCallback{

	protected ViewPager mMainIconPager;
	protected CirclePageIndicator mIndicator;
	/**
	 * Page to show in onStart; set from saved state on restore and from the pager's current item
	 * in onStop.
	 */
	protected int mViewPagerDefaultPage = 0;
	/**
	 * Cached icon views built by getMainScreenMainIconButtons; null means rebuild on the next
	 * call. The same instances are handed to every page fragment.
	 */
	protected ArrayList<ViewGroup> mainIconViews;
	/**
	 * Count of components skipped during the last icon build; it is reset together with the icon
	 * cache so repeated rebuilds do not keep adding to it.
	 */
	protected int invisibleIcons = 0;
	/**
	 * Cached vertical pixels for the icon grid; zero means not yet computed.
	 */
	protected int mPixelsAvailable;
	protected MainIconPagerAdapter mAdapter;
	protected LayoutInflater mLayoutInflater;
	/**
	 * Supplied by the host activity; onActivityCreated throws if the activity does not implement
	 * the interface.
	 */
	protected MainIconOnClickListener mMainIconOnClickListener;
	/**
	 * Stays null when banner ads are disabled or no banner component is configured, so every use
	 * checks for null.
	 */
	protected BannerAdController mBanners;
	protected ImageView mMainHeaderView, mBannerAdImageView;

	/**
	 * Implemented by the host activity to give each icon the click handler for its component.
	 */
	public interface MainIconOnClickListener {
		View.OnClickListener getMainIconClickListener(QMComponent component);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Kept so getMainScreenMainIconButtons can inflate icon layouts after onCreateView
		// returns.
		mLayoutInflater = inflater;
		if(v != null){
			mMainIconPager = (ViewPager) v.findViewById(R.id.horizontalPager);
			mIndicator = (CirclePageIndicator) v.findViewById(R.id.pagerIndicator);
			//initiate the header
			mMainHeaderView = (ImageView) v.findViewById(R.id.mainHeaderView);
			mBannerAdImageView = (ImageView) v.findViewById(R.id.mainBannerAd);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Checked before any icon is built, because every icon's click listener comes from this
		// activity.
		if (getActivity() instanceof MainIconOnClickListener) {
			mMainIconOnClickListener = (MainIconOnClickListener) getActivity();
		} else {
			throw new IllegalStateException("MainEventFragment activity does not implement MainIconOnClick");
		}
		if(getActivity() instanceof MainEventActivity && mView != null){
		    //findToolbar
		    Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
		    ((MainEventActivity)getActivity()).setToolbar(toolbar);
		}

		// Creates the banner controller and shows the banner view only when ads are enabled and
		// the banner component exists; otherwise the view is GONE.
		enableBannerAd(qmQuickEvent.isBannerAdEnabled());

		if(savedInstanceState != null){
			// Restores the page the user was on; onStart applies it to the pager and indicator.
			mViewPagerDefaultPage = savedInstanceState.getInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION);
			// Clears the caches so the icon views and available height are rebuilt for this view
			// hierarchy.
			mainIconViews = null;
			mPixelsAvailable = 0;
			invisibleIcons = 0;
			// Hand the rebuilt icon views to the restored page fragments
			for (Fragment fragment : getFragmentManager().getFragments()) {
				if (fragment instanceof MainIconPageFragment) {
					MainIconPageFragment iconPage = (MainIconPageFragment) fragment;
					iconPage.setMainIconViews(
							getMainScreenMainIconButtons(),
							getMainScreenPixelsAvailable());
				}
			}
		}

		layoutButtons();
		bindContents();
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		// The header image is replaced only when the event's main logo resolves; otherwise the
		// layout's own image stays.
		Drawable drawable = DrawableUtility
				.getDrawable(
						getContext(),
						"image_main_logo",
						getQMQuickEvent().getQMContext());
		if (drawable != null) {
			mMainHeaderView.setImageDrawable(drawable);
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.main_content;
	}

	@Override
	protected void styleViews() {
	}

	/**
	 * The banner component is looked up by key; the controller it creates drives
	 * mBannerAdImageView and reports back through this fragment's BannerAdCallback methods.
	 */
	private void enableBannerAd(boolean isBannerAdEnabled) {
		if(isBannerAdEnabled){
			// get the bannerAd Controller
			QMBannerAdsComponent bannerAds = (QMBannerAdsComponent) qmQuickEvent.getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());
			if(bannerAds != null){
				mBanners = bannerAds.createBannerAdController(getActivity(), mBannerAdImageView, this);
				mBannerAdImageView.setVisibility(View.VISIBLE);
			}else{
				mBannerAdImageView.setVisibility(View.GONE);
			}
		}else{
			mBannerAdImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void refresh(){
		// Clearing all three caches before layoutButtons forces a full rebuild of the icons and
		// the available height.
		mainIconViews = null;
		invisibleIcons = 0;
		mPixelsAvailable = 0;
		layoutButtons();
	}

	@Override
	public void onStart() {
		super.onStart();
		restartBannerAds();
		// Reapplies the page recorded in onStop or restored state, keeping the pager and its dots
		// in step.
		mMainIconPager.setCurrentItem(mViewPagerDefaultPage);
		mIndicator.setCurrentItem(mViewPagerDefaultPage);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mBanners != null){
			mBanners.stopRotate();
		}
		// Remembered so the next onStart returns to the same page.
		mViewPagerDefaultPage = mMainIconPager.getCurrentItem();
	}

	public Toolbar getToolbar(){
		// Uses getView(), so this is only valid while the fragment's view exists.
		return (Toolbar) getView().findViewById(R.id.toolbar);
	}

	public ProgressBar getProgressBar(){
		return (ProgressBar) getView().findViewById(R.id.progressBar2);
	}

    /**
     * Layout the ViewPager that layouts out the mainIcon screen.
     */
    private void layoutButtons(){
        // A new adapter is built on each call, so every page fragment it creates gets the current
        // icon list and height.
        mAdapter = new MainIconPagerAdapter(getContext(), getFragmentManager(), getMainScreenMainIconButtons(), getMainScreenPixelsAvailable(),
            getQMQuickEvent());
        mMainIconPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mMainIconPager);
        // White marks the current page; the other dots use the navigation text color.
        mIndicator.setFillColor(Color.WHITE);
        mIndicator.setPageColor(styleSheet.getNavigationTextColor());
        mIndicator.setStrokeColor(styleSheet.getNavigationTextColor());
    }


	/**
	 * Builds one inflated icon layout per displayable component, in component order, and caches
	 * the list; later calls return the same instances until it is cleared. Components with an
	 * empty icon, hidden components, and those whose name or title matches the listed exclusions
	 * are counted in invisibleIcons and skipped.
	 */
	protected ArrayList<ViewGroup> getMainScreenMainIconButtons(){
        if (mainIconViews != null) {
            return mainIconViews;
        }
        mainIconViews = new ArrayList<ViewGroup>();
        TextView mainIconTextView;
        ImageButton mainIconButton;
        int componentSize = getQMQuickEvent().getQMComponents().size();
        for (int componentIndex = 0; componentIndex < componentSize; componentIndex++) {
            QMComponent component = getQMQuickEvent().getQMComponents().get(componentIndex);
            if (TextUtils.isEmpty(component.getIcon())
                    || !component.isVisible()
                    || component.getName().contains("AddRemoveMySchedule")
                    || component.getName().contains("Collateral")
                    || component.getTitle().contains("COMPONENT NAME")) {
                invisibleIcons = invisibleIcons + 1;
                continue;
            }

            // Inflated without a parent; MainIconPageFragment later attaches it to a row.
            ViewGroup main_icon_layout = (ViewGroup) mLayoutInflater.inflate(R.layout.main_icon, null);
            mainIconButton = (ImageButton) main_icon_layout.findViewById(R.id.main_icon_image);
            ViewGroup mainIconLayout = main_icon_layout;

            // Components that provide notifications get a badge on their button, and the provider
            // is handed the accessor; the badge is shown only when the notification text is
            // non-empty.
            if(component instanceof QMNotificationProvider){
                QMNotificationProvider provider = (QMNotificationProvider) component;
                String text = provider.getNotificationText();
                // create a badge badgeAccessor from provider data
                BadgeAccessor badgeAccessor = new BadgeAccessor(getContext(), mainIconButton, styleSheet.getNavigationTextColor());
                badgeAccessor.setBadgeText(text);
                //set as badge accessor for component
                provider.setBadgeAccessor(badgeAccessor);
                //show it
                if(!TextUtils.isEmpty(text)) {
                    badgeAccessor.showBadge();
                }else{
                    badgeAccessor.hideBadge();
                }
            }

            mainIconTextView = (TextView) main_icon_layout.findViewById(R.id.main_icon_name);
            TextUtility.setTextColor(mainIconTextView, styleSheet.getNavigationTextColor());
            TextUtility.setTextTypeFace(mainIconTextView,styleSheet.getSansSerifLightTypeface());

            if (component.getIcon() == null) {
                QL.with(qmContext, this).d("The component ICON IS NULL for the component =" + component.toString());
            } else if (component.getIcon().equals("")) {
                QL.with(qmContext, this).d("Icon not found for " + component.getName());
            } else {
                Drawable drawable = DrawableUtility.getDrawable(getContext(), component.getIcon(),
                        R.drawable.icon, qmQuickEvent.getQMContext());
                if (drawable != null) {
                    mainIconButton.setBackgroundDrawable(drawable);
                }
                mainIconTextView.setText(component.getTitle());

                // Tag the layout with the component title
                mainIconLayout.setTag(component.getTitle());

                // set the component's click listener on the layout, text and button
                View.OnClickListener onClickListener = mMainIconOnClickListener.getMainIconClickListener(component);
                mainIconLayout.setOnClickListener(onClickListener);
                mainIconTextView.setOnClickListener(onClickListener);
                mainIconButton.setOnClickListener(onClickListener);

                // Only icons reaching this branch are added, so list order is the on-screen order
                // across pages.
                this.mainIconViews.add(mainIconLayout);
            }


        }
        return mainIconViews;
    }

	private int getMainScreenPixelsAvailable() {
        // A computed value of zero cannot be told apart from not computed, so it would be
        // recomputed on every call.
        if (mPixelsAvailable != 0) {
            return mPixelsAvailable;
        }

        // If the main screen header exists, subtract off its height
        mPixelsAvailable = ActivityUtility.getWindowHeight(getContext()) - getMainLogoHeight();

        // If there are enough main icons to get to a second page, subtract off
        // the ViewPager indicator height,
        // otherwise make it invisible
        boolean showIndicator = qmQuickEvent.getQMComponents().size() > ActivityUtility.getTotalNumberOfIconsPerPage(getContext());
        // Compares the total component count, hidden ones included, with icons per page; when it
        // fails the dots are made INVISIBLE, so they keep their space.
        if(showIndicator) {
            mPixelsAvailable -= mIndicator.getLayoutParams().height;
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }

        if(mBannerAdImageView != null){
            // Removes the banner's layout height plus a 20 pixel gap whenever the view exists,
            // regardless of its visibility. Example: window 1920, logo 300, indicator 40 and
            // banner 100 give 1920 - 300 - 40 - 120 = 1460.
            mPixelsAvailable -= (mBannerAdImageView.getLayoutParams().height + 20);
        }

        return mPixelsAvailable;
    }

    /**
     * Returns the header drawable's intrinsic height, or the view background's when no drawable is
     * set; this is the image size, not the view's laid-out height.
     */
    private int getMainLogoHeight() {
        int mainLogoHeight = 0;
        if(mMainHeaderView.getDrawable()!= null){
            mainLogoHeight = mMainHeaderView.getDrawable().getIntrinsicHeight();
        }else{
            Drawable background = mMainHeaderView.getBackground();
            mainLogoHeight = background.getIntrinsicHeight();
        }

        return mainLogoHeight;
    }

	/*
	 * BANNER AD CONTROLS
	 * */
	@Override
	public void onBannerAdClick(String location, String adName, String secondaryAnalytics) {
	}

	@Override
	public void onBannerAdChange(String adName) {
		// A change is reported only when more than one banner exists.
		if(shouldReportBannerAnalytics()){
			reportAnalyticsWithName(QMBannerAdsComponent.getComponentName(), "details:primary", adName, "HomeView");
		}
	}
	/**
	 * Called from onStart and onDataUpdate; does nothing when no controller was created.
	 */
	private void restartBannerAds(){
		if(mBanners != null){
			mBanners.startRotate();
		}
	}

    public void onDataUpdate() {
    	restartBannerAds();
    	// After a data update, the beacons component is refreshed if it is configured.
    	QMBeaconsComponent beac = (QMBeaconsComponent) qmQuickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
    	if(beac != null){
    		beac.refresh();
    	}

    }

    public void onConfigUpdate() {
        refresh();
    }

	@Override
	public String getOnBannerAdClickAnalyticsEvent() {
		return "HomeView";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			// Written under the same key onActivityCreated reads back on restore.
			outState.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, mMainIconPager.getCurrentItem());
		}
	}

	/**
	 * Looks the banner component up by name and returns true only when its listing has more than
	 * one row; the cursor is closed before returning.
	 */
	private boolean shouldReportBannerAnalytics(){
		boolean answer = false;
		QMBannerAdsComponent comp = (QMBannerAdsComponent) getQMQuickEvent().getQMComponentsByName().get(QMBannerAdsComponent.getComponentName());
		if(comp != null){
			Cursor bannerAdCursor = comp.getBannerAdDAO().getListingData();
			if (bannerAdCursor.getCount() > 1) {
				answer = true;
			}
			bannerAdCursor.close();
		}
		return answer;
	}
}
