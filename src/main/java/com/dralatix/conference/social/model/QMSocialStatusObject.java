/*
 * Observable social status of one object: a like count, a like flag and a comment count, plus an
 * id and a timestamp. Setting the counts or the flag notifies data-binding listeners; setting the
 * id or the timestamp does not. Both constructors set the counts to zero, the flag to false and
 * the timestamp to NEW_TIMESTAMP.
 */
package com.dralatix.conference.social.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dralatix.conference13.BR;
import com.dralatix.utility.TextUtility;

public class QMSocialStatusObject extends BaseObservable {

    public static final String LIKE_STATUS = "status";
    public static final String LIKE_COUNT = "likesCount";
    public static final String COMMENT_COUNT = "commentsCount";
    public static final String OBJECT_ID = "id";
    /**
     * Timestamp markers; an object still stamped NEW_TIMESTAMP (0) counts as expired for any
     * current time of 0 or more.
     */
    public static final long MODIFIED_TIMESTAMP = 1l;
    public static final long NEW_TIMESTAMP = 0l;

    private int likeCount;
    private Boolean likeStatus;
    private int commentCount;
    private String objectId;
    private long timeStamp;



    public QMSocialStatusObject() {
        setObjectId("");
        setLikeCount(0);
        setLikeStatus(false);
        setCommentCount(0);
        timeStamp = NEW_TIMESTAMP;
    }

    public QMSocialStatusObject(String objectId) {
        setObjectId(objectId);
        setLikeCount(0);
        setLikeStatus(false);
        setCommentCount(0);
        timeStamp = NEW_TIMESTAMP;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Bindable
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        notifyPropertyChanged(BR.likeCount);
    }

    @Bindable
    public boolean getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(Boolean likeStatus) {
        this.likeStatus = likeStatus;
        notifyPropertyChanged(BR.likeStatus);
    }

    @Bindable
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        notifyPropertyChanged(BR.commentCount);
    }

    public boolean isExpired(long currentTime) {
        // Expired when the stamp is not after currentTime: a stamp of 1000 is expired at
        // currentTime 1000 but not at 999.
        return timeStamp <= currentTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getScaledCountInString(int count) {
        // Ignores this object's state and only formats the given count.
        return  TextUtility.getScaledCountInString(count);
    }


}
