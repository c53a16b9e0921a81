package com.dralatix.conference.surveys.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Server calls of the surveys component.
 */
public interface SurveysNetworkHelper {

    /**
     * Sends a completed survey (its JSON and, per question, the ids of the answers left unselected).
     */
    void submitSurvey(QMCallback<Boolean> callback, String surveyJSON, ArrayList<ArrayList<String>> arrayOfUnselectedAnswerIds, QMCallback<Integer> surveyResultsParsingComplete);

    /**
     * Fetches the attendee's survey results changed since the last sync into the local tables.
     */
    void syncSurveys(QMCallback<Boolean> callback);
}
