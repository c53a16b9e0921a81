/*
 * Maps a SurveyQuestions row in ConferenceDB: the question text, its type, feedback text and a
 * sortOrder, each read and written by column name through getDataMapper(). The constructors
 * forward to QMObject. The type is stored and returned as plain text. SURVEY_QUESTION_TYPE lists
 * three kinds (check boxes, radio buttons and open ended), each with a display string that differs
 * from the constant's name.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSurveyQuestion extends QMObject {
    public static final String TABLE_NAME = "SurveyQuestions";

    public static final String SurveyQuestionId = "surveyQuestionId";
    public static final String Question = "question";
    public static final String Type = "type";
    public static final String Feedback = "feedback";
    public static final String SortOrder = "sortOrder";

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager manager, Cursor cur) {
        super(context, manager, cur);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager manager, Cursor cur, int index) {
        super(context, manager, cur, index);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager manager, String id) {
        super(context, manager, id);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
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

    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        getDataMapper().setValue(SurveyQuestionId, surveyQuestionId);
    }

    public String getQuestion() {
        return getDataMapper().getString(Question);
    }

    public void setQuestion(String question) {
        getDataMapper().setValue(Question, question);
    }

    public String getType() {
        // The raw column text; nothing here converts it to SURVEY_QUESTION_TYPE, so callers
        // compare it themselves.
        return getDataMapper().getString(Type);
    }

    public void setType(String type) {
        getDataMapper().setValue(Type, type);
    }

    public String getFeedback() {
        return getDataMapper().getString(Feedback);
    }

    public void setFeedback(String feedback) {
        getDataMapper().setValue(Feedback, feedback);
    }

    public int getSortOrder() {
        // Read as an int from the sortOrder column; QMSurveyQuestionsSurvey and
        // QMSurveyAnswerQuestion have sortOrder columns of their own.
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * toString returns text with spaces, e.g. RADIO_BUTTONS gives "Radio Buttons". A stored value
     * in that form matches toString(), not name(), and valueOf() on it throws
     * IllegalArgumentException.
     */
    public enum SURVEY_QUESTION_TYPE {
        CHECK_BOXES("Check Boxes"),
        RADIO_BUTTONS("Radio Buttons"),
        OPEN_ENDED("Open Ended");

        private final String type;

        SURVEY_QUESTION_TYPE(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }
}
