package com.dralatix.conference.gallery.event;

/**
 * Posted when a reported photo has been stored as flagged content for this user.
 */
public class QMGalleryReportInsertedEvent {
}
