/*
 * Supplies the DAO contract for one model type: the init overloads each build a single T from
 * different inputs, and a cursor from getListingData can be passed to convertToList.
 */
package com.dralatix.core.data;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Data access for one model type: builds models from rows, ids or cursors and lists the rows.
 */
public interface QMDAO<T> {

    T init();

    T init(Cursor cursor);

    T init(Cursor cursor, int position);

    T init(String id);

    T init(long id);

    Cursor getListingData();

    ArrayList<T> convertToList(Cursor cursor);
}
