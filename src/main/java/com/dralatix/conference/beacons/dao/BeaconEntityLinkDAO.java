/*
 * Declares lookups that return raw cursors of beacon-to-entity link rows for a beacon's uuid,
 * major and minor numbers, on top of the base DAO typed to QMBeaconEntityLink. The object type
 * name it reports is "BeaconEntityLinks".
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class BeaconEntityLinkDAO extends
		QMBaseDAO<QMBeaconEntityLink> implements QMObjectTypeNameProvider {
	
	public BeaconEntityLinkDAO(QMContext context, QMLocaleAccessor localeProvider,
			QMDatabaseManager databaseManager) {
		super(context, localeProvider, databaseManager);
	}
	
	abstract public Cursor getBeaconEntitiesForIdentifiers(String uuid, String major, String minor);
	
    /**
     * Integer overload for callers holding numeric major and minor values.
     */
    abstract public Cursor getBeaconEntitiesForIdentifiers(String uuid, int major, int minor);
    
    @Override
    public String getObjectTypeName() {
        return "BeaconEntityLinks";
    }
	

}
