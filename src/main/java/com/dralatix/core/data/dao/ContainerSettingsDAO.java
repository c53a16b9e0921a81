/*
 * Abstract settings DAO for QMContainerSettings records that also acts as
 * QMEventSharedPreferences. Typed key/value reads and writes are thus served through the data
 * layer.
 */
package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class ContainerSettingsDAO extends QMBaseDAO<QMContainerSettings> implements QMEventSharedPreferences {


    public ContainerSettingsDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * Builds a record for a new setting id with its value. Used when no record for that id exists
     * yet.
     */
    protected abstract QMContainerSettings init(String settingId, String value);
}
