/*
 * Carries the topic id, speak-out id and new content for editing a speak out, set once in the
 * constructor and read through getters.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakoutEditEvent {

    private String mSpeakoutId = "";
    private String mContent = "";
    private String mTopicId = "";

    /**
     * Argument order is topic, speak out, content; getMessage returns the content.
     */
    public QMSpeakoutEditEvent(String topicId, String speakoutId, String content) {
        mContent = content;
        mTopicId = topicId;
        mSpeakoutId = speakoutId;
    }

    public String getMessage() {
        return mContent;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public String getSpeakoutId() {
        return mSpeakoutId;
    }
}
