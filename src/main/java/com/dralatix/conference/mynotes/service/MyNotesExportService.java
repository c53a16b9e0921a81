/*
 * Builds one plain-text export from a cursor of notes. Each note becomes a date line and a notes
 * line, placed under a header that names the kind of object the note is attached to (event,
 * speaker, attendee, exhibitor, or general) and that object's title. The header is written only
 * when the header-and-title key differs from the previous note's key, so consecutive notes on the
 * same object share one heading. The cursor is consumed and closed before the text is returned.
 */
package com.dralatix.conference.mynotes.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class MyNotesExportService {
	private MyNoteDAO qpMyNotesDAO;
	private QMMyNotesComponent qpMyNotesComponent;

	public MyNotesExportService(QMMyNotesComponent ndc) {
		super();
		this.qpMyNotesComponent = ndc;
		// The DAO is fetched again in prepareNotes, so this value is replaced on every export.
		qpMyNotesDAO = qpMyNotesComponent
				.getMyNoteDAO();
	}

	public String prepareNotes(Context context, Cursor notes) {

		//last key is used to discriminate between members of the same list
		String lastKey = "";
		String notesIntro = "";
		QMQuickEvent confEvent = qpMyNotesComponent.getQMQuickEvent();
		// Re-reading the DAO from the component means each export uses whatever DAO the component
		// returns at that moment.
		qpMyNotesDAO = qpMyNotesComponent.getMyNoteDAO();

		Localer localer = confEvent.getLocaler();

		// The whole cursor is turned into a list first, so the loop below works only on model
		// objects.
		List<QMMyNote> list = qpMyNotesDAO.convertToList(notes);

		for (QMMyNote note : list) {
			String timeStamp = DateTimeExtensions.formatLocaleDateTime(
					context, note.getTime(), 0, 
					confEvent.getQMEventLocaleManager().getSelectedLanguage());
			String noteText = note.getNote();
			String myNoteObjectId = note.getMyNoteObjectId();
			String objectType = note.getObjectType();

			String objectTitle = "";
			// General is the fallback header. It stays when the object id or type is empty, when
			// the matching component is not registered, or when the linked event, attendee or
			// exhibitor is inactive.
			String listHeader = localer.getString(L.LABEL_GENERAL);
			if (!TextUtils.isEmpty(myNoteObjectId)
					&& !TextUtils.isEmpty(objectType)) {

				QMMyNotesComponent.NoteType noteType = QMMyNotesComponent.NoteType
						.getValueOf(objectType);

				if (noteType.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
					// Components are looked up by key in the event's map. If the key is absent,
					// the title stays empty and the header stays general.
					QMEventsComponent component = (QMEventsComponent) confEvent
							.getQMComponentsByKey().get(
									QMEventsComponent.getComponentKey());
					if (component != null) {
						QMEvent event = component.getEventDAO().init(note
								.getMyNoteObjectId());
						objectTitle = event.getTitle();
						if (event.isActive())
							listHeader = localer.getString(L.LABEL_EVENT);
						// The loaded event is only needed for its title and active flag, so it is
						// invalidated once both have been read.
						event.invalidate();
					}

				} else if (noteType
						.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {
					QMSpeakersComponent component = (QMSpeakersComponent) confEvent
							.getQMComponentsByKey().get(
									QMSpeakersComponent.getComponentKey());
					if (component != null) {
						objectTitle = component.getSpeakerDAO().init(note
								.getMyNoteObjectId()).getDisplayName();
						// Unlike the other three types, the speaker header is set without checking
						// whether the speaker is active.
						listHeader = localer.getString(L.LABEL_SPEAKER);
					}
				}

				else if (noteType
						.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {
					QMAttendeesComponent component = (QMAttendeesComponent) confEvent
							.getQMComponentsByKey().get(
									QMAttendeesComponent.getComponentKey());
					if (component != null) {
						QMAttendee attendee = component.getQPAttendeeDAO().init(note
								.getMyNoteObjectId());
						objectTitle = attendee.getFullName();
						if (attendee.isActive())
							listHeader = localer.getString(L.LABEL_ATTENDEE);
						attendee.invalidate();
					}
				}

				else if (noteType
						.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
					QMExhibitorsComponent component = (QMExhibitorsComponent) confEvent
							.getQMComponentsByKey().get(
									QMExhibitorsComponent.getComponentKey());
					if (component != null) {
						QMExhibitor exhibitor = component.getExhibitorDAO().init(note
								.getMyNoteObjectId());
						objectTitle = exhibitor.getCompany();
						if (exhibitor.isActive())
							listHeader = localer.getString(L.LABEL_EXHIBITOR);
						exhibitor.invalidate();
					}
				}
			}

			// The comparison ignores case, so keys that differ only in case are merged. For
			// example, notes on objects A, A, B, A get headings before the first, third and fourth
			// notes but not before the second. Grouping therefore depends on the cursor's order.
			if (TextUtility.isEmpty(lastKey)
					|| !lastKey.equalsIgnoreCase(listHeader + ": "
							+ objectTitle)) {
				// With no title there is no separator line, only the header and a blank line.
				// General notes therefore look different from object notes.
				if (TextUtils.isEmpty(objectTitle)) { 
					notesIntro += listHeader + "\n\n"; 
				} else { 
					notesIntro += "-------------------------------------------------------\n\n";
		    		notesIntro += listHeader + ": " + objectTitle + "\n";
				}
			}
			notesIntro += localer.getString(L.LABEL_DATE) + ": " + timeStamp + "\n";
			notesIntro += localer.getString(L.LABEL_NOTES) + ": " + noteText + "\n\n";

			// The key is built the same way as in the comparison above, so the next note can be
			// checked against it.
			lastKey = listHeader + ": " + objectTitle;
		}

		// The cursor is closed here, so callers must not read from it after this call.
		notes.close();
		return notesIntro;
	}
}
