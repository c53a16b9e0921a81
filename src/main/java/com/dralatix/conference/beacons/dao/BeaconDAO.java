/*
 * Declares the beacon lookups a concrete data access class must supply, on top of the shared base
 * DAO typed to QMBeacon. It reports "Beacons" as its object type name, and construction only
 * forwards the context, locale accessor and database manager.
 */
package com.dralatix.conference.beacons.dao;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class BeaconDAO extends QMBaseDAO<QMBeacon>
		implements QMObjectTypeNameProvider {
	
	public BeaconDAO(QMContext context, QMLocaleAccessor localeProvider, QMDatabaseManager databaseManager) {
		super(context, localeProvider, databaseManager);
	}
	
	/**
	 * Implementations find one beacon from the three identifiers it advertises.
	 */
	abstract public QMBeacon getBeaconFromIds(String uuid, String major,
			String minor);
	
	abstract public QMBeacon getBeaconFromId(String beaconId);
	
	@Override
	public String getObjectTypeName() {
		return "Beacons";
	}

}
