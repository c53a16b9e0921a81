/*
 * Declares the key/value settings store built on QMSettings models; subclasses add a factory that
 * builds a new setting from its id and value.
 */
package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SettingsDAO extends QMBaseDAO<QMSettings> implements QMEventSharedPreferences {


	public SettingsDAO(QMContext qmco, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
        super(qmco, qmLocaleAccessor, dbManager);
    }
    
	protected abstract QMSettings init(String settingID, String value);
}
