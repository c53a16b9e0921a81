/*
 * Abstract data access for QMVideo rows: it reports the Videos table name as its object type name
 * and adds a title search that subclasses such as VideoDAOImpl must supply as a cursor.
 */
package com.dralatix.conference.videos.dao;

import android.database.Cursor;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class VideoDAO extends QMBaseDAO<QMVideo> implements QMObjectTypeNameProvider {
	
    public VideoDAO(QMContext context, QMLocaleAccessor locale, QMDatabaseManager dBManager) {
    	super(context, locale, dBManager);
    }
    
    @Override
    public String getObjectTypeName() {
	 	return QMVideo.TABLE_NAME;
    }
    
    public abstract Cursor getVideosByTitle(String query);
}
