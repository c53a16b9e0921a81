/*
 * Two styles sit side by side. The init and get methods return String-keyed maps or lists
 * directly, while user actions report through a Boolean callback. Status and comments are always
 * addressed by a component name plus an object id, and invalidateCache takes that same component
 * name.
 */
package com.dralatix.conference.social.service;

import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.List;
import java.util.Map;

/**
 * Likes, comments and content reports of the social component: reads like/comment status, who
 * liked an item and its comments from the social REST API (with a short-lived cache), and sends
 * the user's actions as analytics events.
 */
public interface QMSocialNetworkHelper {

    /**
     * What the user does to an item or comment; its name() is what is reported.
     */
    enum SocialAction {
        Like,
        UnLike,
        Add,
        Edit,
        Delete,
        /**
         * Lower-case unlike the other actions; since name() is what is reported, renaming any
         * constant changes the reported value.
         */
        modFlag
    }

    /**
     * Order in which comments are asked for; its name is sent as the "order" parameter.
     */
    enum ORDERING {
        /**
         * The only ordering. Its name is sent as it stands, so renaming it changes the request
         * parameter.
         */
        ascending
    }

    Map<String, QMSocialStatusObject> initSocialStatusForObjects(String componentName, String[] objectIds);

    /**
     * Takes object id arrays grouped by component name, so a single call covers a feed that mixes
     * components; it returns nothing.
     */
    void initSocialStatusForActivityFeed(Map<String, String[]> idsByComponent);

    QMSocialStatusObject getSocialStatusForResource(String componentName, String objectId);

    Map<String, QMSocialStatusObject> getSocialStatusForComponent(String componentName);

    Map<String, QMSocialCommentObject> initCommentsForObject(String componentName, String objectId, int offset, int limit);

    /**
     * Same paging by offset and limit as the overload above, with the comment order made explicit.
     */
    Map<String, QMSocialCommentObject> initCommentsForObject(String componentName, String objectId, int offset, int limit, ORDERING ordering);

    void whatDoYouThinkOfThisObject(String componentName, String objectId, SocialAction action, QMCallback<Boolean> networkCallback);

    /**
     * Answers both ways: it returns a list and also hands one to networkCallback.
     */
    List<String> getWhoLikes(String componentName, String objectId, int offset, int limit, QMCallback<List<String>> networkCallback);

    void commentThisObject(String componentName, String objectId, String commentId, String comment, SocialAction action, QMCallback<Boolean> networkCallback);

    /**
     * Takes a commentId as well as the object id, and an action naming what is reported.
     */
    void reportThisObject(String componentName, String objectId, String commentId, SocialAction action, QMCallback<Boolean> networkCallback);

    void invalidateCache(String componentName);
}
