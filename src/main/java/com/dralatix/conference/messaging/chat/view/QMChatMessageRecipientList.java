/*
 * Token-style recipient field: chosen suggestions become Recipient chips. A HashSet mirrors the
 * chips and is kept in step by the token added and removed callbacks, which also forward to an
 * optional Callback. When the auto-complete hands over an attendee cursor,
 * convertSelectionToString wraps that row in a Recipient before the token base class sees it. init
 * must supply the style sheet and DAO before chips are drawn or cursor selections converted,
 * because both paths dereference them.
 */
package com.dralatix.conference.messaging.chat.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.chat.model.Recipient;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.Collection;
import java.util.HashSet;

public class QMChatMessageRecipientList extends TokenCompleteTextView<Recipient> implements TokenCompleteTextView.TokenListener<Recipient>  {

    public interface Callback {
        void onRecipientAdded(QMChatMessageRecipientList qmChatMessageRecipientList, Recipient recipient);
        void onRecipientRemoved(QMChatMessageRecipientList qmChatMessageRecipientList, Recipient recipient);
    }

    private QMStyleSheet qmStyleSheet;
    private TextView mTextView;
    private Callback mCallback;
    private AttendeeDAO mAttendeeDao;

    /**
     * A Recipient that equals one already held is stored once, so a repeated add leaves the count
     * unchanged.
     */
    private final Collection<Recipient> recipients = new HashSet<>();

    public QMChatMessageRecipientList(Context context) {
        super(context);
        setup();
    }

    public QMChatMessageRecipientList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public QMChatMessageRecipientList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }



    @Override
    protected View getViewForObject(Recipient recipient) {
        // Each call inflates a fresh chip view; mTextView keeps only the most recent one.
        mTextView = (TextView) inflate(getContext(), R.layout.chat_message_recipient, null);
        mTextView.setText(recipient.getName());
        TextUtility.setTextColor(mTextView, qmStyleSheet.getBodyTextColor());
        return mTextView;
    }

    @Override
    protected Recipient defaultObject(String s) {
        // Returning null gives typed free text no fallback Recipient.
        return null;
    }

    private void setup() {
        //Called for each view that is being set up
        allowCollapse(true);
        // With the Delete click style, tapping a chip removes it, and the removal then arrives at
        // onTokenRemoved.
        setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        setTokenListener(this);
        setShowSoftInputOnFocus(true);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void init(QMStyleSheet qmStyleSheet, AttendeeDAO mAttendeeDao) {
        this.qmStyleSheet = qmStyleSheet;
        this.mAttendeeDao = mAttendeeDao;
    }

    public Collection<Recipient> getRecipients() {
        return recipients;
    }

    @Override
    public void onTokenAdded(Recipient recipient) {
        recipients.add(recipient);
        if(mCallback != null) {
            mCallback.onRecipientAdded(this, recipient);
        }
    }

    public int getRecipientCount() {
        return recipients.size();
    }

    @Override
    public void onTokenRemoved(Recipient recipient) {
        recipients.remove(recipient);
        if(mCallback != null) {
            mCallback.onRecipientRemoved(this, recipient);
        }
    }

    @Override
    protected CharSequence convertSelectionToString(Object object) {
        if(object instanceof Cursor) { //We assume this is an attendee cursor from auto complete. We need to hide it behind a Recipient object
            QMAttendee attendee = mAttendeeDao.init((Cursor) object);
            // The recipient id comes from the attendee id, not the object id that the compose
            // adapter reports.
            object = new Recipient(attendee.getAttendeeId(), attendee.getFullName());
        }

        return super.convertSelectionToString(object);
    }
}
