/*
 * Feeds an autocomplete field with attendee names. Each cursor row becomes an attendee through the
 * supplied DAO, and that attendee's full name is shown in a single text view in the style sheet's
 * title colour. Filter text is answered by asking the DAO for attendees matching the name,
 * excluding the current user. When the widget turns a chosen row into field text, the listener
 * receives that attendee's name and object id.
 */
package com.dralatix.conference.quickmeetings.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QuickMeetingInviteeAutoCompleterAdapter extends QMCursorAdapter2 {

    public interface QuickMeetingInviteeAutoCompleterListener {
        void onAttendeeSelected(String fullName, String objectId);
    }

    private QuickMeetingInviteeAutoCompleterListener mListener;
    private AttendeeDAO mAttendeeDAO;

    public QuickMeetingInviteeAutoCompleterAdapter(Context context, QMStyleSheet styleSheet, Cursor cursor, AttendeeDAO attendeeDAO, QuickMeetingInviteeAutoCompleterListener listener) {
        super(context, styleSheet,cursor);
        mListener = listener;
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.auto_complete_text;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // Builds the attendee from the cursor's current row, so the DAO must be able to read the
        // columns of the cursor this adapter was given.
        QMAttendee attendee = mAttendeeDAO.init(cursor);


        TextView row = (TextView) view.findViewById(R.id.autoCompleteTextView);
        TextUtility.setText(row, attendee.getFullName());
        TextUtility.setTextColor(row, getStyleSheet().getTitleColor());
    }

    @Override
    protected void styleContents(View viewToStyle) {
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A filter query provider set on the adapter takes precedence, and the DAO lookup is
        // skipped entirely.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        // A null constraint becomes an empty string, so clearing the field still reaches the DAO
        // with text rather than null.
        String q = constraint == null ? "" : constraint.toString();

        return mAttendeeDAO.getAttendeesFilterByNameWithoutCurrentUser(q.toString());
    }

    // Notifies the listener of the chosen attendee while producing the text for the field
    @Override
    public CharSequence convertToString(Cursor cursor) {
        QMAttendee attendee = mAttendeeDAO.init(cursor);

        String fullName = attendee.getFullName();

        // The listener is optional; without one the name is still returned as the field text.
        if (mListener != null) {
            mListener.onAttendeeSelected(fullName, attendee.getObjectId());
        }

        return fullName;
    }
}
