/*
 * Abstract DAO for surveys, keeping the quick event for subclasses and requiring quiz listings per
 * event and cursor-to-list conversion.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public abstract class SurveyDAO extends QMBaseDAO<QMSurvey> {

    /**
     * Set in the constructor and left for subclasses to use.
     */
    protected QMQuickEvent qmQuickEvent;

    public SurveyDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager, QMQuickEvent qmQuickEvent) {
        super(dbContext, localeAccessor, dbManager);
        this.qmQuickEvent = qmQuickEvent;
    }

    public abstract Cursor getGameQuizListingData(String eventId);

    public abstract Cursor getQuizListingData(String eventId);

    /**
     * Redeclared abstract, so each subclass must supply its own conversion.
     */
    @Override
    public abstract ArrayList<QMSurvey> convertToList(Cursor c);
}
