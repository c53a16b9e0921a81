/*
 * Declares the base DAO for QMMyBeaconEntityLink rows plus one lookup by attendee and item id.
 * Unlike the other beacon DAOs, it does not implement QMObjectTypeNameProvider.
 */
package com.dralatix.conference.beacons.dao;

import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyBeaconEntityLinkDAO extends
		QMBaseDAO<QMMyBeaconEntityLink> {
	
	public MyBeaconEntityLinkDAO(QMContext context, QMLocaleAccessor localeProvider, QMDatabaseManager databaseManager) {
		super(context, localeProvider, databaseManager);
	}

	/**
	 * Attendee id comes first, item id second.
	 */
	abstract public QMMyBeaconEntityLink getMyBeaconEntityLink(
			String attendeeId, String itemId);

}
