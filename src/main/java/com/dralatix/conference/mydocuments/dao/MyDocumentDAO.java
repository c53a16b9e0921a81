package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.dao.MyFavoriteDAO;

/**
 * The user's saved documents: favourites joined with the Documents table.
 */
public interface MyDocumentDAO extends MyFavoriteDAO {

    /**
     * Active favourites of the given object type joined with the table on the given column, for
     * the attendee, in document order.
     */
    Cursor getFavouritesWithTable(String objectType, String table, String column, String attendeeId);
}
