/*
 * Immutable; it carries only the fragment id and no arguments.
 */
package com.dralatix.conference.mynotes.event;

/**
 * Posted on the event bus when the notes list fragment with this id is detached.
 */
public class QMNoteFragmentRemovedEvent {

    public final String id;

    public QMNoteFragmentRemovedEvent(String id) {
        this.id = id;
    }
}
