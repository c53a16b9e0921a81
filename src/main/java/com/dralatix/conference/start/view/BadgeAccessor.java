/*
 * Wraps one BadgeView attached to a given view. The constructor sets its position and background
 * color, and the setters pass text, size, colors, margins and visibility straight through to it.
 */
package com.dralatix.conference.start.view;

import android.content.Context;
import android.view.View;

import com.viewbadger.BadgeView;

public class BadgeAccessor {
	
	/**
	 * Assigned only in the constructor; setBadgeText, showBadge and hideBadge check it for null,
	 * and the other setters do not.
	 */
	private BadgeView badgeView;

	public BadgeAccessor(Context context, View view, int color){
		badgeView = new BadgeView(context, view);
		badgeView.setBadgePosition(2);
		badgeView.setBadgeBackgroundColor(color);
	}
	
	public void setBadgeText(String text) {
		if(badgeView != null){
			badgeView.setText(text);
		}
	}
	
	public void showBadge() {
		if(badgeView != null){
			badgeView.show();
		}
	}
	
	public void hideBadge() {
		if(badgeView != null){
			badgeView.hide();
		}
	}

	public void setBadgeTextSize(float size) {
		badgeView.setTextSize(size);
	}

	public void setBadgeTextColor(int color) {
		badgeView.setTextColor(color);
	}

	public void setBadgeBackground(int color) {
		badgeView.setBadgeBackgroundColor(color);
	}

	public void setBadgeMargins(int width, int height) {
		badgeView.setBadgeMargin(width, height);
	}
	
}
