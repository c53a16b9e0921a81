package com.dralatix.conference.contactexchange.dao;

import android.database.Cursor;

import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyContactExchangeDAO extends QMBaseDAO<QMMyContactExchange>{

    /**
     * Create a new MyContactExchange DAO
     *
     * @param dbContext
     *            Database Context
     * @param qmLocale
     *            Interface to access the configuration properties
     * @param dbManager
     *            To check out databases from
     */
    public MyContactExchangeDAO(QMContext dbContext,
                                QMLocaleAccessor qmLocale,
                                QMDatabaseManager dbManager) {
        super(dbContext, qmLocale, dbManager);
    }

    /**
     * Returns a cursor over the Attendees rows of the contacts the given attendee has exchanged
     * with.
     */
    public abstract Cursor getMyContactExchangeContacts(String attendeeId);

    /**
     * Looks up the exchange row for this requestee and attendee pair; the result may not exist
     * yet.
     */
    public abstract QMMyContactExchange init(String requesteeAttendeeId,
                                             String attendeeId);

    /**
     * True when the attendee has at least one active exchange with an active attendee.
     */
    public abstract boolean hasExchangedContacts(String attendeeId);

}
