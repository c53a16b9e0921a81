/*
 * Lets a host ask whether any banners exist, then start and stop their rotation through the one
 * view.
 */
package com.dralatix.conference.bannerads.view;

/**
 * Rotates the banner ads of an event through one image view. Created by
 * QMBannerAdsComponent.createBannerAdController.
 */
public interface BannerAdController {

	boolean hasBannersToLoad();

	void startRotate();

	void stopRotate();
}
