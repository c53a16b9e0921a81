/*
 * Holds one social comment as strings (id, attendee id, text, creation and last-modified times)
 * plus the id and component of its target, with key constants naming those fields. All string
 * fields start empty rather than null. formatComment maps an empty comment or the EMPTY_COMMENT
 * sentinel to a localized content-removed label, so removed comments display the same way.
 */
package com.dralatix.conference.social.model;

import android.text.TextUtils;

import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMSocialCommentObject extends QMObject {
    
    public static final String COMMENT_OBJECT_ID = "id";
    public static final String COMMENT_ATTENDEE_ID = "attendeeId";
    public static final String COMMENT = "comment";
    public static final String COMMENT_CREATE_TIME = "time";
    public static final String LAST_MOD_TIME = "lastModTime";
    /**
     * Sentinel comment text that formatComment treats the same as an empty comment.
     */
    public static final String EMPTY_COMMENT = "<-~!*empty*!~->";

    private String targetId = "";
    private String targetComponent = "";
    private QMSocialNetworkHelper.SocialAction action;
    
    private String id = "";
    private String comment = "";
    private String attendeeId = "";
    private String commentCreatedTime = "";
    private String lastModTime = "";
    
    public String getStringId() {
        return id;
    }
    public String getComment() {
        return comment;
    }
    public String getAttendeeId() {
        return attendeeId;
    }
    public String getCommentCreatedTime(){
        return commentCreatedTime;
    }
    public String getLastModTime() {
        return lastModTime;
    }
    public String getTargetId(){
        return targetId;
    }
    public String getTargetComponent(){
        return targetComponent;
    }
    public void setId(String commentObjectId) {
        this.id = commentObjectId;
    }
    public void setComment(String comment) {
        this.comment = comment;
        // Only this setter calls notifyChange, so observers are told when the text changes but not
        // when other fields change.
        notifyChange();
    }
    public void setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
    }
    public void setCommentCreatedTime(String commentCreatedTime) {
        this.commentCreatedTime = commentCreatedTime;
    }
    public void setLastModTime(String lastModeTime) {
        this.lastModTime =lastModeTime;
    }
    public void setTargetId(String targetId){
        this.targetId = targetId;
    }
    public void setTargetComponent(String targetComponent){
        this.targetComponent = targetComponent;
    }
    public QMSocialNetworkHelper.SocialAction getAction(){
        return action;
    }

    /**
     * Example: null, "" or EMPTY_COMMENT yields the localized removed label, while "hi" is
     * returned unchanged; the localer must be non-null only in the removed case.
     */
    public static String formatComment(Localer localer, String comment) {
        return TextUtils.isEmpty(comment) || (TextUtils.equals(comment, QMSocialCommentObject.EMPTY_COMMENT)) ? localer.getString(L.LABEL_CONTENT_REMOVED) : comment;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public String getDbName() {
        return null;
    }
        
    }
