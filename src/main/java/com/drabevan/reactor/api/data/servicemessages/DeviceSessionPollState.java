/*
 * Turns a session's current-poll report into a Poll. getPoll first maps the poll's textual state
 * through resolvePollState. When a current poll exists, it builds questions, results and correct
 * answers from each DeviceQuestionData entry, as inner objects of that Poll. Choice and open-text
 * questions are converted with their data, and any other entry becomes an UnsupportedQuestion, so
 * the question list has one entry per question data item. Without a current poll, the Poll carries
 * only its state, which is then NO_POLL.
 */
package com.drabevan.reactor.api.data.servicemessages;

import android.util.Log;

import com.drabevan.reactor.api.data.objects.poll.Poll;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceSessionPollState extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionPollStateVer2";

    public Integer sessionId;
    /**
     * Null when the session has no poll; both getPoll and resolvePollState branch on this.
     */
    public DevicePollInformation currentPoll;

    public Poll getPoll() {

        // Resolved before the null check, so the full Poll and the state-only Poll both get their
        // state from the same mapping.
        Poll.POLL_STATE pollState = resolvePollState();

        Poll poll = null;

        if (this.currentPoll != null) {
            poll = new Poll(pollState, this.currentPoll.sessionId, this.currentPoll.pollId, this.currentPoll.pollType);

            // With null questionData, the Poll keeps only its state, session, poll id and type,
            // and none of the question, result or answer setters is called.
            if (this.currentPoll.questionData != null) {

                // Collected locally and set on the poll only when non-empty, so an empty category
                // leaves whatever default Poll holds untouched.
                List<Poll.Question> questions = new ArrayList<>();
                List<Poll.Result> results = new ArrayList<>();
                List<Poll.CorrectAnswer> correctAnswers = new ArrayList<>();

                // Each entry adds exactly one question. A result is added only when its type
                // matches the question kind, and a correct answer only for choice questions, so
                // results and correctAnswers can be shorter than questions and do not line up with
                // it by position.
                for (DeviceQuestionData deviceQuestionData : this.currentPoll.questionData) {

                    // Process Questions
                    if (deviceQuestionData.question != null && deviceQuestionData.question instanceof DeviceVoteChoiceQuestion) {

                        DeviceVoteChoiceQuestion deviceVoteChoiceQuestion = (DeviceVoteChoiceQuestion) deviceQuestionData.question;
                        // The question types are inner classes of Poll, hence the poll.new form.
                        // poll is assigned at the start of this branch, so requireNonNull never
                        // fails here.
                        Poll.ChoiceQuestion choiceQuestion = Objects.requireNonNull(poll).new ChoiceQuestion(deviceVoteChoiceQuestion.sessionId, deviceVoteChoiceQuestion.id, deviceVoteChoiceQuestion.text, deviceVoteChoiceQuestion.minNumSel, deviceVoteChoiceQuestion.maxNumSel);

                        // A choice question with null choices is still added, just without
                        // choices.
                        if (deviceVoteChoiceQuestion.choices != null) {

                            for (DeviceVoteQuestionChoice deviceVoteQuestionChoice : deviceVoteChoiceQuestion.choices) {
                                choiceQuestion.addChoice(deviceVoteQuestionChoice.id, deviceVoteQuestionChoice.text);
                            }
                        }

                        questions.add(choiceQuestion);

                        // Process Results
                        if (deviceQuestionData.pollResult != null && deviceQuestionData.pollResult instanceof DeviceVoteQuestionPollResult) {

                            // A choice question is paired only with a
                            // DeviceVoteQuestionPollResult; any other result type attached to it
                            // is ignored.
                            DeviceVoteQuestionPollResult deviceVoteQuestionPollResult = (DeviceVoteQuestionPollResult) deviceQuestionData.pollResult;
                            // The result is keyed by the pollId carried in the result object and
                            // by the question's own id.
                            Poll.ChoiceQuestionResult choiceQuestionResult = poll.new ChoiceQuestionResult(deviceVoteQuestionPollResult.pollId, deviceVoteChoiceQuestion.id);

                            if (deviceVoteQuestionPollResult.choices != null) {

                                for (DevicePollResultChoiceItem devicePollResultChoiceItem : deviceVoteQuestionPollResult.choices) {
                                    // Each choice's count, percentage and preformatted texts are
                                    // passed on as received, in list order.
                                    choiceQuestionResult.addChoice(devicePollResultChoiceItem.choiceId, devicePollResultChoiceItem.voteCount, devicePollResultChoiceItem.votePercentage, devicePollResultChoiceItem.votePercentageText, devicePollResultChoiceItem.formattedVoteResult);
                                }
                            }

                            results.add(choiceQuestionResult);
                        }

                        //Process CorrectAnswer
                        if (deviceQuestionData.correctAnswer != null) {

                            // Keyed by the question id stored in the correct answer itself, not by
                            // the question it is attached to.
                            Poll.CorrectAnswer pollQuestionCorrectAnswer = poll.new CorrectAnswer(deviceQuestionData.correctAnswer.deviceVoteQuestionId);

                            // A null or empty id list leaves the correct answer without ids, but
                            // it is still added to correctAnswers below.
                            if (deviceQuestionData.correctAnswer.correctChoiceIds != null && deviceQuestionData.correctAnswer.correctChoiceIds.size() > 0)
                                pollQuestionCorrectAnswer.setCorrectAnswerIds(deviceQuestionData.correctAnswer.correctChoiceIds);

                            correctAnswers.add(pollQuestionCorrectAnswer);

                        }

                    } else if (deviceQuestionData.question != null && deviceQuestionData.question instanceof DeviceVoteOpenTextQuestion) {

                        DeviceVoteOpenTextQuestion deviceOpenTextQuestion = (DeviceVoteOpenTextQuestion) deviceQuestionData.question;
                        // Open-text questions carry maxLength in place of the selection limits
                        // that choice questions have.
                        Poll.OpenTextQuestion openTextQuestion = Objects.requireNonNull(poll).new OpenTextQuestion(deviceOpenTextQuestion.sessionId, deviceOpenTextQuestion.id, deviceOpenTextQuestion.text, deviceOpenTextQuestion.maxLength);

                        questions.add(openTextQuestion);

                        // Process OpenText Results
                        if (deviceQuestionData.pollResult != null && deviceQuestionData.pollResult instanceof DeviceOpenTextQuestionPollResult) {

                            // Only a DeviceOpenTextQuestionPollResult is read for an open-text
                            // question; other result types are skipped.
                            DeviceOpenTextQuestionPollResult deviceOpenTextQuestionPollResult = (DeviceOpenTextQuestionPollResult) deviceQuestionData.pollResult;
                            Poll.OpenTextQuestionResult openTextQuestionResult = poll.new OpenTextQuestionResult(deviceOpenTextQuestionPollResult.pollId, deviceOpenTextQuestion.id);

                            // Response texts are appended in list order, and only the text of each
                            // item is kept.
                            if (deviceOpenTextQuestionPollResult.responses != null) {

                                for (DevicePollResultTextItem devicePollResultTextItem : deviceOpenTextQuestionPollResult.responses) {
                                    openTextQuestionResult.addResultText(devicePollResultTextItem.text);
                                }
                            }

                            results.add(openTextQuestionResult);
                        }

                        //Process OpenText CorrectAnswer
                        if (deviceQuestionData.correctAnswer != null) {
                            Log.d("CorrectAnswer", "Implement support for OpenTextQuestion correct answer when available");
                        }

                    } else {
                        // Question types other than choice and open text are not supported
                        Poll.UnsupportedQuestion unsupportedQuestion = poll.new UnsupportedQuestion();
                        // Also reached when question is null, since instanceof is false for null.
                        // The placeholder still takes up one slot in questions.
                        questions.add(unsupportedQuestion);
                    }
                }

                if (questions.size() > 0) {
                    poll.setPollQuestions(questions);
                }

                if (results.size() > 0) {
                    poll.setPollResults(results);
                }

                if (correctAnswers.size() > 0) {
                    poll.setCorrectAnswers(correctAnswers);
                }
            }
        } else {
            // The state-only Poll; here resolvePollState has returned NO_POLL, because currentPoll
            // is null.
            poll = new Poll(pollState);
        }

        return poll;
    }

    /**
     * Maps the state text to Poll.POLL_STATE. For example, "closing" and "closed" both give
     * POLL_CLOSED. A null or unrecognised state gives NO_POLL even when a poll exists, so getPoll
     * can build questions for a Poll whose state is NO_POLL.
     */
    private Poll.POLL_STATE resolvePollState() {

        if (this.currentPoll == null)
            return Poll.POLL_STATE.NO_POLL;

        // Calling equals on the literal keeps a null pollState from throwing; it just falls
        // through to NO_POLL.
        if ("open".equals(this.currentPoll.pollState))
            return Poll.POLL_STATE.POLL_OPEN;

        if ("closed".equals(this.currentPoll.pollState))
            return Poll.POLL_STATE.POLL_CLOSED;

        if ("closing".equals(this.currentPoll.pollState))
            return Poll.POLL_STATE.POLL_CLOSED;

        if ("results".equals(this.currentPoll.pollState))
            return Poll.POLL_STATE.POLL_RESULTS;

        return Poll.POLL_STATE.NO_POLL;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
