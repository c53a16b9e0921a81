/*
 * Maps a SurveyAnswers row in ConferenceDB: an answer's id, its title and a correctness flag, each
 * read and written by column name through getDataMapper(). The constructors only forward to
 * QMObject. The public fields response and selected sit beside the mapped columns, and nothing in
 * this class passes them to the mapper.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSurveyAnswer extends QMObject {
    public static final String TABLE_NAME = "SurveyAnswers";

    public static final String SurveyAnswerId = "surveyAnswerId";
    public static final String Title = "title";
    public static final String IsCorrect = "isCorrect";
    /**
     * Held in memory only; starts as null and false unless a caller sets it.
     */
    public String response;
    public boolean selected;

    public QMSurveyAnswer(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMSurveyAnswer(QMDBContext context, QMDatabaseManager manager, Cursor cur) {
        super(context, manager, cur);
    }

    public QMSurveyAnswer(QMDBContext context, QMDatabaseManager manager, Cursor cur, int index) {
        super(context, manager, cur, index);
    }

    public QMSurveyAnswer(QMDBContext context, QMDatabaseManager manager, String id) {
        super(context, manager, id);
    }

    public QMSurveyAnswer(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }

    public QMSurveyAnswer(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(context, manager, dataMapper);
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getSurveyAnswerId() {
        return getDataMapper().getString(SurveyAnswerId);
    }

    public void setSurveyAnswerId(String surveyAnswerId) {
        getDataMapper().setValue(SurveyAnswerId, surveyAnswerId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    /**
     * Returns the raw integer from the column rather than a boolean, so callers decide which
     * values count as correct.
     */
    public int isCorrect() {
        return getDataMapper().getInt(IsCorrect);
    }

    public void setIsCorrect(int isCorrect) {
        getDataMapper().setValue(IsCorrect, isCorrect);
    }

}
