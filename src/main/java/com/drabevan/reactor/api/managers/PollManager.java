/*
 * Tracks the current session poll and this device's answer status, checks answers against that
 * poll, and sends answer and clear requests. Service messages update the stored poll and status
 * and raise PollStateEvent and PollAnswerStatusEvent; a cache hydrate raises them again from the
 * stored values, and leaving the session clears both. Each send or clear raises a processing
 * event, then a success or failure event once the response arrives, and reports to the optional
 * callback. An answer can only pass validation after a poll state message has been received,
 * because validation needs the stored poll.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.poll.ClearPollAnswerEvent;
import com.drabevan.reactor.api.data.events.poll.PollAnswerStatusEvent;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.events.poll.SendPollAnswerEvent;
import com.drabevan.reactor.api.data.failures.InvalidPollAnswerFailure;
import com.drabevan.reactor.api.data.failures.PollNotOpenFailure;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.internalmessages.InternalSessionLeft;
import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.OpenTextQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.api.data.objects.poll.PollAnswer;
import com.drabevan.reactor.api.data.objects.poll.PollAnswerStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceChoicePollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DeviceClearPollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DeviceOpenTextPollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DevicePollAnswerStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionPollState;
import com.drabevan.reactor.api.data.servicemessages.PollServiceMessage;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Manager class for polls
 */
public class PollManager extends ReactorContentManager {


	/**
	 * Last poll received; answers are validated against it.
	 */
	Poll poll = null;
	/**
	 * Latest answer status; it is dropped when a poll with a different or null id arrives, so a
	 * new poll does not keep the previous poll's answers.
	 */
	PollAnswerStatus pollAnswerStatus  = null;

	public PollManager(CoreModule module) {
		super(module);
	}

	/**
	 * Send an answer to a poll question.
	 */
	public void sendPollAnswer (PollAnswer answer, final OnCompleteCallback callback){
		raiseEvent(new SendPollAnswerEvent.SendPollAnswerProcessingEvent());

		// Choices are deduplicated and sorted before validation, so a duplicate counts once toward
		// the selection limits: [5, 5, 3] becomes [3, 5], a count of 2.
		PollAnswer sortedAnswer = sortChoices(answer);

		if(isValidAnswer(sortedAnswer)){
			PollServiceMessage message = null;
			if(sortedAnswer instanceof ChoiceQuestionPollAnswer){
				ChoiceQuestionPollAnswer choiceAnswer = (ChoiceQuestionPollAnswer) sortedAnswer;
				message = new DeviceChoicePollAnswer(new Date(), choiceAnswer.getSessionId(), choiceAnswer.getPollId(), choiceAnswer.getQuestionId(), choiceAnswer.getAnswerChoices());
			} else if (sortedAnswer instanceof OpenTextQuestionPollAnswer){
				OpenTextQuestionPollAnswer textAnswer = (OpenTextQuestionPollAnswer) sortedAnswer;
				message = new DeviceOpenTextPollAnswer(new Date(), textAnswer.getSessionId(), textAnswer.getPollId(), textAnswer.getQuestionId(), textAnswer.getAnswerText());
			}

			// message stays null for answer types other than choice and open text, which
			// isValidAnswer lets through; those answers end here as an InvalidPollAnswerFailure.
			if(message != null) {
				performRequest(message, true, new RequestResponseCallback() {
					@Override
					protected void handleResponse(Object o) {
						// Any response other than a StatusSuccessMessage is turned into a Failure
						// by getFailure and reported through both the failed event and the
						// callback.
						if (o instanceof StatusSuccessMessage) {
							StatusSuccessMessage statusSuccessMessage = (StatusSuccessMessage) o;
							raiseSuccessMessages(statusSuccessMessage.successMessages);

							raiseEvent(new SendPollAnswerEvent.SendPollAnswerSuccessfulEvent());

							callbackSuccess(callback);
						} else {
							Failure failure = getFailure(o);
							SendPollAnswerEvent.SendPollAnswerFailedEvent failedEvent = new SendPollAnswerEvent.SendPollAnswerFailedEvent(failure);
							raiseEvent(failedEvent);
							callbackFailure(callback, failedEvent);
						}
					}
				}, getReactorConfig().getSendPollResponseTimeout());
			} else {
				SendPollAnswerEvent.SendPollAnswerFailedEvent failedEvent = new SendPollAnswerEvent.SendPollAnswerFailedEvent(new InvalidPollAnswerFailure());
				callbackFailure(callback, failedEvent);
			}
		} else {
			// Rejected locally without a request; the failed event goes to the callback but,
			// unlike the response path, is not raised to listeners.
			SendPollAnswerEvent.SendPollAnswerFailedEvent failedEvent = new SendPollAnswerEvent.SendPollAnswerFailedEvent(new InvalidPollAnswerFailure());
			callbackFailure(callback, failedEvent);
		}
	}

	/** Clear an answer to a poll question.
	 *
	 * @param answerId the answer id to be cleared
	 * @param callback callback optional callback
	 */
	public void clearPollAnswer (Integer answerId, final OnCompleteCallback callback){
		raiseEvent(new ClearPollAnswerEvent.ClearPollAnswerProcessingEvent());
		// With no stored answers there is nothing to clear on the server, so success is reported
		// locally without a request.
		if(pollAnswerStatus == null || pollAnswerStatus.getPollAnswerList() == null){
			raiseEvent(new ClearPollAnswerEvent.ClearPollAnswerSuccessfulEvent());
			callbackSuccess(callback);
		} else {
			// The session and poll ids come from the stored answer status, not from the current
			// poll.
			performRequest(new DeviceClearPollAnswer(new Date(), pollAnswerStatus.getSessionId(), pollAnswerStatus.getPollId(), answerId), true, new RequestResponseCallback() {
				@Override
				protected void handleResponse(Object o) {
					if (o instanceof StatusSuccessMessage) {
						StatusSuccessMessage statusSuccessMessage = (StatusSuccessMessage) o;
						raiseSuccessMessages(statusSuccessMessage.successMessages);

						raiseEvent(new ClearPollAnswerEvent.ClearPollAnswerSuccessfulEvent());

						callbackSuccess(callback);
					} else {
						Failure failure = getFailure(o);
						ClearPollAnswerEvent.ClearPollAnswerFailedEvent failedEvent = new ClearPollAnswerEvent.ClearPollAnswerFailedEvent(failure);
						raiseEvent(failedEvent);
						callbackFailure(callback, failedEvent);
					}
				}
			}, getReactorConfig().getSendPollResponseTimeout());
		}
	}

	@Override
	public void handleServiceMessage(ServiceMessage message) {
		if(message instanceof DeviceSessionPollState){
			updatePoll(((DeviceSessionPollState) message).getPoll());
		} else if(message instanceof DevicePollAnswerStatus){
			updatePollAnswerStatus(((DevicePollAnswerStatus) message).getPollAnswerStatus());
		}
	}

	@Override
	public void handleInternalMessage(InternalMessage message) {
		// A hydrate raises the stored state again only when it is flagged as from cache; leaving
		// the session drops both the poll and the answer status.
		if(message instanceof InternalHydrate){
			restoreFromCache((InternalHydrate) message);
		} else if (message instanceof InternalSessionLeft){
			resetState();
		}
	}

	@Override
	public void resetState() {
		poll = null;
		pollAnswerStatus = null;
	}

	@Override
	public Failure resolveFailure(StatusFailureMessage msg) {
		// A missing exception name is treated as empty, and the name is matched by suffix, so a
		// package-qualified name still maps to PollNotOpenFailure; any other exception yields
		// null.
		String exceptionString = msg.exceptionName != null ? msg.exceptionName : "";

		if(exceptionString.endsWith("DevicePollNotOpenException")){
			return new PollNotOpenFailure();
		}

		return null;
	}

	/**
	 * Hydrates based on some cached data.
	 */
	private void restoreFromCache(InternalHydrate m){
		// Stored values go back through the normal update methods so the same events are raised;
		// the status passes its own answer id check because an equal id is accepted.
		if(m.hydrateFromCache()){
			if(poll != null){
				updatePoll(poll);
			}
			if(pollAnswerStatus != null){
				updatePollAnswerStatus(pollAnswerStatus);
			}
		}
	}

	/**
	 * A null poll id, or one that differs from the stored status's poll id, discards the stored
	 * status: a status for poll 7 followed by poll 8 leaves pollAnswerStatus null. The poll itself
	 * is always stored and its event raised.
	 */
	private void updatePoll(Poll poll){
		//If the poll has changed.
		if(poll.getPollId() == null || (pollAnswerStatus != null && poll.getPollId().intValue() != pollAnswerStatus.getPollId())) {
			//If the current answers aren't for this poll, then reject them.
			pollAnswerStatus = null;
		}
		this.poll = poll;
		raiseEvent(new PollStateEvent(poll));
	}

	private void updatePollAnswerStatus(PollAnswerStatus status){
		// A null status and the first status are always taken; otherwise a lower answer id is
		// treated as stale and dropped: with 5 stored, 4 is ignored, while 5 or 6 replaces the
		// status and raises the event.
		if(status == null || pollAnswerStatus == null || status.getAnswerId() >= pollAnswerStatus.getAnswerId()) {
			pollAnswerStatus = status;
			raiseEvent(new PollAnswerStatusEvent(status));
		}
	}

	/**
	 * Removes duplicate poll choices and sorts them in ascending order.
	 */
	private PollAnswer sortChoices(PollAnswer answer){
		if(answer instanceof ChoiceQuestionPollAnswer){
			ChoiceQuestionPollAnswer choiceAnswer = (ChoiceQuestionPollAnswer) answer;

			// The HashSet removes duplicates and sorting its copy gives ascending order; a new
			// answer object is built, so the caller's answer is left unchanged.
			HashSet<Integer> choiceSet = new HashSet<Integer>(choiceAnswer.getAnswerChoices());
			ArrayList<Integer> choiceSetList = new ArrayList<Integer>(choiceSet);
			Collections.sort(choiceSetList);

			answer = new ChoiceQuestionPollAnswer(choiceAnswer.getSessionId(), choiceAnswer.getPollId(), choiceAnswer.getQuestionId(), choiceSetList);
		}

		return answer;
	}

	/**
	 * Returns true if the answer is valid per the current poll
	 */
	private boolean isValidAnswer (PollAnswer answer) {

		int pollId = answer.getPollId();
		int questionId = answer.getQuestionId();

		if(poll == null){
			return false;
		}

		if(poll.getPollId() != pollId) {
			return false;
		}

		if(answer instanceof ChoiceQuestionPollAnswer){
			ChoiceQuestionPollAnswer choiceAnswer = (ChoiceQuestionPollAnswer) answer;

			List<Integer> choices = choiceAnswer.getAnswerChoices();

			if(choices == null || choices.size() == 0){
				return false;
			}

			for(Poll.Question question : poll.getPollQuestions()){
				if(question instanceof Poll.ChoiceQuestion) {
					Poll.ChoiceQuestion choiceQuestion = (Poll.ChoiceQuestion) question;
					// Only a choice question with the same id whose selection limits admit this
					// count is checked; a matching id with a count outside the limits keeps the
					// loop searching and ends in false.
					if (choiceQuestion.getQuestionId() == questionId
							&& choiceQuestion.getMinNumberOfSelections() <= choices.size()
							&& choiceQuestion.getMaxNumberOfSelections() >= choices.size()) {
						List<Poll.ChoiceQuestion.QuestionChoice> questionChoices = choiceQuestion.getChoices();

						List<Integer> choiceIds = new ArrayList<Integer>();

						for(Poll.ChoiceQuestion.QuestionChoice choice : questionChoices){
							choiceIds.add(choice.choiceId);
						}

						// Every chosen id must be one the question offers: with choices 3, 4 and 5
						// offered, [3, 5] passes and [3, 6] fails.
						for(Integer choice : choices){
							if(!choiceIds.contains(choice)){
								return false;
							}
						}
						return true;
					}
				}
			}

			// No matching question accepts this number of choices.
			return false;

		} else if (answer instanceof OpenTextQuestionPollAnswer){
			OpenTextQuestionPollAnswer openTextAnswer = (OpenTextQuestionPollAnswer) answer;

			// Open text answers fail only when they are longer than a matching question's maximum
			// length; if no question matches the id, the answer is accepted.
			for(Poll.Question question : poll.getPollQuestions()){
				if(question instanceof Poll.OpenTextQuestion) {
					Poll.OpenTextQuestion openTextQuestion = (Poll.OpenTextQuestion) question;
					if (openTextQuestion.getQuestionId() == questionId) {
						if(openTextAnswer.getAnswerText().length() > openTextQuestion.getMaxLength()){
							return false;
						}
					}
				}
			}

		}

		// Reached by valid open text answers and by answer types that neither branch handles.
		return true;
	}
}
