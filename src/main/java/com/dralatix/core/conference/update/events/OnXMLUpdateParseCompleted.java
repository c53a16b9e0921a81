package com.dralatix.core.conference.update.events;

/**
 * Posted when an updated application.xml has been parsed and loaded.
 */
public class OnXMLUpdateParseCompleted {
}
