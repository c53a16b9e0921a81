/*
 * Holds one message board's data: its id, the id of the session it belongs to, its name, and
 * separate active and deleted flags. The constructor sets all of them once, they are read back
 * through getters, and there are no setters.
 */
package com.drabevan.reactor.api.data.objects.messageboard;

public class MessageBoard {

   private Integer messageBoardId;
   private Integer sessionId;
   private String messageBoardName;
   private boolean active;
   private boolean deleted;

   public MessageBoard(Integer messageBoardId, Integer sessionId, String messageBoardName, boolean active, boolean deleted) {
      this.messageBoardId = messageBoardId;
      this.sessionId = sessionId;
      this.messageBoardName = messageBoardName;
      this.active = active;
      this.deleted = deleted;
   }

   public Integer getMessageBoardId() {
      return messageBoardId;
   }

   public Integer getSessionId() {
      return sessionId;
   }

   public String getMessageBoardName() {
      return messageBoardName;
   }

   public boolean isActive() {
      return active;
   }

   public boolean isDeleted() {
      return deleted;
   }
}
