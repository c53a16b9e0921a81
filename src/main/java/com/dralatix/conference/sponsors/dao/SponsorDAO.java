/*
 * Abstract sponsor DAO. It adds a fixed object type name and a name-filter query to QMBaseDAO's
 * mapping and listing contract.
 */
package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SponsorDAO extends QMBaseDAO<QMSponsor> implements QMObjectTypeNameProvider{

    public SponsorDAO(QMContext context, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(context, qmLocaleAccessor, databaseManager);
    }

    @Override
    public String getObjectTypeName() {
        // Reported through QMObjectTypeNameProvider.
        return "Sponsor";
    }

    /**
     * Both adapters call getCount on the result straight away, so implementations must not return
     * null.
     */
    public abstract Cursor getSponsorsListFilterByName(String sponsorsFilterText);
}
