/*
 * A mutable holder for one drawer row. A row either holds a component, which supplies its own
 * title, icon and notification text, or it holds a fixed title, icon resource and section title.
 * Most setters return this so they can be chained; setQPComponent returns void and cannot end a
 * chain.
 */
package com.dralatix.conference.start.adapter;

import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMNotificationProvider;

public class DrawerItem {

	private String title;
	private int iconResId;
	private int secondaryResId;
	private String sectionTitle;
	private Bundle extras;
	private QMComponent qpComponent;

	public DrawerItem() {
	}

	public String getTitle() {
		return title;
	}

	public DrawerItem setTitle(String title) {
		this.title = title;
		return this;
	}

	public int getIconResId() {
		return iconResId;
	}

	public DrawerItem setIconResId(int iconResId) {
		this.iconResId = iconResId;
		return this;
	}

	public int getSecondaryResId() {
		return secondaryResId;
	}

	public DrawerItem setSecondaryResId(int secondaryResId) {
		this.secondaryResId = secondaryResId;
		return this;
	}

	public Bundle getExtras() {
		return extras;
	}

	public DrawerItem setExtras(Bundle extras) {
		this.extras = extras;
		return this;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public DrawerItem setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
		return this;
	}

	public QMComponent getQPComponent() {
		return qpComponent;
	}

	public void setQPComponent(QMComponent qpComponent) {
		this.qpComponent = qpComponent;
	}

	public String getNotificationText() {
		String notificationText = null;
		// Notification text comes only from a component that implements QMNotificationProvider; a
		// null component or any other type yields null.
		if (qpComponent != null && qpComponent instanceof QMNotificationProvider) {
			QMNotificationProvider qpNotificationProvider = (QMNotificationProvider) qpComponent;
			notificationText = qpNotificationProvider.getNotificationText();
		}
		return notificationText;
	}

}
