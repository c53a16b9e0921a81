/*
 * A received message with likeCount for messageId in topicId. It also appears as an item in
 * DeviceDiscussionMessageLikeCountList, and ApiBootstrap reads its constant through reflection.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * The number of likes of one message of a topic.
 */
public class DeviceDiscussionMessageLikeCount extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCount";

    public Integer topicId;
    public Integer messageId;
    public Integer likeCount;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
