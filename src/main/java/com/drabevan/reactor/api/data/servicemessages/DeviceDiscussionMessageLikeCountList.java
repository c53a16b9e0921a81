/*
 * Carries topicId once and the per-message counts as nested DeviceDiscussionMessageLikeCount
 * objects, each repeating its own topicId and messageId. It is routed through DiscussionService.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

/**
 * The like counts of messages of a topic.
 */
public class DeviceDiscussionMessageLikeCountList extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCountList";

    public Integer topicId;
    public List<DeviceDiscussionMessageLikeCount> likeCounts;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
