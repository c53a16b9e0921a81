package com.dralatix.conference.speakouts.event;

/**
 * Posted when a reported speak-out has been stored as flagged content for this user.
 */
public class QMSpeakOutReportInsertedEvent {
}
