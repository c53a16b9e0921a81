/*
 * Abstract base DAO that binds the generic DAO to the disclaimer model and reports the Disclaimers
 * table as its object type name; column lists, object construction and queries are supplied by
 * subclasses.
 */
package com.dralatix.conference.disclaimer.dao;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class DisclaimerDAO extends QMBaseDAO<QMDisclaimer> implements QMObjectTypeNameProvider {

    public DisclaimerDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }

    @Override
    public String getObjectTypeName() {
        return QMDisclaimer.TABLE_NAME;
    }
}
