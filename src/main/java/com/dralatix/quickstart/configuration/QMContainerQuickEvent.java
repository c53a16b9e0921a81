/*
 * Contract for the container app as a quick event: container and container-login flags, a QR-code
 * flag that can be changed, the container app id and the notification provider for its badges.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.conference.container.QMContainerNotificationProvider;

/**
 * The container app: the quick event that lists and launches the other events.
 */
public interface QMContainerQuickEvent extends QMQuickEvent {

	/**
	 * True when the app is of the multi-event type.
	 */
	public boolean isContainerEnabled();

	/**
	 * True when the logon component logs on at container level.
	 */
	public boolean isContainerLoginEnable();

	/**
	 * Read and written as a pair, so the QR-code option can be switched after the XML has been
	 * loaded.
	 */
	public boolean isContainerQRCodeEnabled();

	public void setContainerQRCodeEnabled(boolean isContainerQRCodeEnabled);

	public void setContainerAppId(String appId);

	public QMContainerNotificationProvider getNotificationProvider();

}
