/*
 * Reads the current attendee's favourite documents through the shared favourites query in the base
 * class. It fills in document-specific arguments: the "publish" value and the Documents columns
 * used to order the rows. The text columns, categoryType and title, are wrapped with
 * QMDatabaseQuery.noCase.
 */
package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.dao.MyFavoriteBaseDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyDocumentDAOImpl extends MyFavoriteBaseDAO implements
        MyDocumentDAO {

    public MyDocumentDAOImpl(QMContext mQMContext,
            QMLocaleAccessor localeAccessor,
            QMDatabaseManager mQMDAOLookUpManager) {
        super(mQMContext, localeAccessor, mQMDAOLookUpManager);
    }

    @Override
    public Cursor getFavouritesWithTable(String objectType, String table,
            String column, String attendeeId) {
        // The caller's objectType, table, column and attendeeId pass through unchanged; the
        // ordering keys follow in the order categoryTypeOrder, categoryType, sortOrder, title.
        return super.getFavouritesWithTable(objectType, table, column,
                attendeeId,
                "publish",
                "Documents.categoryTypeOrder",
                QMDatabaseQuery.noCase("Documents.categoryType"),
                "Documents.sortOrder",
                QMDatabaseQuery.noCase("Documents.title"));
    }


}
