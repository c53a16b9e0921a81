/*
 * Models a poll at one point in time: its state, ids and type, plus lists of questions, results
 * and correct answers that callers attach through setters. The nested question and result types
 * are inner classes, so each instance must be created through a Poll instance, as in poll.new
 * ChoiceQuestion(...). isEqualTo checks only the id, state and correct answers. Within that check,
 * idListsMatch compares answer id lists regardless of order.
 */
package com.drabevan.reactor.api.data.objects.poll;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Poll {

   public enum POLL_STATE {
      POLL_OPEN,
      POLL_CLOSED,
      POLL_RESULTS,
      NO_POLL,
   }

   private POLL_STATE pollState;
   private Integer sessionId;
   private Integer pollId;
   private String pollType;

   /**
    * All three lists stay null until their setters run, so callers must handle null as well as
    * empty lists.
    */
   private List<Question> pollQuestions = null;
   private List<Result> pollResults = null;
   private List<CorrectAnswer> correctAnswers = null;



   /**
    * Sets only the state and leaves the session id, poll id and type null.
    */
   public Poll(POLL_STATE pollState) {
      this(pollState, null, null, null);
   }

   public Poll(POLL_STATE pollState, Integer sessionId, Integer pollId, String pollType) {
      this.pollState = pollState;
      this.sessionId = sessionId;
      this.pollId = pollId;
      this.pollType = pollType;
   }

   public POLL_STATE getPollState() {
      return pollState;
   }

   public Integer getSessionId() {
      return sessionId;
   }

   public Integer getPollId() {
      return pollId;
   }

   public List<Question> getPollQuestions() {
      return pollQuestions;
   }

   public void setPollQuestions(List<Question> pollQuestions) {
      this.pollQuestions = pollQuestions;
   }

   public List<Result> getPollResults() {
      return pollResults;
   }

   public void setCorrectAnswers(List<CorrectAnswer> correctAnswers) {
      this.correctAnswers = correctAnswers;
   }

   public List<CorrectAnswer> getCorrectAnswers() {
      return this.correctAnswers;
   }

   public void setPollResults(List<Result> pollResults) {
      this.pollResults = pollResults;
   }

   public String getPollType() {
      return this.pollType;
   }

   public void setPollType(String pollType) {
      this.pollType = pollType;
   }

   /**
    * Compares only pollId, pollState and correctAnswers. Questions, results, session id and type
    * are ignored, so two polls with different question lists can still count as equal.
    */
   public boolean isEqualTo(Poll otherPoll) {

      if (otherPoll == null) {
         return false;
      }

      if (!Objects.equals(this.pollId, otherPoll.pollId)) {
         return false;
      }

      if (this.pollState != otherPoll.pollState) {
         return false;
      }

      // If both lists are null, this block is skipped and the check passes; if exactly one is
      // null, it fails.
      if (this.correctAnswers != null || otherPoll.correctAnswers != null) {
         if (this.correctAnswers == null || otherPoll.correctAnswers == null) {
            return false;
         }

         // The check runs one way: each correct answer here must find an entry with the same
         // question id in the other poll, but extra entries there are never visited. For example,
         // if this poll has question 1 and the other has questions 1 and 2, the result is true
         // when the question 1 ids match; with the two polls swapped, question 2 finds no partner
         // and the result is false.
         for (CorrectAnswer correctAnswer1 : this.correctAnswers) {
            boolean found = false;
            for (CorrectAnswer correctAnswer2 : otherPoll.correctAnswers) {
               if (Objects.equals(correctAnswer1.questionId, correctAnswer2.questionId)) {
                  found = idListsMatch(correctAnswer1.correctAnswerIds, correctAnswer2.correctAnswerIds);
                  // Only the first entry with a matching question id is compared; later entries
                  // with the same id are never looked at.
                  break;
               }
            }
            if (!found) {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Order does not matter: equal sizes and every id of list1 found in list2 give true. So [3, 5]
    * and [5, 3] match, while [3, 5] and [3] fail on size. Two nulls match, but one null against a
    * list does not.
    */
   private boolean idListsMatch(List<Integer> list1, List<Integer> list2) {
      if (list1 == null && list2 == null) {
         return true;
      } else if (list1 == null || list2 == null) {
         return false;
      } else {
         if (list1.size() != list2.size()) {
            return false;
         }
         for (Integer id : list1) {
            if (!list2.contains(id)) {
               return false;
            }
         }
         return true;
      }
   }

   /**
    * Placeholder for a question whose type is not supported.
    */
   public class UnsupportedQuestion extends Question {
      /**
       * All three fields are null, so code that reads questionId or sessionId from this
       * placeholder gets null.
       */
      public UnsupportedQuestion() {
         super(null, null, null);
      }
   }

   /**
    * Correct answer for a question, holding the ids of the choices that are correct for that question.
    */
   public class CorrectAnswer {
      /**
       * Null until setCorrectAnswerIds is called; idListsMatch treats two null lists as matching.
       */
      private List<Integer> correctAnswerIds;
      private Integer questionId;

      public CorrectAnswer(Integer questionId) {
         this.questionId = questionId;
      }

      public Integer getQuestionId() {
         return this.questionId;
      }

      public void setCorrectAnswerIds(List<Integer> correctAnswerIds) {
         this.correctAnswerIds = correctAnswerIds;
      }

      public List<Integer> getCorrectAnswerIds() {
         return this.correctAnswerIds;
      }
   }

   /**
    * Base type for poll questions, extended by ChoiceQuestion, OpenTextQuestion and
    * UnsupportedQuestion, so one question list can mix the kinds.
    */
   public class Question {
      private Integer sessionId;
      private Integer questionId;
      private String questionText;

      public Question(Integer sessionId, Integer questionId, String questionText) {
         this.sessionId = sessionId;
         this.questionId = questionId;
         this.questionText = questionText;
      }

      public Integer getSessionId() {
         return sessionId;
      }

      public Integer getQuestionId() {
         return questionId;
      }

      public String getQuestionText() {
         return questionText;
      }
   }

   public class ChoiceQuestion extends Question {

      /**
       * Choices keep the order in which they were added, and duplicate choice ids are not
       * rejected.
       */
      private List<QuestionChoice> choices = new ArrayList<>();
      /**
       * The selection bounds are only stored; nothing in this class checks answers against them.
       */
      private Integer minNumberOfSelections;
      private Integer maxNumberOfSelections;

      public ChoiceQuestion(Integer sessionId, Integer questionId, String questionText, Integer minNumberOfSelections, Integer maxNumberOfSelections) {
         super(sessionId, questionId, questionText);
         this.minNumberOfSelections = minNumberOfSelections;
         this.maxNumberOfSelections = maxNumberOfSelections;
      }

      public Integer getMinNumberOfSelections() {
         return minNumberOfSelections;
      }

      public Integer getMaxNumberOfSelections() {
         return maxNumberOfSelections;
      }

      public List<QuestionChoice> getChoices() {
         return choices;
      }

      public void addChoice(Integer choiceId, String choiceText) {
         if (choices == null) {
            choices = new ArrayList<>();
         }
         choices.add(new QuestionChoice(choiceId, choiceText));
      }

      public class QuestionChoice {
         /**
          * The fields are public and mutable, with no getters.
          */
         public Integer choiceId;
         public String choiceText;

         public QuestionChoice(Integer choiceId, String choiceText) {
            this.choiceId = choiceId;
            this.choiceText = choiceText;
         }
      }
   }

   public class OpenTextQuestion extends Question {

      /**
       * Only stored; no length check happens in this class.
       */
      private Integer maxLength;

      public OpenTextQuestion(Integer sessionId, Integer questionId, String questionText, Integer maxLength) {
         super(sessionId, questionId, questionText);
         this.maxLength = maxLength;
      }

      public Integer getMaxLength() {
         return maxLength;
      }
   }

   /**
    * Base type for per-question results, keyed by poll id and question id.
    */
   public class Result {

      private Integer pollId;
      private Integer questionId;

      public Result(Integer pollId, Integer questionId) {
         this.pollId = pollId;
         this.questionId = questionId;
      }

      public Integer getPollId() {
         return pollId;
      }

      public Integer getQuestionId() {
         return questionId;
      }
   }

   public class ChoiceQuestionResult extends Result {

      /**
       * Kept in the order that addChoice adds them.
       */
      private List<ResultChoice> resultChoices = new ArrayList<>();

      public ChoiceQuestionResult(Integer pollId, Integer questionId) {
         super(pollId, questionId);
      }

      public List<ResultChoice> getResultChoices() {
         return this.resultChoices;
      }

      /**
       * The vote count, percentage and formatted text are taken as given; this class neither
       * computes nor cross-checks them.
       */
      public void addChoice(Integer choiceId, Integer voteCount, BigDecimal votePercentage, String choiceText, String formattedVoteResult) {
         if (resultChoices == null) {
            resultChoices = new ArrayList<>();
         }
         resultChoices.add(new ResultChoice(choiceId, voteCount, votePercentage, choiceText, formattedVoteResult));
      }

      public class ResultChoice {

         private Integer choiceId;
         private Integer voteCount;
         private BigDecimal votePercentage;
         private String choiceText;
         private String formattedVoteResult;

         public ResultChoice(Integer choiceId, Integer voteCount, BigDecimal votePercentage, String choiceText, String formattedVoteResult) {
            this.choiceId = choiceId;
            this.voteCount = voteCount;
            this.votePercentage = votePercentage;
            this.choiceText = choiceText;
            this.formattedVoteResult = formattedVoteResult;
         }

         public Integer getChoiceId() {
            return choiceId;
         }

         public BigDecimal getVotePercentage() {
            return votePercentage;
         }

         public String getFormattedVoteResult() {
            return formattedVoteResult;
         }
      }
   }

   public class OpenTextQuestionResult extends Result {

      /**
       * Responses are kept in the order they were added, and duplicates are kept.
       */
      private List<String> resultTextResponses = new ArrayList<>();

      public OpenTextQuestionResult(Integer pollId, Integer questionId) {
         super(pollId, questionId);
      }

      public List<String> getResultTextResponses() {
         return this.resultTextResponses;
      }

      public void addResultText(String resultText) {
         if (resultTextResponses == null) {
            resultTextResponses = new ArrayList<>();
         }
         resultTextResponses.add(resultText);
      }
   }
}
