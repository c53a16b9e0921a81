/*
 * A received message whose liked flag says whether the user likes messageId in topicId.
 * ApiBootstrap reads its SERVER_MESSAGE_CLASS_NAME by reflection to register it.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * Whether the user likes one message of a topic.
 */
public class DeviceDiscussionMessageLike extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLike";

    public Integer messageId;
    public Integer topicId;
    public Boolean liked;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
