/*
 * Fills ServiceMessageConverter's shared mappings table so that an incoming message named by its
 * server class name can be rebuilt as the matching local class. bootstrap walks a fixed list of
 * classes, reads each class's public static SERVER_MESSAGE_CLASS_NAME by reflection and stores the
 * pair. It must run before any message of these types is converted. A class left out of the list
 * is not registered here.
 */
package com.drabevan.reactor.api;

import com.drabevan.reactor.api.data.servicemessages.*;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;

/**
 * Registers the service messages the device receives (and the objects nested in them) under their
 * server class names, so the ServiceMessageConverter can rebuild them.
 */
class ApiBootstrap {

    /**
     * Top-level messages and the objects nested inside them are both listed. Adding a received
     * type means adding its class here and giving that class the public constant.
     */
    private static final Class<?>[] RECEIVED_MESSAGES = {
            DeviceProject.class,
            DeviceProjectUpdated.class,
            DeviceProjectCustomization.class,
            DeviceProjectCustomizationHomepage.class,
            DeviceProjectCustomizationTheme.class,
            DeviceProjectCustomizationUpdated.class,
            DeviceUserProfile.class,
            DeviceUserProfileUpdate.class,
            DeviceSession.class,
            DeviceSessionList.class,
            DeviceSessionStatus.class,
            DeviceSessionCleared.class,
            DeviceSessionPollState.class,
            DevicePollInformation.class,
            DeviceQuestionData.class,
            DeviceVoteChoiceQuestion.class,
            DeviceVoteQuestionChoice.class,
            DeviceVoteOpenTextQuestion.class,
            DeviceVoteQuestionPollResult.class,
            DevicePollResultChoiceItem.class,
            DeviceOpenTextQuestionPollResult.class,
            DevicePollResultTextItem.class,
            DeviceVoteQuestionCorrectAnswer.class,
            DevicePollAnswerStatus.class,
            DeviceChoicePollAnswer.class,
            DeviceOpenTextPollAnswer.class,
            DeviceDiscussionTopic.class,
            DeviceDiscussionTopicList.class,
            DeviceDiscussionTopicStatus.class,
            DeviceDiscussionMessage.class,
            DeviceDiscussionMessageList.class,
            DeviceDeletedDiscussionMessage.class,
            DeviceDeletedDiscussionMessageList.class,
            DeviceDiscussionMessageLike.class,
            DeviceDiscussionMessageLikeList.class,
            DeviceDiscussionMessageLikeCount.class,
            DeviceDiscussionMessageLikeCountList.class,
    };

    static void bootstrap() {
        for (Class<?> messageClass : RECEIVED_MESSAGES) {
            try {
                // getField finds only a public field, including an inherited one. get(null) works
                // because the field is static. A non-String value throws ClassCastException, which
                // the catch below does not handle.
                String serverClassName = (String) messageClass.getField("SERVER_MESSAGE_CLASS_NAME").get(null);
                ServiceMessageConverter.mappings.put(serverClassName, messageClass);
            } catch (ReflectiveOperationException e) {
                // A listed class without the public constant stops startup at once, and the
                // reflective cause is kept as the exception's cause.
                throw new IllegalStateException("No server class name for " + messageClass.getName(), e);
            }
        }
    }
}
