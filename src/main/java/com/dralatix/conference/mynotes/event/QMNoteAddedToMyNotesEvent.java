package com.dralatix.conference.mynotes.event;

/**
 * Posted on the event bus when a new note was saved to the user's notes.
 */
public class QMNoteAddedToMyNotesEvent {
}
