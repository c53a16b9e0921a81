package com.dralatix.conference.documents.event;

/**
 * Posted on the event bus when a document was added to the user's documents (briefcase).
 */
public class QMDocumentAddedEvent {
}
