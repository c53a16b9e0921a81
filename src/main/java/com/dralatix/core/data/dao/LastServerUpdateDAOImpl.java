/*
 * Stores and reads last-server-update timestamps in the LastServerUpdates table of UserInfoDB. The
 * setter and the getter each build a QMLastServerUpdate keyed by account, type and attendee, use
 * it once and invalidate it, so no model object outlives a call. clearTable deletes every row with
 * raw SQL.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMLastServerUpdate;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LastServerUpdateDAOImpl extends LastServerUpdateDAO {

	
	public LastServerUpdateDAOImpl(QMContext qmco, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
		super(qmco, qmLocaleAccessor,dbManager);
	}

	/**
	 * Builds the model for one account/type/attendee key; the read and write paths both go through
	 * here, so they address the same row.
	 */
	public QMLastServerUpdate init(String eventAccountId, String type, String eventAttendeeId) {
		return new QMLastServerUpdate(getDbContext(),getDBManager(),  eventAccountId,  type,  eventAttendeeId);
	}
	
	@Override
	public QMLastServerUpdate init() {
		return new QMLastServerUpdate(getDbContext(),getDBManager());
	}

	@Override
	public QMLastServerUpdate init(Cursor cursor) {
		return new QMLastServerUpdate(getDbContext(),getDBManager(),  cursor);
	}

	@Override
	public QMLastServerUpdate init(Cursor cursor, int position) {
		return new QMLastServerUpdate(getDbContext(),getDBManager(),  cursor,  position);
	}

	@Override
	public QMLastServerUpdate init(String dbID) {
		return new QMLastServerUpdate(getDbContext(),getDBManager(),  dbID);
	}
	@Override
	public QMLastServerUpdate init(long dbId) {
		return new QMLastServerUpdate(getDbContext(),getDBManager(),  dbId);
	}
	
	/**
	 * Returns every column of every row, with no filter or ordering set; the caller closes the
	 * cursor.
	 */
	@Override
	public Cursor getListingData() {
		QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("LastServerUpdates");
		Cursor cursor = query.execute();
		return cursor;
	}

	
	@Override
	public void setLastServerUpdate(String eventAccountId, String type, String eventAttendeeId, long time) {
		QMLastServerUpdate lastServerUpdate = init(eventAccountId,type,eventAttendeeId);
		lastServerUpdate.setLastServerUpdateTimestamp(time);
		// A failed save is only logged, so the caller cannot tell that the timestamp was not
		// stored.
		try{
			lastServerUpdate.save();
		} catch (Exception e){
			QL.with(getQMContext(), this).e( String.format("Could not save last update timestamp for type=%s and time %s", type, ""+lastServerUpdate) );
		}
		// Runs whether or not the save succeeded, because it sits after the try block.
		lastServerUpdate.invalidate();
	}

	@Override
	public long getLastServerUpdate(String eventAccountId, String type, String eventAttendeeId) {
		long timeStamp = 0;
		QMLastServerUpdate lastServerUpdate = init(eventAccountId,type,eventAttendeeId);
		// The initial 0 is always replaced by whatever the model reports for this key.
		timeStamp = lastServerUpdate.getLastServerUpdateTimestamp();
		lastServerUpdate.invalidate();
		return timeStamp;
	}
	
	@Override
	public void clearTable(){
		String sql2 = String.format("DELETE FROM %s ", "LastServerUpdates");

		QMDatabase db = getDBManager().getQMDatabase(getDbContext(),"UserInfoDB" );
		// Errors are printed and swallowed; on failure the table keeps its rows.
		try {
			db.execSQL(sql2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
