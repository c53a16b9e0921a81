/*
 * Turns the poll UI's send and clear actions into calls on the SDK poll manager singleton, and
 * flattens a Poll into the rows that the list adapter draws. Each send method wraps its arguments
 * in an answer object: choice questions pass a list of choice ids and open text questions pass a
 * string. getPollItemList builds one title row followed by one row per choice, and merges in vote
 * results matched by choice id.
 */
package com.drabevan.sdkui.polling;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.OpenTextQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.Poll;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to assist in integrating poll fragments into the client application.
 */
public class PollHandler implements PollInterface {

	@Override
	public void sendPollAnswer(Integer sessionId, Integer pollId, Integer questionId, List<Integer> selections) {
		// Single and multiple selection share this path, because the selected choice ids always
		// travel as a list.
		ChoiceQuestionPollAnswer pollAnswer = new ChoiceQuestionPollAnswer(sessionId, pollId, questionId, selections);
		ReactorAPI.instance().getPollManager().sendPollAnswer(pollAnswer, null);

	}
	
	@Override
	public void sendPollAnswer(Integer sessionId, Integer pollId, Integer questionId, String answer) {
		OpenTextQuestionPollAnswer pollAnswer = new OpenTextQuestionPollAnswer(sessionId, pollId, questionId, answer);
		ReactorAPI.instance().getPollManager().sendPollAnswer(pollAnswer, null);

	}

	@Override
	public void clearPollAnswer(final Integer pollId) {
		ReactorAPI.instance().getPollManager().clearPollAnswer(pollId, null);
	}

	public static List<PollListItem> getPollItemList(Poll poll) {
		List<PollListItem> items = new ArrayList<PollListItem>();

		// Implement assuming a single choice question!
		Poll.ChoiceQuestion question = null;
		if(poll != null && poll.getPollQuestions() != null) {
			if(poll.getPollQuestions().size() == 1 && poll.getPollQuestions().get(0) instanceof Poll.ChoiceQuestion) {
				question = (Poll.ChoiceQuestion) poll.getPollQuestions().get(0);
			}
		}
		
		// Returns an empty list when the poll is null, has no questions, has more than one
		// question, or its only question is not a ChoiceQuestion, because question stays null.
		if (question == null) {
			return items;
		}
		// The title row uses the question id as its item id and sits at index 0, so choice rows
		// start at index 1.
		PollListItem title = new PollListItem(question.getQuestionId(), question.getQuestionText(), true);
		items.add(title);

		for (Poll.ChoiceQuestion.QuestionChoice choice : question.getChoices()) {
			// These defaults stay in place when there are no results or no result choice matches
			// this choice.
			String formattedVoteResult = "0";
			float percentage = 0.0f;
			Poll.ChoiceQuestionResult questionResult = null;
			// Results are used only when there is exactly one result and it is a
			// ChoiceQuestionResult; the same lookup runs again for every choice.
			if (poll.getPollResults() != null) {
				if (poll.getPollResults().size() == 1 && poll.getPollResults().get(0) instanceof Poll.ChoiceQuestionResult) {
					questionResult = (Poll.ChoiceQuestionResult) poll.getPollResults().get(0);
				}
			}
			
			if (questionResult != null) {
				List<Poll.ChoiceQuestionResult.ResultChoice> resultChoices = questionResult.getResultChoices();
				if (resultChoices != null) {
					// The match is by choice id with equals, and if several result choices share
					// an id the last one wins; for example, choice 7 with a result choice 7 at
					// 40.0 yields a row with percentage 40.0f.
					for(Poll.ChoiceQuestionResult.ResultChoice resultChoice : resultChoices) {
						if(resultChoice.getChoiceId().equals(choice.choiceId)) {
							formattedVoteResult = resultChoice.getFormattedVoteResult();
							percentage = resultChoice.getVotePercentage().floatValue();
						}
					}
				}
			}
				
			PollListItem item = new PollListItem(choice.choiceId, choice.choiceText, false, formattedVoteResult, percentage);
			items.add(item);
		}	
		return items;

	}

}
