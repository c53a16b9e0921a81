/*
 * Declares the storage contract for last-server-update timestamps, each kept under an account id,
 * a type string and an attendee id, plus a call that removes them all; the enum names the update
 * kinds.
 */
package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMLastServerUpdate;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class LastServerUpdateDAO extends QMBaseDAO<QMLastServerUpdate>{

	public LastServerUpdateDAO(QMContext qmco, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
		super(qmco, qmLocaleAccessor, dbManager);
	}

	public abstract long getLastServerUpdate(String accountID, String type, String eventAttendeeId);

	public abstract void clearTable();

	/**
	 * Named update kinds; the methods themselves take the type as a plain String.
	 */
	public enum LASTSERVERUPDATE_TYPE{
		messaging,
		myNotes,
		quickMeeting,
		dbUpdate,
		survey,
		project;
	}

	public abstract void setLastServerUpdate(String accountID, String type, String eventAttendeeId, long time);

}
