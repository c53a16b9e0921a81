/*
 * Carries the compose form's recipients, subject, body and reply flag between
 * MessageComposeFragment and its view helper. The constructor turns each id and name map entry
 * into a Recipient stored in a HashSet. The setters replace values exactly as given, including the
 * whole recipient collection.
 */
package com.dralatix.conference.messaging.view.details;

import com.dralatix.conference.messaging.chat.model.Recipient;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class MessageComposeTextData {

    private String mSubject;
    private String mBody;
    private boolean mIsReply;
    /**
     * A HashSet, so Recipients that are equal under Recipient's equals are stored only once.
     */
    private Collection<Recipient> mRecipients = new HashSet<Recipient>();

    public MessageComposeTextData(Map<String, String> recipients, String subject, String body, boolean isReply) {
        // A null map leaves the recipient set empty.
        if (recipients != null) {
            Set<Entry<String, String>> entrySet = recipients.entrySet();
            for (Entry<String, String> entry : entrySet) {
                mRecipients.add(new Recipient(entry.getKey(), entry.getValue()));
            }
        }

        mSubject = subject;
        mBody = body;
        mIsReply = isReply;
    }

    public Collection<Recipient> getRecipients() {
        return mRecipients;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getBody() {
        return mBody;
    }

    public void setRecipients(Collection<Recipient> recipients) {
        this.mRecipients = recipients;
    }

    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public boolean isReply() {
        return mIsReply;
    }

    public void setIsReply(boolean isReply) {
        this.mIsReply = isReply;
    }
}
