package com.dralatix.conference.myexhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.dao.MyFavoriteDAO;

/**
 * The user's saved exhibitors: favourites joined with the Exhibitors table.
 */
public interface MyExhibitorsDAO extends MyFavoriteDAO {

    /**
     * Active favourites of the given object type joined with the table on the given column, for
     * the attendee, by company name.
     */
    Cursor getFavouritesWithTable(String objectType, String table, String column, String attendeeId);
}
