/*
 * Lists the message likes for one discussion topic and extracts their message ids.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.ArrayList;
import java.util.List;

public class DeviceDiscussionMessageLikeList extends DiscussionServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeList";

    public Integer topicId;

    public List<DeviceDiscussionMessageLike> likes;

    /**
     * Returns the messageId of each like in list order. Duplicates are kept and null ids are
     * copied through. likes must be non-null, and an empty list gives an empty result.
     */
    public List<Integer> getLikedMessageIds() {
        List<Integer> messageIds = new ArrayList<Integer>();
        for (DeviceDiscussionMessageLike like : likes) {
            messageIds.add(like.messageId);
        }
        return messageIds;
    }

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
