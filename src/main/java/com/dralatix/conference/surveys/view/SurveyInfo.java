/*
 * Pairs a scoring survey session with its survey and a completion flag. The survey is loaded once
 * through the given SurveyDAO at construction, and the flag is fixed at that point. Callers call
 * invalidate when finished to release the session and survey records.
 */
package com.dralatix.conference.surveys.view;

import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.model.QMScoreSurveySession;
import com.dralatix.conference.surveys.model.QMSurvey;

/**
 * A container class to wrap the scoring survey session, its complete flag, and survey fields in one object.
 */
public class SurveyInfo {
    private QMScoreSurveySession mScoreSurveySession;
    private QMSurvey mSurvey;
    private boolean mComplete;
    private SurveyDAO mSurveyDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;

    public SurveyInfo(QMScoreSurveySession scoreSurveySession, boolean isComplete, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO) {
        mScoreSurveySession = scoreSurveySession;
        mComplete = isComplete;
        mSurveyDAO = surveyDAO;
        mCompletedSurveyDAO = completedSurveyDAO;
        // The constructor performs a DAO lookup, so scoreSurveySession must be non-null and each
        // instance costs one lookup.
        mSurvey = surveyDAO.init(scoreSurveySession.getSurveyId());
    }

    public QMScoreSurveySession getSurveySession() { return mScoreSurveySession; }

    public boolean isComplete() {
        return mComplete;
    }

    public QMSurvey getSurvey() { return mSurvey; }

    public SurveyDAO getSurveyDAO() {
        return mSurveyDAO;
    }

    public CompletedSurveyDAO getCompletedSurveyDAO() {
        return mCompletedSurveyDAO;
    }

    /**
     * Only the two records are released here; the DAOs are left untouched.
     */
    public void invalidate() {
        if (mScoreSurveySession != null) { mScoreSurveySession.invalidate(); }
        if (mSurvey != null) { mSurvey.invalidate(); }
    }
}
