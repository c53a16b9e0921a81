/*
 * Declares the data-access contract for links between attendees and meetings on top of the shared
 * base DAO. Beyond the base init and listing methods, an implementation must fetch the links of
 * one meeting and load the link for a meeting and attendee pair. It must also build a link from a
 * JSON object, which may fail with an unknown-column exception.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class AttendeeMeetingsLinkDAO extends QMBaseDAO<QMAttendeeMeetingsLink> {


    public AttendeeMeetingsLinkDAO(QMContext context, QMLocaleAccessor localeAccessor,
            QMDatabaseManager manager) {
        super(context, localeAccessor, manager);
    }


    public abstract Cursor getAttendeeMeetingLinkForMeeting(String meetingId);
    /**
     * Takes the meeting id first and the attendee id second.
     */
    public abstract QMAttendeeMeetingsLink init(String meetingId, String attendeeId);
    public abstract QMAttendeeMeetingsLink init(JSONObject jsonObject) throws UnknownTableColumnException;
}
