/*
 * Carries a device's like or unlike of one discussion message, named by message id and topic id.
 * The no-arg constructor leaves all three fields null.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceDiscussionMessageLikeAction extends DiscussionServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeAction";

    public Integer messageId;

    public Integer topicId;

    public Boolean liked;

    public DeviceDiscussionMessageLikeAction() {
    }

    /**
     * liked is boxed, so it may be passed as null.
     */
    public DeviceDiscussionMessageLikeAction(Integer messageId, Integer topicId, Boolean liked) {
        this.messageId = messageId;
        this.topicId = topicId;
        this.liked = liked;
    }

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
