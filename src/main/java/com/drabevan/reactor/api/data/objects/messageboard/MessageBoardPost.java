/*
 * Carries one post on a message board: the sender's user id and display name, sent time, text,
 * flags for staff origin, deletion and anonymity, and optional like data. The two constructors
 * differ only in whether the like data is supplied. equals and hashCode define identity over the
 * core post fields and leave the display name and like data out.
 */
package com.drabevan.reactor.api.data.objects.messageboard;

import java.util.Date;

public class MessageBoardPost {

   private Integer messageBoardPostId;
   private Integer messageBoardId;
   private String userId;
   private Date sentTime;
   private String text;
   private String senderName;
   private boolean fromAdmin;      // True if this is sent by staff of the service
   private boolean deleted;
   private boolean anonymous;
   /**
    * liked and totalLikes are the only fields the short constructor does not take. It sets them to
    * false and null, so a null totalLikes means no count was supplied.
    */
   private boolean liked;
   private Integer totalLikes;

   /**
    * The parameter order puts anonymous before fromAdmin, unlike the field order, so positional
    * callers must follow this signature.
    */
   public MessageBoardPost(Integer messageBoardPostId, Integer messageBoardId, String userId, Date sentTime, String text, String senderName, boolean anonymous, boolean fromAdmin, boolean deleted) {
      this.messageBoardPostId = messageBoardPostId;
      this.messageBoardId = messageBoardId;
      this.userId = userId;
      this.sentTime = sentTime;
      this.text = text;
      this.senderName = senderName;
      this.fromAdmin = fromAdmin;
      this.deleted = deleted;
      this.anonymous = anonymous;
      this.liked = false;
      this.totalLikes = null;
   }

   public MessageBoardPost(Integer messageBoardPostId, Integer messageBoardId, String userId, Date sentTime, String text, String senderName, boolean anonymous, boolean fromAdmin, boolean deleted, boolean liked, Integer totalLikes) {
       this.messageBoardPostId = messageBoardPostId;
       this.messageBoardId = messageBoardId;
       this.userId = userId;
       this.sentTime = sentTime;
       this.text = text;
       this.senderName = senderName;
       this.fromAdmin = fromAdmin;
       this.deleted = deleted;
       this.anonymous = anonymous;

       this.liked = liked;
       this.totalLikes = totalLikes;
   }

   public Integer getMessageBoardPostId() {
      return messageBoardPostId;
   }

   public Integer getMessageBoardId() {
      return messageBoardId;
   }

   public String getUserId() {
      return userId;
   }

   public Date getSentTime() {
      return sentTime;
   }

   public String getText() {
      return text;
   }

   public String getSenderName() {
      return senderName;
   }

   public boolean isAnonymous() {
       return anonymous;
   }

   public boolean isFromAdmin() {
      return fromAdmin;
   }

   public boolean isDeleted() {
      return deleted;
   }

    public boolean isLiked() {
        return liked;
    }

    public Integer getTotalLikes() {
        return totalLikes;
    }

    /**
     * Two posts are equal when their ids, board id, user id, sent time, text and the anonymous,
     * fromAdmin and deleted flags all agree. senderName, liked and totalLikes are ignored, so the
     * same post with a different like count still compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageBoardPost that = (MessageBoardPost) o;

        // Each object comparison is null-safe: two nulls match, but a null against a value does
        // not.
        if (messageBoardId != null ? !messageBoardId.equals(that.messageBoardId) : that.messageBoardId != null)
            return false;
        if (messageBoardPostId != null ? !messageBoardPostId.equals(that.messageBoardPostId) : that.messageBoardPostId != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (sentTime != null ? !sentTime.equals(that.sentTime) : that.sentTime != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (anonymous != that.anonymous) return false;
        if (fromAdmin != that.fromAdmin) return false;
        return (deleted == that.deleted);

    }

    /**
     * Uses exactly the fields that equals compares, so equal posts always hash alike; a change to
     * one method needs the same change in the other.
     */
    @Override
    public int hashCode() {
       int result = 31 + (messageBoardPostId != null ? messageBoardPostId.hashCode() : 0);
       result = 31 * result + (messageBoardId != null ? messageBoardId.hashCode() : 0);
       result = 31 * result + (userId != null ? userId.hashCode() : 0);
       result = 31 * result + (sentTime != null ? sentTime.hashCode() : 0);
       result = 31 * result + (text != null ? text.hashCode() : 0);
       // Booleans add 1231 for true and 1237 for false, the same values that Boolean.hashCode
       // returns.
       result = 31 * result + (anonymous ? 1231 : 1237);
       result = 31 * result + (fromAdmin ? 1231 : 1237);
       result = 31 * result + (deleted ? 1231 : 1237);
       return result;
    }

}
