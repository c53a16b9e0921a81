/*
 * Abstract data-access base for info booths that ties the object type name to the InfoBooths table
 * and leaves row mapping and queries to subclasses.
 */
package com.dralatix.conference.infobooths.dao;

import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class InfoBoothDAO extends QMBaseDAO<QMInfoBooth> implements QMObjectTypeNameProvider{

    public InfoBoothDAO(QMContext context, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(context, qmLocaleAccessor, qmDatabaseManager);
    }

	@Override
	public String getObjectTypeName() {
		// The same constant the model's getTableName returns, so type name and table stay in step.
		return QMInfoBooth.TABLE_NAME;
	}
}
