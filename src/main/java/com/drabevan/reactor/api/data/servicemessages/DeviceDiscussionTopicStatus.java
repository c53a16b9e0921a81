/*
 * A received message for topicId. The nested message and like lists sit beside the joined flag,
 * and this class does not require them to be empty when joined is false. It is routed as a
 * DiscussionService message.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * Whether the device is in a topic; when it is, the topic's latest messages and the user's likes.
 */
public class DeviceDiscussionTopicStatus extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionTopicStatus";

    public Integer topicId;
    public boolean joined;
    public DeviceDiscussionMessageList messages;
    public DeviceDiscussionMessageLikeList likes;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
