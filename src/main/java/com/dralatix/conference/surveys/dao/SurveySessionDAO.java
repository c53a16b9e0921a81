/*
 * Declares the contract for survey sessions: the base DAO methods for QMSurveySession, plus a
 * cursor of survey-event links for one event and a lookup of the session for a survey and event
 * pair. It also keeps an Android Context and the QMQuickEvent for subclasses to use.
 */
package com.dralatix.conference.surveys.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public abstract class SurveySessionDAO extends QMBaseDAO<QMSurveySession> {

    protected Context context;
    protected QMQuickEvent qmQuickEvent;

    public SurveySessionDAO(Context context, QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager, QMQuickEvent quickEvent) {
        super(dbContext, qmLocaleAccessor, qmDatabaseManager);
        this.context = context;
        this.qmQuickEvent = quickEvent;
    }


    public abstract Cursor getSurveyEventLinksByEventId(String eventId);

    public abstract QMSurveySession init(String surveyId, String eventId);

}
