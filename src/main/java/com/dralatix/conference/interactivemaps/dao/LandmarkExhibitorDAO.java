/*
 * Supplies the exhibitor link table and column for landmark lookups and sorts landmark-linked
 * exhibitors by company name.
 */
package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class LandmarkExhibitorDAO extends LandmarkObjectBaseDAO {


    /**
     * Takes the filterable DAO before the database manager, the reverse of LandmarkEventDAO's
     * order, and swaps them when calling super.
     */
    public LandmarkExhibitorDAO(QMQuickEvent qmQuickEvent, LandmarkFilterableDAO landmarkFilterableDAO,  QMDatabaseManager dbManager) {
        super(qmQuickEvent, dbManager, landmarkFilterableDAO);
    }

    @Override
    public String getLandmarkLinkColumnName() {
        return "exhibitorId";
    }

    @Override
    public String getLandmarkLinkTableName() {
        return "LandmarkExhibitorLinks";
    }

    @Override
    public QMDatabaseQuery getListingDataAssociatedWithLandmarkAndMapQuery(){
        QMDatabaseQuery querySetup = super.getListingDataAssociatedWithLandmarkAndMapQuery();
        // Company names are compared upper-cased, so case does not affect the order.
        querySetup.setOrderBy(QMDatabaseQuery.upperFunction(QMDatabaseQuery.createParameter("Exhibitors", "company")));

        return querySetup;
    }

}
