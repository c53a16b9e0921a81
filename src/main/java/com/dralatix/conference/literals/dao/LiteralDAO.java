/*
 * Declares the DAO for the Literals table. The base class takes the context, locale accessor and
 * database manager passed in, and subclasses supply the queries, including the key lookup below.
 */
package com.dralatix.conference.literals.dao;

import com.dralatix.conference.literals.model.QMLiteral;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Access to the event's Literals table: texts and switches configured per event under a key.
 */
public abstract class LiteralDAO extends QMBaseDAO<QMLiteral> {

    /**
     * All three arguments go straight to QMBaseDAO.
     */
    public LiteralDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * The Android text of the active literal with this key, or its default text when the Android
     * one is empty; null when there is no such literal.
     */
    public abstract String getLiteralStringByKey(String literalKey);
}
