/*
 * Abstract DAO for UiStrings records that adds one lookup, getValue, mapping a string key to its
 * stored text; LocalerCore calls it through UIStringDAOImpl.
 */
package com.dralatix.quickstart.localization;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class UIStringDAO extends QMBaseDAO <QMUiString>{

    public UIStringDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager ) {
        super(qmContext, localeAccessor, databaseManager);
    }

	public abstract String getValue(String key);

}
