package com.dralatix.conference.myflaggedcontent.dao;

import android.database.Cursor;

import com.dralatix.conference.myflaggedcontent.model.QMMyFlaggedContent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

/**
 * DAO for flagged-content rows; every query here reads the "UserInfoDB" database, the same one
 * QMMyFlaggedContent reports as its own.
 */
public class MyFlaggedContentDAOImpl extends QMBaseDAO<QMMyFlaggedContent> implements MyFlaggedContentDAO {
	public MyFlaggedContentDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(context, localeAccessor, dbManager);
	}

	/**
	 * Initializes an empty QMMyFlaggedContent
	 */

	@Override
	public QMMyFlaggedContent init() {
		return new QMMyFlaggedContent(getDbContext(), getDBManager());
	}

	/**
	 * Initializes a QMMyFlaggedContent with a given Cursor
	 * 
	 * @param cursor
	 */

	@Override
	public QMMyFlaggedContent init(Cursor cursor) {
		return new QMMyFlaggedContent(getDbContext(), getDBManager(), cursor);
	}

	/**
	 * Initializes a QMMyFlaggedContent with a given Cursor with a given
	 * position
	 * 
	 * @param cursor
	 * @param position
	 */

	@Override
	public QMMyFlaggedContent init(Cursor cursor, int position) {
		return new QMMyFlaggedContent(getDbContext(), getDBManager(), cursor, position);
	}

	/**
	 * Initializes a QMMyFlaggedContent with a given row id (string).
	 * 
	 * @param rowId
	 */

	@Override
	public QMMyFlaggedContent init(String rowId) {
		return new QMMyFlaggedContent(getDbContext(), getDBManager(), rowId);
	}

	/**
	 * Initializes a QMMyFlaggedContent with a given row id (long).
	 * 
	 * @param id
	 */
	@Override
	public QMMyFlaggedContent init(long id) {
		return new QMMyFlaggedContent(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData() {
		// Only rows with qmActive set to "1" are listed, so entries marked inactive stay stored
		// but drop out of the listing.
		QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB").setSelect("*")
				.setFrom(QMMyFlaggedContent.TABLE_NAME).setWhereClause("qmActive", "1");
		return query.execute();
	}

	/**
	 * Loads the flagged content for a given object and object type,
	 * restricted to the attendee when one is given
	 * 
	 * @param objId
	 * @param attendeeId
	 * @param objectType
	 */

	@Override
	public QMMyFlaggedContent init(String objId, String attendeeId, String objectType) {

		QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB").setSelect("*")
				.setFrom(QMMyFlaggedContent.TABLE_NAME).setWhereClause(QMMyFlaggedContent.ObjectId, objId)
				.setWhereClause(QMMyFlaggedContent.ObjectType, objectType);
		// An empty or null attendee id leaves the attendee filter off, so the match can be another
		// attendee's row for the same object and type.
		if (!TextUtility.isEmpty(attendeeId)) {
			query.setWhereClause(QMMyFlaggedContent.AttendeeId, attendeeId);
		}
		Cursor cursor = query.execute();
		// The returned object is built from the query cursor whether or not any row matched;
		// callers tell a miss by an empty object id.
		return init(cursor);
	}

	/**
	 * Creates a new, active flagged content entry for the given object,
	 * attendee and object type
	 * 
	 * @param qmObject
	 * @param attendeeId
	 * @param objectType
	 */

	@Override
	public QMMyFlaggedContent init(QMObject qmObject, String attendeeId, String objectType) {
		QMMyFlaggedContent fc = init();
		fc.setAttendeeId(attendeeId);
		fc.setMyFlaggedContentObjectId(qmObject.getObjectId());
		fc.setObjectType(objectType);
		// Each new entry gets a random id; nothing here checks it against ids already stored.
		String id = String.valueOf(TextUtility.generateRandomString());
		fc.setMyFlaggedContentId(id);
		fc.setIsActive(true);
		return fc;
	}

	@Override
	public boolean isMyFlaggedContentInDB(String attendeeId, String objectType, String objId) {
		QMMyFlaggedContent fc = init(objId, attendeeId, objectType);
		// An empty object id on the loaded entry means no row matched the query.
		boolean inDB = !TextUtility.isEmpty(fc.getObjectId());
		// The entry is invalidated once the check is done, because callers here only receive the
		// boolean.
		fc.invalidate();
		return inDB;
	}

	@Override
	public boolean insertIfNotExist(String attendeeId, String objectType, QMObject qmObject) {
		// The new entry is built in memory first, and exists() decides whether it is saved.
		QMMyFlaggedContent nu = init(qmObject, attendeeId, objectType);

		if (!nu.exists()) {
			try {
				nu.save();
				return true;
			} catch (Exception e) {
				String message = "There was an error saving " + qmObject.getObjectId();
				QL.with(getQMContext(), this).e(message, e);
			}
		} else {
			String message = "Duplicate flagged content: " + qmObject.getObjectId() + " for attendee id:" + attendeeId;
			QL.with(getQMContext(), this).d(message);
		}
		return false;
	}

	@Override
	public boolean insertIfNotExist(String attendeeId, String objId) {
		// This overload stores no object type, so its entries carry only attendee and object id.
		QMMyFlaggedContent nu = init(attendeeId, objId);

		if (!nu.exists()) {
			try {
				nu.save();
				return true;
			} catch (Exception e) {
				String message = "There was an error saving " + objId;
				QL.with(getQMContext(), this).e(message, e);
			}
		} else {
			String message = "Duplicate flagged content: " + objId + " for attendee id:" + attendeeId;
			QL.with(getQMContext(), this).d(message);
		}
		return false;
	}

	/**
	 * Creates a new, active flagged content entry for the given attendee and
	 * object id
	 * 
	 * @param attendeeId
	 * @param objId
	 */

	@Override
	public QMMyFlaggedContent init(String attendeeId, String objId) {
		QMMyFlaggedContent fc = init();
		fc.setAttendeeId(attendeeId);
		fc.setMyFlaggedContentObjectId(objId);
		String id = String.valueOf(TextUtility.generateRandomString());
		fc.setMyFlaggedContentId(id);
		fc.setIsActive(true);
		return fc;
	}

	@Override
	public boolean isMyFlaggedContentInDB(String attendeeId, String objId) {
		// Unlike the three-argument check, this lookup ignores object type, so a row of any type
		// for the object counts.
		QMMyFlaggedContent fc = lookup(attendeeId, objId);
		boolean inDB = !TextUtility.isEmpty(fc.getObjectId());
		fc.invalidate();
		return inDB;
	}

	@Override
	public QMMyFlaggedContent lookup(String attendeeId, String objId) {		
		// Matches on object id, adding attendee only when given; with an empty attendee id any
		// attendee's row can be returned.
		QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB").setSelect("*")
				.setFrom(QMMyFlaggedContent.TABLE_NAME).setWhereClause(QMMyFlaggedContent.ObjectId, objId);
		if (!TextUtility.isEmpty(attendeeId)) {
			query.setWhereClause(QMMyFlaggedContent.AttendeeId, attendeeId);
		}
		Cursor cursor = query.execute();
		return init(cursor);
	}
}
