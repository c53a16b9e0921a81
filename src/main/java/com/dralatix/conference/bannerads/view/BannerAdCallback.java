/*
 * Contract between a banner rotator and its host: each ad change and each opened ad arrive by
 * name, and the host supplies the click analytics text.
 */
package com.dralatix.conference.bannerads.view;

/**
 * Told by a BannerAdController when it shows or opens an ad.
 */
public interface BannerAdCallback {

	void onBannerAdChange(String adName);

	void onBannerAdClick(String location, String adName, String secondaryAnalytics);

	/** The analytics description reported with a banner click. */
	String getOnBannerAdClickAnalyticsEvent();
}
