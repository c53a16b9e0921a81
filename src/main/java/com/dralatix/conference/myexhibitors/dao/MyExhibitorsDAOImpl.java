package com.dralatix.conference.myexhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.dao.MyFavoriteBaseDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyExhibitorsDAOImpl extends MyFavoriteBaseDAO implements MyExhibitorsDAO {

    public MyExhibitorsDAOImpl(QMContext context, QMLocaleAccessor configurationAccessor,
                               QMDatabaseManager dbManager) {
        super(context, configurationAccessor, dbManager);
    }

    @Override
    public Cursor getFavouritesWithTable(String objectType, String table,
                                         String column, String attendeeId) {
        // The fourth argument lands in the attendeeId parameter, so the attendeeId value filters
        // MyFavorites.attendeeId; the empty qmActiveColumn skips the extra active check, and rows
        // are sorted by company name without case.
        return getFavouritesWithTable(objectType, table, column, attendeeId, "", QMDatabaseQuery.noCase("Exhibitors.company"));
    }

}
