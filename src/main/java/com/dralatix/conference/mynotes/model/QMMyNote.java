/*
 * Maps one row of the MyNotes table in UserInfoDB to typed getters and setters, each reading or
 * writing a named column through the inherited data mapper. The constructors that take a cursor,
 * an id or a data mapper load or wrap an existing row. The six-argument constructor builds a new
 * active note for an attendee, stamped with the current time.
 */
package com.dralatix.conference.mynotes.model;

import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.utility.TextUtility;

public class QMMyNote extends QMObject {

	public final static String TABLE_NAME = "MyNotes";

    @QMTestColumn(type=String.class)
    public final static String MyNoteId = "myNoteId";
    @QMTestColumn(type=String.class)
    public final static String AttendeeId = "attendeeId";
    /**
     * Holds the NoteType object type string, which is read and written by getObjectType and
     * setObjectType.
     */
    @QMTestColumn(type=String.class)
    public final static String EntityReference = "entityReference"; //type objectType
    /**
     * Holds the id of the referenced object, exposed as getMyNoteObjectId, and is left unset for
     * notes created without an id.
     */
    @QMTestColumn(type=String.class)
    public final static String EntityReferenceId = "entityReferenceId"; //eventId, speakerId
    public final static String Time = "time";
    @QMTestColumn(type=String.class)
    public final static String Note = "note";

    public QMMyNote(QMDBContext dbContext, QMDatabaseManager qpDatabaseManager) {
        super(dbContext, qpDatabaseManager);
    }
    public QMMyNote(QMDBContext dbContext, QMDatabaseManager qpDatabaseManager, Cursor cursor) {
        super(dbContext, qpDatabaseManager, cursor);
    }
    public QMMyNote(QMDBContext dbContext, QMDatabaseManager qpDatabaseManager, Cursor cursor, int location) {
        super(dbContext, qpDatabaseManager, cursor, location);
    }
    public QMMyNote(QMDBContext dbContext, QMDatabaseManager qpDatabaseManager, String id) {
        super(dbContext, qpDatabaseManager, id);
    }
    public QMMyNote(QMDBContext dbContext, QMDatabaseManager qpDatabaseManager, long id) {
        super(dbContext, qpDatabaseManager, id);
    }

    public QMMyNote(QMDBContext dbContext, QMDatabaseManager qpDatabaseManager, QMDatabaseDataMapper dataMapper){
        super(dbContext, qpDatabaseManager, dataMapper);
    }

	/**
	 * type must be non-null because its object type is read directly. Time and myNoteId both come
	 * from the clock in whole seconds, so 12345678 ms becomes 12345.
	 */
	public QMMyNote(QMDBContext dbContext, QMDatabaseManager qpDatabaseManager, String currentAttendeeId, String entityReferenceId, QMMyNotesComponent.NoteType type, String note) {
		super(dbContext, qpDatabaseManager, TABLE_NAME, "UserInfoDB");
		setAttendeeId(currentAttendeeId);
		setObjectType(type.getObjectType());
		setIsActive(true);
		setNote(note);
		setTime(System.currentTimeMillis() / 1000L);
		setMyNoteId(String.valueOf(System.currentTimeMillis() / 1000L));

		// An empty reference id leaves the entityReferenceId column unset rather than writing an
		// empty value.
		if (!TextUtility.isEmpty(entityReferenceId)) {
			setMyNoteObjectId(entityReferenceId);
		}
	}
    
    public String getMyNoteId() {
        return getDataMapper().getString(MyNoteId);
    }
    
    public void setMyNoteId(String myNoteId) {
        getDataMapper().setValue(MyNoteId, myNoteId);
    }

	/**
	 * The object id getter and setter use the EntityReferenceId column, not a column named after
	 * the method.
	 */
	public String getMyNoteObjectId() {
		return  getDataMapper().getString(EntityReferenceId);
	}

	public void setMyNoteObjectId(String myNoteObjectId) {
		getDataMapper().setValue(EntityReferenceId, myNoteObjectId);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	/**
	 * Read as a long in whole seconds, matching what the creating constructor writes.
	 */
	public long getTime() {
		return getDataMapper().getLong(Time);
	}

	public void setTime(long time) {
		getDataMapper().setValue(Time, time);
	}

	public String getNote() {
		return getDataMapper().getString(Note);
	}

	public void setNote(String note) {
		getDataMapper().setValue(Note, note);
	}

	public String getObjectType() {
		return getDataMapper().getString(EntityReference);
	}

	public void setObjectType(String entityReference) {
		getDataMapper().setValue(EntityReference, entityReference);
	}

    /**
     * Both overrides fix this object to the MyNotes table in UserInfoDB, the same database the DAO
     * queries.
     */
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
