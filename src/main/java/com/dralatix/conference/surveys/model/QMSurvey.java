/*
 * Maps a Surveys row in ConferenceDB with its id, title and type. The type column is turned into
 * the SURVEY_TYPE enum, which marks the row as a survey or a quiz and pairs each kind with a label
 * key and the simple name of the list fragment class for that kind. Getters and setters read and
 * write columns by name through getDataMapper(), and SurveySessionDAOImpl uses TABLE_NAME,
 * SurveyId and Title to build its joins and sort order.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.conference.surveys.view.QuizListLoaderFragment;
import com.dralatix.conference.surveys.view.SurveyListLoaderFragment;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;

public class QMSurvey extends QMObject {

    public static final String TABLE_NAME = "Surveys";

    public static final String SurveyId = "surveyId";
    public static final String Title = "title";
    public static final String Type = "type";

    public QMSurvey(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMSurvey(QMDBContext context, QMDatabaseManager manager, Cursor cur) {
        super(context, manager, cur);
    }

    public QMSurvey(QMDBContext context, QMDatabaseManager manager, Cursor cur, int index) {
        super(context, manager, cur, index);
    }

    public QMSurvey(QMDBContext context, QMDatabaseManager manager, String id) {
        super(context, manager, id);
    }

    public QMSurvey(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }

    public QMSurvey(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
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

    public String getSurveyId() {
        return getDataMapper().getString(SurveyId);
    }

    public void setSurveyId(String surveyId) {
        getDataMapper().setValue(SurveyId, surveyId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public SURVEY_TYPE getSurveyType() {
        // valueOf needs the exact, case-sensitive constant name "Survey" or "Quiz". Any other
        // stored text throws IllegalArgumentException, and a null string throws
        // NullPointerException.
        return SURVEY_TYPE.valueOf(getDataMapper().getString(Type));
    }

    public boolean isQuiz() {
        // Goes through getSurveyType, so an unknown type throws here instead of returning false.
        return getSurveyType() == SURVEY_TYPE.Quiz;
    }

    /**
     * Each constant's type text equals its name, so valueOf(toString()) gives back the same
     * constant.
     */
    public enum SURVEY_TYPE {
        Survey("Survey", L.LABEL_SURVEYS, SurveyListLoaderFragment.class.getSimpleName()),
        Quiz("Quiz", L.LABEL_QUIZZES, QuizListLoaderFragment.class.getSimpleName());

        private final String type;
        private final L labelKey;
        private final String className;

        SURVEY_TYPE(String type, L label, String className) {
            this.type = type;
            labelKey = label;
            this.className = className;
        }

        @Override
        public String toString() {
            return type;
        }

        public L getLabelKey() {
            return labelKey;
        }

        /**
         * Only the simple class name, e.g. "QuizListLoaderFragment" for Quiz, not the fully
         * qualified one.
         */
        public String getClassName() {
            return className;
        }
    }
}
