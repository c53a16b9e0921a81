/*
 * An immutable pairing of a fragment id with its arguments; the constructor stores the Bundle
 * reference itself, so its contents can still change.
 */
package com.dralatix.conference.mynotes.event;

import android.os.Bundle;

/**
 * Posted on the event bus when a notes list fragment is attached: its id and the arguments that
 * tell which notes (type and object) it shows.
 */
public class QMNoteFragmentAttachedEvent {

    public final String id;
    public final Bundle bundle;

    public QMNoteFragmentAttachedEvent(String id, Bundle bundle) {
        this.id = id;
        this.bundle = bundle;
    }
}
