/*
 * Feeds the recipient auto-complete with attendee rows: each cursor row is turned into an attendee
 * by the DAO and shown as its full name in body text color. Filtering uses a set filter query
 * provider if there is one; otherwise it runs a DAO name search over attendees available for
 * messaging, and null text gives no cursor. The DAO is exposed so the recipient list can decode
 * the same rows into recipients.
 */
package com.dralatix.conference.messaging.chat.adapter;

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

/**
 * This adapter is used by QMChatMessageRecipientList to populate the available options for recipients when using the auto complete view
 */
public class QMChatMessageRecipientAdapter extends QMCursorAdapter2 {

    private final AttendeeDAO mAttendeeDAO;

    public QMChatMessageRecipientAdapter(Context context, AttendeeDAO attendeeDAO, QMStyleSheet styleSheet) {
        // Starting with a null cursor means no rows exist until the first filter run supplies one;
        // autoRequery is on.
        super(context, styleSheet, null, true);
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
        if(view instanceof TextView) {
            TextView textView = (TextView) view;
            TextUtility.setTextColor(textView, mStyleSheet.getBodyTextColor());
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
        if(constraint == null) {
            return null;
        }
        return mAttendeeDAO.getAttendeesAvailableForMessagingFilterByName(constraint.toString());
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Conversion has no side effect here and yields only the full name, which is the text the
        // field uses for the chosen row.
        return getAttendee(cursor).getFullName();
    }

    public AttendeeDAO getAttendeeDAO() {
        return mAttendeeDAO;
    }
}
