package com.dralatix.conference.speakouts.event;

/**
 * Posted after login so the speak-outs component refreshes the data that depends on the user.
 */
public class QMPostLoginSpeakOutRefreshEvent {
}
