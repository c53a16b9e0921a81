/*
 * Groups view helpers that work on an attendee and its component list items. They wire a message
 * button click and load a placeholder image by cache file name, optionally at a size given in dip.
 * They also turn an attendee into list items keyed by name, and read or write attendee fields by
 * title.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.util.HashMap;

/**
 * View-side helpers of the attendees component: the message button, the placeholder image and
 * the reading/writing of attendee fields named by the component's list items.
 */
public interface AttendeeViewHelper {

    void setMessageButtonOnClickListener(Context context, QMMessagingComponent messagingComponent, View buttonView, QMAttendee attendee);

    BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, int imageDimensionDip, String cacheFileName);

    BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, String cacheFileName);

    HashMap<String, QMListItem> parseAttendeeListItems(QMAttendee qmAttendee);

    String getAttendeeField(QMAttendee qmAttendee, String attendeeFieldTitle);

    /**
     * Reads one of the AttendeeDetailsAttribute flags from a list item as a boolean.
     */
    boolean getListItemAttributeBooleanValue(QMListItem listItem, AttendeeDetailsAttribute attribute);

    /**
     * A field is set by its title, with either a string or a boolean value.
     */
    void setAttendeeField(String attendeeFieldTitle, String attendeeFieldValue, QMAttendee qmAttendee);

    void setAttendeeField(String attendeeFieldTitle, boolean attendeeFieldValue, QMAttendee qmAttendee);
}
