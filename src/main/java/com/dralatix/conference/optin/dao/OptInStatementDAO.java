/*
 * Fixes the object type name to the statements table and declares one extra query,
 * hasOptInStatement. Building objects and the listing query are left to a subclass,
 * OptInStatementDAOImpl here.
 */
package com.dralatix.conference.optin.dao;

import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the OptInStatements table.
 */
public abstract class OptInStatementDAO extends QMBaseDAO<QMOptInStatement> implements QMObjectTypeNameProvider {

    public OptInStatementDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }

    @Override
    public String getObjectTypeName() {
        return QMOptInStatement.TABLE_NAME;
    }

    /**
     * True when at least one active statement is stored.
     */
    public abstract boolean hasOptInStatement();
}
