/*
 * Declares the data-access contract for notes stored as QMMyNote rows. Implementations build notes
 * from a note type or from a component, return cursors of an attendee's notes, map a note type to
 * the table and id column of the object it refers to, and produce the heading shown above a note.
 */
package com.dralatix.conference.mynotes.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyNoteDAO extends QMBaseDAO<QMMyNote> {
	public MyNoteDAO(QMContext qmDBContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(qmDBContext, localeAccessor, dbManager);
	}
	public abstract String getHeaderText(Context context, QMComponentBase componentBase, QMMyNote note);
	public abstract QMMyNote init(String currentAttendeeId, String entityReferenceId, QMMyNotesComponent.NoteType type, String note);
	public abstract QMMyNote init(String currentAttendeeId, String entityReferenceId, QMComponentBase componentBase, String note);
	public abstract Cursor getListingDataForAttendee(String attendeeId, QMMyNotesComponent.NoteType type);
	public abstract Cursor getListingDataForAttendeeAndObject(String attendeeId, String entityReference, QMMyNotesComponent.NoteType type);
	/**
	 * Paired with getTableFromType: callers join the returned table on the returned column, so
	 * both must cover the same note types.
	 */
	public abstract String getObjectIdFromType(QMMyNotesComponent.NoteType type);
	public abstract String getTableFromType(QMMyNotesComponent.NoteType type);
}
