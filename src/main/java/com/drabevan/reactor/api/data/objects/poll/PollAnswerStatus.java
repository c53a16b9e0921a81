/*
 * Groups a session id, a poll id, a list of PollAnswer objects and one further answer id. All four
 * are fixed at construction and read through getters.
 */
package com.drabevan.reactor.api.data.objects.poll;

import java.util.List;

public class PollAnswerStatus {

   private Integer sessionId;
   private Integer pollId;

   private List<PollAnswer> pollAnswerList;
   private Integer answerId;

   public PollAnswerStatus(Integer sessionId, Integer pollId, List<PollAnswer> pollAnswerList, Integer answerId) {
      this.sessionId = sessionId;
      this.pollId = pollId;
      // Stores the list reference as passed, so later changes the caller makes to that list show
      // through getPollAnswerList.
      this.pollAnswerList = pollAnswerList;
      this.answerId = answerId;
   }

   public Integer getSessionId() {
      return sessionId;
   }

   public Integer getPollId() {
      return pollId;
   }

   public List<PollAnswer> getPollAnswerList() {
      return pollAnswerList;
   }

   public Integer getAnswerId() {
      return answerId;
   }
}
