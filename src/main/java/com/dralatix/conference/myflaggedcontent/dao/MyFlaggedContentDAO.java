/*
 * Offers overloads with and without an object type, so content can be found or flagged by attendee
 * and object id alone. The insertIfNotExist pair writes a row only when none exists, so flagging
 * twice adds nothing.
 */
package com.dralatix.conference.myflaggedcontent.dao;

import com.dralatix.conference.myflaggedcontent.model.QMMyFlaggedContent;
import com.dralatix.core.data.QMDAO;
import com.dralatix.core.database.QMObject;

/**
 * Content the user has reported (MyFlaggedContent table of UserInfoDB), so that it stays hidden
 * from that user.
 */
public interface MyFlaggedContentDAO extends QMDAO<QMMyFlaggedContent> {

    /**
     * Takes the object id first, whereas the two-argument forms and the lookups take the attendee
     * id first.
     */
    QMMyFlaggedContent init(String objId, String attendeeId, String objectType);

    QMMyFlaggedContent init(QMObject qmObject, String attendeeId, String objectType);

    QMMyFlaggedContent init(String attendeeId, String objId);

    QMMyFlaggedContent lookup(String attendeeId, String objId);

    boolean isMyFlaggedContentInDB(String attendeeId, String objectType, String objId);

    boolean isMyFlaggedContentInDB(String attendeeId, String objId);

    /**
     * @return true when a new row was written, false when the content was already flagged
     */
    boolean insertIfNotExist(String attendeeId, String objectType, QMObject qmObject);

    boolean insertIfNotExist(String attendeeId, String objId);
}
