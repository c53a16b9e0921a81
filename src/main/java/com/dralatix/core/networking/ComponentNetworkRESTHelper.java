package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Base class for a REST API helper to access component specific APIs
 */
public abstract class ComponentNetworkRESTHelper<T extends QMComponent> extends BaseNetworkHelper {

	/**
	 * The component this REST helper represents
	 */
	protected T qmComponent;

	/**
	 * Default constructor
	 */
	public ComponentNetworkRESTHelper(QMQuickEvent event, T qmComponent) {
		super(event);
		this.qmComponent = qmComponent;
	}

	/**
	 * The component specific path to be used to connect with the QPSS.
	 * @return String representing the path
	 */
	public abstract String getRESTComponentPath();

	/**
	 * Returns the base component URL (REST URL, component key and version).
	 */
	public String getFullComponentRESTURL() {
		// Builds "<REST url>/component/<key>/<version>". For example, key "agenda" with version 3
		// gives ".../component/agenda/3".
		StringBuilder builder = new StringBuilder();
		builder.append(mQuickEvent.getRESTUrl());
		builder.append("/component");
		builder.append("/");
		builder.append(qmComponent.getKey());
		builder.append("/");
		builder.append(qmComponent.getVersion());
		return builder.toString();
	}

	/**
	 * Returns the QMComponent object representing the QMComponent for this REST helper
	 * @return QMComponent object
	 */
	public T getQMComponent() {
		return qmComponent;
	}

}
