/*
 * Turns scoring survey sessions into SurveyInfo objects, one per session and in the same order,
 * each with its completion flag computed once at creation for the given attendee.
 */
package com.dralatix.conference.surveys.view;

import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.model.QMScoreSurveySession;

import java.util.ArrayList;

public class SurveyInfoUtil {

    public ArrayList<SurveyInfo> getSurveyInfo(ArrayList<QMScoreSurveySession> scoreSurveySessions, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO, String attendeeId) {
        int numberOfSessions = scoreSurveySessions.size();
        // Presized to the session count, since exactly one entry is added per session.
        ArrayList<SurveyInfo> returnList = new ArrayList<>(numberOfSessions);
        for (int index = 0; index < numberOfSessions; index++) {
            returnList.add(getSurveyInfo(scoreSurveySessions.get(index), surveyDAO, completedSurveyDAO, attendeeId));
        }
        return returnList;
    }

    public SurveyInfo getSurveyInfo(QMScoreSurveySession sss, SurveyDAO surveyDAO, CompletedSurveyDAO comppleteSurveyDAO, String attendeeId) {
        // Completion is read now, so a later completion shows only after a new SurveyInfo is
        // built.
        return new SurveyInfo(sss, sss.isCompleted(null, surveyDAO, comppleteSurveyDAO, attendeeId), surveyDAO, comppleteSurveyDAO);
    }
}
