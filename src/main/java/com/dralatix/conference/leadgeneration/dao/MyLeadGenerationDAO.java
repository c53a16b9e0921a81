/*
 * Abstract DAO for the user's lead rows. It adds two things to the base DAO: a per-attendee
 * contact listing and a lookup by requestee and attendee pair. Construction only passes the
 * context, locale accessor and database manager on to QMBaseDAO.
 */
package com.dralatix.conference.leadgeneration.dao;

import android.database.Cursor;

import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyLeadGenerationDAO extends QMBaseDAO<QMMyLeadGeneration> {

    public MyLeadGenerationDAO(QMContext dbContext, QMLocaleAccessor qmLocale, QMDatabaseManager dbManager) {
        super(dbContext, qmLocale, dbManager);
    }

    /**
     * Returns a cursor over the Attendees rows of the leads the given attendee has captured.
     */
    public abstract Cursor getMyLeadGenerationContacts(String attendeeId);

    /**
     * Looks up the active lead row for this requestee and attendee pair; the result may not exist.
     */
    public abstract QMMyLeadGeneration init(String requesteeAttendeeId, String attendeeId);
}
