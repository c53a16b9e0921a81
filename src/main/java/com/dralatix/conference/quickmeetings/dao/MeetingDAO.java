/*
 * Declares the meeting data-access contract over the shared base DAO, listing the queries an
 * implementation must supply. These cover counts of unanswered invites and of unseen responses.
 * They also cover cursors for owned meetings, linked meetings, accepted active meetings, invites,
 * and responses awaiting the owner. Every one of these queries is keyed by an attendee id.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MeetingDAO extends QMBaseDAO<QMMeeting> implements QMObjectTypeNameProvider{


    public MeetingDAO(QMContext context, QMLocaleAccessor localeAccessor,
            QMDatabaseManager manager) {
        super(context, localeAccessor, manager);
    }

    public abstract int getNumberOfUnansweredInvites (String attendeeId);
    public abstract Cursor getMeetingInviteResponseForOwnerAttendee(String attendeeId);
    public abstract int getNumberOfUnseenResponsesForAttendee(String attendeeId);
    public abstract Cursor getAllOwnedMeetingsByAttendeeId(String attendeeId);
    public abstract Cursor getMeetingsWithAttendeeId(String attendeeId);
    public abstract Cursor getMeetingsAcceptedAndActiveWithAttendeeId(String attendeeId);
    public abstract Cursor getMeetingInvitesForAttendee(String attendeeId);

    /**
     * Supplies the type name required by QMObjectTypeNameProvider; every MeetingDAO reports the
     * fixed name Meeting unless a subclass overrides this method.
     */
    @Override
    public String getObjectTypeName() {
        return "Meeting";
    }

}
