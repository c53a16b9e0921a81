/*
 * Contract for components that show a count on a badge: the number, its text overall or per tab,
 * and the badge accessor that shows it.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.start.view.BadgeAccessor;

/**
 * A component that shows a count (such as unread messages) on its badge.
 */
public interface QMNotificationProvider {

	public int getNotificationValue();

	/**
	 * The count as shown on the badge, "" when there is nothing to show.
	 */
	public String getNotificationText();

	/**
	 * The text for one tab of the component.
	 */
	public String getNotificationTextByPosition(int pos);

	/**
	 * The accessor is set from outside and read back, so the component can update the badge it was
	 * given.
	 */
	public BadgeAccessor getBadgeAccessor();

	public void setBadgeAccessor(BadgeAccessor accessor);

}
