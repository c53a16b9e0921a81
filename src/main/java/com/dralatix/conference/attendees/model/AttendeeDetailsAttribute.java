/*
 * Two constants whose names are the flag field names, so name() gives the key to look up.
 */
package com.dralatix.conference.attendees.model;

/**
 * Names of the per-field display flags that the attendees component's list items carry
 * (field name = constant name, value "true"/"false").
 */
public enum AttendeeDetailsAttribute {
	isVisible,
	isEditable
}
