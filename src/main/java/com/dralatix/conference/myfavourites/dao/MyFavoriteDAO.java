/*
 * Adds lookups keyed by attendee, object type and object id to the generic QMDAO; one init reads a
 * stored row and the other builds a new unsaved one.
 */
package com.dralatix.conference.myfavourites.dao;

import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.data.QMDAO;
import com.dralatix.core.database.QMObject;

/**
 * Favourites of one attendee (MyFavorites table of UserInfoDB), told apart by object type.
 */
public interface MyFavoriteDAO extends QMDAO<QMMyFavorite> {

    /**
     * The active favourite of the attendee for that object, or an empty record.
     */
    QMMyFavorite init(String objectId, String attendeeId, String objectType);

    /**
     * A new, unsaved favourite of the attendee for the object.
     */
    QMMyFavorite init(QMObject object, String attendeeId, String objectType);

    /**
     * The parameter order differs from init: the attendee id comes first and the object id last.
     */
    boolean isMyFavouriteInDB(String attendeeId, String objectType, String objectId);
}
