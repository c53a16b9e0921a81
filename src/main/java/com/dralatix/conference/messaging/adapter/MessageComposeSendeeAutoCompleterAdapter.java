/*
 * Supplies attendee suggestions to an auto-complete field from a cursor. Each row is turned into
 * an attendee by the DAO and shown as its full name in an auto_complete_text row. Filtering
 * prefers a set filter query provider; otherwise it asks the DAO for attendees available for
 * messaging whose names match the typed text. Selection is learned through convertToString: when
 * the field turns a row into text, that call also hands the attendee's name and object id to the
 * listener.
 */
package com.dralatix.conference.messaging.adapter;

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

public class MessageComposeSendeeAutoCompleterAdapter extends QMCursorAdapter2 {

    public interface MessageSendeeAutoCompleterListener {
        void onAttendeeSelected(String name, String id);
    }

    private AttendeeDAO mAttendeeDAO;
    private MessageSendeeAutoCompleterListener mListener;

    public MessageComposeSendeeAutoCompleterAdapter(Context context, AttendeeDAO attendeeDAO, QMStyleSheet styleSheet, Cursor cursor, int flags, boolean autoRequery, MessageSendeeAutoCompleterListener listener) {
        super(context, styleSheet, cursor, autoRequery);
        mListener = listener;
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        QMAttendee qmAttendee = getAttendee(cursor);
        TextView textView = (TextView) view.findViewById(R.id.autoCompleteTextView);
        TextUtility.setText(textView, qmAttendee.getFullName());
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.auto_complete_text;
    }

    @Override
    protected void styleContents(View view) {
        // Only a root view that is itself a TextView gets the title color; any other layout root
        // is left unstyled here.
        if(view instanceof TextView) {
            TextView textView = (TextView) view;
            TextUtility.setTextColor(textView, mStyleSheet.getTitleColor());
        }
    }

    private QMAttendee getAttendee(Cursor cursor) {
        return mAttendeeDAO.init(cursor);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // A null constraint yields a null cursor, so the DAO is never queried without text.
        if(constraint == null) {
            return null;
        }
        return mAttendeeDAO.getAttendeesAvailableForMessagingFilterByName(constraint.toString());
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {

        // The listener is notified from inside this conversion, so it fires whenever a row is
        // converted to text, and it receives the object id rather than the attendee id.
        QMAttendee qmAttendee = getAttendee(cursor);
        String value = qmAttendee.getFullName();
        if(mListener != null) {
            mListener.onAttendeeSelected(value, qmAttendee.getObjectId());
        }

        return value;
    }
}
