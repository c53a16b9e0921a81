/*
 * Abstract base for track data access that adds the quick event to what QMBaseDAO holds, so
 * subclasses can reach event-wide services such as the user manager when building queries.
 */
package com.dralatix.conference.tracks.dao;

import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public abstract class TrackDAO extends
		QMBaseDAO<QMTrack> {

	protected QMQuickEvent qmQuickEvent;
	
	public TrackDAO(QMContext qmContext,
			QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager, QMQuickEvent qmQuickEvent) {
		super(qmContext, qmLocaleAccessor, qmDatabaseManager);
		this.qmQuickEvent = qmQuickEvent;
	}

}
