/*
 * Maps one row of the SurveySessions table in ConferenceDB to typed getters and setters, all
 * reading and writing through the inherited data mapper under the column-name constants. On top of
 * the row data it answers per-attendee questions. isCompleted and getState look up the attendee's
 * completed-survey record for this session by object id and read its stored state string.
 * getSurveyHeaderType picks a label using the survey and event DAOs, and isSurveyAvailable checks
 * the current time against the start and end columns. Each record fetched from a DAO is
 * invalidated before the method returns.
 */
package com.dralatix.conference.surveys.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;

import java.text.ParseException;
import java.util.Date;

public class QMSurveySession extends QMObject {

    /**
     * Column names double as the data-mapper keys; only the three id columns carry the
     * QMTestColumn String annotation.
     */
    @QMTestColumn(type = String.class)
    public static final String SurveySessionId = "surveySessionId";

    @QMTestColumn(type = String.class)
    public static final String SurveyId = "surveyId";

	@QMTestColumn(type = String.class)
	public static final String EventId = "eventId";

    public static final String Title = "title";

    public static final String SortOrder = "sortOrder";

    public static final String Publish = "publish";

    public static final String MultipleSubmission = "multipleSubmission";

    public static final String StartTime = "startTime";

    public static final String EndTime = "endTime";

	public static final String TABLE_NAME = "SurveySessions";

    /**
     * States a completed-survey record can hold for a session: the async submit handler stores
     * sent after a successful send and pending when the send failed but will be retried, while
     * getState falls back to none when nothing is recorded.
     */
    public enum SURVEY_STATE {
        none, pending, sent;

        public static final SURVEY_STATE getValue(String value) {
            return getValue(value, none);
        }

        /**
         * Parses a stored state by exact constant name; a null or empty string, or one matching no
         * constant (valueOf throws and the exception is swallowed), yields default_value, e.g.
         * "sent" gives sent while "Sent" or "" gives the default.
         */
        public static final SURVEY_STATE getValue(final String value,
                                                  SURVEY_STATE default_value) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    default_value = SURVEY_STATE.valueOf(value);
                } catch (Exception e) {
                }
            }
            return default_value;
        }

    }

    public QMSurveySession(QMDBContext dbctx, QMDatabaseManager dbman) {
        super(dbctx, dbman);
    }

    public QMSurveySession(QMDBContext dbctx, QMDatabaseManager dbman, Cursor cursor) {
        super(dbctx, dbman, cursor);
    }

    public QMSurveySession(QMDBContext dbctx, QMDatabaseManager dbman, Cursor cursor, int row) {
        super(dbctx, dbman, cursor, row);
    }

    public QMSurveySession(QMDBContext dbctx, QMDatabaseManager dbman, String uri) {
        super(dbctx, dbman, uri);
    }

    public QMSurveySession(QMDBContext dbctx, QMDatabaseManager dbman, long id) {
        super(dbctx, dbman, id);
    }

    public QMSurveySession(QMDBContext dbctx, QMDatabaseManager dbman, QMDatabaseDataMapper dataMapper) {
        super(dbctx, dbman, dataMapper);
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public void setSurveySessionId(String value) {
        getDataMapper().setValue(SurveySessionId, value);
    }

    public String getSurveyId() {
        return getDataMapper().getString(SurveyId);
    }

    public void setSurveyId(String value) {
        getDataMapper().setValue(SurveyId, value);
    }

	public String getEventId() {
		return getDataMapper().getString(EventId);
	}

	public void setEventId(String value) {
		getDataMapper().setValue(EventId, value);
	}

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }

    public int getPublish() {
        return getDataMapper().getInt(Publish);
    }

    public void setPublish(int value) {
        getDataMapper().setValue(Publish, value);
    }

    public boolean getMultipleSubmission() {
        return getDataMapper().getBoolean(MultipleSubmission);
    }

    public void setMultipleSubmission(boolean value) {
        getDataMapper().setValue(MultipleSubmission, value);
    }

    /**
     * Start and end times are kept as text; isSurveyAvailable parses them with the pattern
     * yyyy-MM-dd HH:mm:ss.
     */
    public String getStartTime() {
        return getDataMapper().getString(StartTime);
    }

    public void setStartTime(String value) {
        getDataMapper().setValue(StartTime, value);
    }

    public String getEndTime() {
        return getDataMapper().getString(EndTime);
    }

    public void setEndTime(String value) {
        getDataMapper().setValue(EndTime, value);
    }

    /**
     * Reports whether this attendee's record for the session is in the sent or pending state. The
     * lookup is keyed on getObjectId rather than the surveySessionId column and runs only when
     * surveyId is empty; an empty object id, a non-empty surveyId or multipleSubmission set all
     * give false.
     */
    public boolean isCompleted(String surveyId, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO, String attendeeId) {
        String surveySessionId = getObjectId();

        if(TextUtils.isEmpty(surveySessionId)){
            return false;
        }

        // Sessions that allow multiple submissions are never reported as completed, so the record
        // lookup is skipped.
        if (getMultipleSubmission()) {
            return false;
        }

        if (TextUtils.isEmpty(surveyId)) {
            QMCompletedSurvey completedSurvey = completedSurveyDAO.getCompletedSurveysWithSurveySessionId(surveySessionId, attendeeId);
            if (completedSurvey.exists()) {
                String state = completedSurvey.getState();
                completedSurvey.invalidate();
                // A record in any other state, such as none or an unrecognised string, counts as
                // not completed.
                if (SURVEY_STATE.sent.name().equals(state) ||
                        SURVEY_STATE.pending.name().equals(state)) {
                    return true;
                }
            } else {
                completedSurvey.invalidate();
            }
        }
        return false;
    }

	public boolean isEventSurveySession() {
		return !TextUtils.isEmpty(getEventId());
	}

    /**
     * Returns the attendee's recorded state, or none when the object id is empty, surveyId is
     * non-empty or no record exists. For multiple-submission sessions only pending is passed
     * through, e.g. a stored "sent" gives none when multipleSubmission is true and sent when it is
     * false.
     */
    public QMSurveySession.SURVEY_STATE getState(String surveyId, SurveyDAO mSurveyDAO,
                                                 CompletedSurveyDAO mCompletedSurveyDAO, String attendeeId) {
        String surveySessionId = getObjectId();

        if (TextUtils.isEmpty(surveySessionId)) {
            return SURVEY_STATE.none;
        }

        if (TextUtils.isEmpty(surveyId)) {
            QMCompletedSurvey completedSurvey = mCompletedSurveyDAO.getCompletedSurveysWithSurveySessionId(surveySessionId, attendeeId);
            if (completedSurvey.exists()) {
                String state = completedSurvey.getState();
                completedSurvey.invalidate();
                if (getMultipleSubmission() && !QMSurveySession.SURVEY_STATE.valueOf(state).equals(SURVEY_STATE.pending)) {
                    return SURVEY_STATE.none;
                }
                return SURVEY_STATE.valueOf(state);
            } else {
                completedSurvey.invalidate();
            }
        }
        return SURVEY_STATE.none;
    }

	/**
	 * Builds a header label: empty when surveyId matches no survey, the localized general label
	 * when eventId is empty, otherwise the title of the event loaded for eventId. The survey is
	 * only checked for existence; none of its fields are read.
	 */
	public String getSurveyHeaderType(Context context,
									  String surveyId,
									  String eventId,
									  SurveyDAO mSurveyDAO,
									  EventDAO mEventDAO){
		String type = "";
		QMSurvey survey = mSurveyDAO.init(surveyId);
		if (!survey.exists()){
			survey.invalidate();
			return type;
		}
		survey.invalidate();
		if (TextUtils.isEmpty(eventId)){
			type = L.getString(context, L.LABEL_GENERAL);
		} else {
			QMEvent event = mEventDAO.init(eventId);
			type = event.getTitle();
			event.invalidate();
		}

		return type;

	}

    /**
     * checks if eventSurvey is available within appropriate date range
     */
    public Boolean isSurveyAvailable() {

        try {
            // Both bounds use the same pattern; if either string fails to parse, the catch below
            // treats the survey as available.
            Date startDate = DateTimeExtensions.parseFormattedDate(getStartTime(), "yyyy-MM-dd HH:mm:ss");
            Date endDate = DateTimeExtensions.parseFormattedDate(getEndTime(), "yyyy-MM-dd HH:mm:ss");
            Date currentDate = new Date();

            // Both bounds are inclusive, e.g. with start 10:00:00 and end 12:00:00 any moment from
            // 10:00:00 through 12:00:00 counts as available, and anything outside gives false.
            if (currentDate.equals(startDate)
                    || currentDate.equals(endDate)
                    || (currentDate.after(startDate)
                    && currentDate.before(endDate))) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            // A parse failure is logged and the survey is reported as available rather than
            // hidden.
            QL.with(mDBContext,this).e(e.getMessage());
            return true;
        }
    }
}
