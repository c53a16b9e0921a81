/*
 * Implements the notes DAO over the MyNotes table in the UserInfoDB database. Notes are created
 * either from an explicit NoteType or from a component, whose key is resolved to a NoteType before
 * delegating to the type-based factory. Listing queries return cursors of active rows. The
 * per-attendee listing joins each note to the referenced object's table in ConferenceDB, using
 * getTableFromType and getObjectIdFromType to name the table and key column. convertToList turns
 * cursors into note objects, and getHeaderText looks up the referenced attendee, speaker, event or
 * exhibitor to title a note.
 */
package com.dralatix.conference.mynotes.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyNoteDAOImpl extends MyNoteDAO {
	public MyNoteDAOImpl(QMContext qmDBContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(qmDBContext, localeAccessor, dbManager);
	}

    @Override
	public QMMyNote init() {
        return new QMMyNote(this.getDbContext(), this.getDBManager());
    }

    @Override
    public QMMyNote init(Cursor cursor) {
        return new QMMyNote(this.getDbContext(), this.getDBManager(), cursor);
    }

	@Override
	public QMMyNote init(Cursor cursor, int position) {
        return new QMMyNote(this.getDbContext(), this.getDBManager(), cursor, position);
	}

    @Override
    public QMMyNote init(String id) {
        return new QMMyNote(this.getDbContext(), this.getDBManager(), id);
    }

    @Override
    public QMMyNote init(long localID) {
        return new QMMyNote(this.getDbContext(), this.getDBManager(), localID);
    }
	
	@Override
	public QMMyNote init(String currentAttendeeId, String entityReferenceId, QMMyNotesComponent.NoteType type, String note) {
		return new QMMyNote(this.getDbContext(), this.getDBManager(), currentAttendeeId, entityReferenceId, type, note);
	}

	@Override
	public QMMyNote init(String currentAttendeeId, String entityReferenceId, QMComponentBase componentBase, String note){
		// Attendees, speakers, events and exhibitors are all matched by getKey(). Anything
		// unmatched becomes a general note.
		QMMyNotesComponent.NoteType type;
		// A null component is treated like an unmatched one and yields a general note.
		if(componentBase == null){
			type = QMMyNotesComponent.NoteType.GENERAL_TYPE;
		} else {
			if (componentBase.getKey().equals(QMAttendeesComponent.getComponentKey())){
				type = QMMyNotesComponent.NoteType.ATTENDEE_TYPE;
			} else if (componentBase.getKey().equals(QMSpeakersComponent.getComponentKey())){
				type = QMMyNotesComponent.NoteType.SPEAKER_TYPE;
			} else if (componentBase.getKey().equals(QMEventsComponent.getComponentKey())) {
				type = QMMyNotesComponent.NoteType.EVENT_TYPE;
			} else if (componentBase.getKey().equals(QMExhibitorsComponent.getComponentKey())) {
				type = QMMyNotesComponent.NoteType.EXHIBITOR_TYPE;
			} else {
				type = QMMyNotesComponent.NoteType.GENERAL_TYPE;
			}
		}
		return init(currentAttendeeId, entityReferenceId, type, note);
	}
	
	/**
	 * Returns the key column of the referenced object's table. GENERAL_TYPE, any other type and
	 * null all return null, because such notes have no referenced table.
	 */
	@Override
	public String getObjectIdFromType(NoteType type){
		if(type != null){
			if (type.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)){
				return "attendeeId";
			} else if (type.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)){
				return "speakerId";
			} else if (type.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)){
				return "eventId";
			} else if (type.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)){
				return "exhibitorId";
			}
		}
		return null;
	}
			
	/**
	 * Returns the ConferenceDB table for the type and matches getObjectIdFromType case for case;
	 * for example, EVENT_TYPE gives Events joined on eventId.
	 */
	@Override
	public String getTableFromType(NoteType type){
		if(type != null){
			if (type.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)){
				return "Attendees";
			} else if (type.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)){
				return "Speakers";
			} else if (type.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
				return "Events";
			} else if (type.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
				return "Exhibitors";
			}
		}
		return null;
	}
	
	/**
	 * Lists every active note of every attendee, grouped by object type and then object id, with
	 * the newest note first inside each group.
	 */
	@Override
	public Cursor getListingData() {
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom(QMMyNote.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(QMMyNote.EntityReference, QMMyNote.EntityReferenceId, QMMyNote.Time + " DESC").execute();
	}

    @Override
    public Cursor getListingDataForAttendee(String attendeeId, NoteType type){
        String objectType  = getTableFromType(type);
        String objectId  = getObjectIdFromType(type);
        String dbToJoin = "ConferenceDB";
        // The returned database is not kept; the call runs before the query is built, and the
        // query's joins name tables qualified by ConferenceDB.
        getDBManager().getQPDatabaseWithAttachedDB(this.getDbContext(), "UserInfoDB");
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect(QMMyNote.TABLE_NAME+".*")
                .setFrom(QMMyNote.TABLE_NAME)
                .setWhereClause(QMMyNote.TABLE_NAME+".qmActive", "1")
                .setWhereClause(QMMyNote.TABLE_NAME+"."+QMMyNote.AttendeeId, attendeeId);


        if(type != null){
            // The first join attaches the referenced object, aliased objs, to each note. Because
            // the join is outer, notes whose object is missing keep null objs columns.
            String joinString = "LEFT OUTER JOIN "+dbToJoin+"."+objectType+" AS objs ON objs."+objectId+"=MyNotes.entityReferenceId";
            // The second join adds, for each object, its latest note time (tMax) and its title, so
            // all notes about one object can be ordered by that object's most recent note.
            joinString  +=
                    " LEFT OUTER JOIN " +
                            "(SELECT " +
                            "objs." + objectId+" as eID, " +
                            "max(time) as tMax ," +
                            "objs.title as eTitle " +
                            "FROM MyNotes " +
                            "INNER JOIN "+dbToJoin+"."+objectType+" AS objs ON objs."+objectId+"=MyNotes.entityReferenceId " +
                            "GROUP BY objs."+objectId+") " +
                            "AS q ON q.eID=objs."+objectId;
            query.setJoin(joinString);
            // Rows without a matched object sort first, then objects by their latest note, then
            // notes newest first. For example, if event A has notes at times 100 and 300 and event
            // B has one at 200, A's tMax of 300 beats B's 200, giving A 300, A 100, B 200.
            String orderByExact = moveGeneralAndRemovedObjectNotesUpInTheList("objs." + objectId)
                    + ", "
                    + "q" +"."+ "tMax" + " DESC"
                    +", MyNotes.time DESC";
            query.setOrderByExact(
                    orderByExact
            );
        } else {
            // With a null type no join or ordering is set, so after the error is logged the cursor
            // holds the attendee's active notes in the query's default order.
            QL.with(getQMContext(), this).e("we should never ever be here. type should never be null when listing all notes");
        }
        return query.execute();
    }
	
	/**
	 * Builds an ORDER BY term that scores rows with a null objectId column as 2 and all others as
	 * 1. Sorting descending puts the nulls first. An empty argument returns an empty string.
	 */
	private String moveGeneralAndRemovedObjectNotesUpInTheList(String objectId){
		String isNullString = "";
		if (!TextUtility.isEmpty(objectId)) {
			isNullString = objectId + " IS NULL";
			isNullString = "CASE WHEN " + isNullString + " THEN 2 ELSE 1 END DESC";
		}
		return isNullString;
	}
	
	/**
	 * Returns one attendee's active notes on a single object, newest first. type is dereferenced
	 * directly, so it must not be null, and its object type string is matched against the
	 * entityReference column.
	 */
	@Override
	public Cursor getListingDataForAttendeeAndObject(String attendeeId, String entityReference, NoteType type) {
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom(QMMyNote.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(QMMyNote.AttendeeId, attendeeId)
				.setWhereClause(QMMyNote.EntityReference, type.getObjectType())
				.setWhereClause(QMMyNote.EntityReferenceId, entityReference)
				.setOrderByWithOverride(QMMyNote.Time + " DESC", "").execute();
	}

	/**
	 * Builds one note per cursor row, passing each row's position to init; an empty cursor gives
	 * an empty list. The cursor is left past its last row and is not closed here.
	 */
	@Override
	public ArrayList<QMMyNote> convertToList(Cursor cursor) {
		ArrayList<QMMyNote> list = new ArrayList<QMMyNote>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
 				QMMyNote object = init(cursor, i);
				list.add(object);
				cursor.moveToNext();
			}
		}
		return list;
	}

	/**
	 * Resolves the stored object type string back to a NoteType, then reads the title from the
	 * referenced object through its component's DAO. General notes, unmatched types and events
	 * that no longer exist all get the localised general label.
	 */
	@Override
	public String getHeaderText(Context context, QMComponentBase componentBase, QMMyNote qmMyNote) {
		String headerText = "";
		NoteType noteType = NoteType.getValueOf(qmMyNote.getObjectType());
		if(noteType == NoteType.GENERAL_TYPE){
			headerText = componentBase.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL);
		} else if (noteType == NoteType.ATTENDEE_TYPE) {
			QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) componentBase.getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
			// In every branch, the looked-up object is invalidated right after its display text is
			// read.
			QMAttendee attendee = attendeesComponent.getQPAttendeeDAO().init(qmMyNote.getMyNoteObjectId());
				headerText = attendee.getFullName();
                attendee.invalidate();
		} else if (noteType == NoteType.SPEAKER_TYPE) {
			QMSpeakersComponent speakersComponent = (QMSpeakersComponent) componentBase.getQMQuickEvent().getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
			QMSpeaker speaker = speakersComponent.getSpeakerDAO().init(qmMyNote.getMyNoteObjectId());
				headerText = speaker.getDisplayName();
                speaker.invalidate();
		} else if (noteType == NoteType.EVENT_TYPE) {
			QMEventsComponent eventsComponent = (QMEventsComponent) componentBase.getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
			QMEvent event = eventsComponent.getEventDAO().init(qmMyNote.getMyNoteObjectId());
			if(event.exists()){
				headerText = event.getTitle();
			} else {
				headerText = componentBase.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL);
			}
            event.invalidate();
		} else if (noteType == NoteType.EXHIBITOR_TYPE) {
            QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) componentBase.getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
			QMExhibitor exhibitor = exhibitorsComponent.getExhibitorDAO().init(qmMyNote.getMyNoteObjectId());
            headerText = exhibitor.getCompany();
            exhibitor.invalidate();
        } else {
			headerText = componentBase.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL);
		}
		return headerText;
	}
}
