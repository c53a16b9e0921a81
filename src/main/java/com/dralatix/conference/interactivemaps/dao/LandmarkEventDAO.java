/*
 * Supplies the event-specific link table and column for landmark lookups and sorts landmark-linked
 * events chronologically.
 */
package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class LandmarkEventDAO extends LandmarkObjectBaseDAO {

    public LandmarkEventDAO(QMQuickEvent qmQuickEvent, QMDatabaseManager dbManager, LandmarkFilterableDAO landmarkFilterableDAO) {
        super(qmQuickEvent, dbManager, landmarkFilterableDAO);
    }

    /**
     * Column of the link table that holds the event id.
     */
    @Override
    public String getLandmarkLinkColumnName() {
        return "eventId";
    }

    @Override
    public String getLandmarkLinkTableName() {
        return "LandmarkEventLinks";
    }

    @Override
    public QMDatabaseQuery getListingDataAssociatedWithLandmarkAndMapQuery(){
        QMDatabaseQuery querySetup = super.getListingDataAssociatedWithLandmarkAndMapQuery();
        // Sorts by date, then start time, then end time. Remaining ties are broken by the
        // upper-cased title, so titles compare without regard to case.
        querySetup.setOrderBy(QMDatabaseQuery.createParameter("Events", "eventDate"),
                              QMDatabaseQuery.createParameter("Events", "startTime"),
                              QMDatabaseQuery.createParameter("Events", "endTime"),
                              QMDatabaseQuery.upperFunction(QMDatabaseQuery.createParameter("Events", "title")));

        return querySetup;
    }

}
