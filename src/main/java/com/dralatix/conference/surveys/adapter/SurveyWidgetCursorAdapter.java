/*
 * Turns a cursor of survey-session rows into list widgets grouped under section headers. Each row
 * becomes a QMSurveySession through the session DAO, and the DAOs passed to the constructor are
 * handed on to every widget built. Header text comes from the session's getSurveyHeaderType, and
 * the header id is a hash of that text in upper case, so rows whose header text differs only by
 * case share a section. Rows with a blank event id all share header id 0. No row gets a click
 * action.
 */
package com.dralatix.conference.surveys.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSurveySessionWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class SurveyWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSurveySession> {

	/**
	 * The five DAOs are set once in the constructor and shared by all widgets and header lookups;
	 * none is replaced afterwards.
	 */
	private CompletedSurveyDAO mCompletedSurveyDAO;
	private SurveyDAO mSurveyDAO;
	private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
	private SurveySessionDAO mSurveySessionDAO;
	private EventDAO mEventDAO;

	public SurveyWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, SurveyDAO surveyDAO, SurveySessionDAO surveySessionDAO, CompletedSurveyDAO completedSurveyDAO, SurveyQuestionsSurveyDAO surveyQuestionsSurveyDAO, EventDAO eventDAO) {
		super(context, c, qmQuickEvent, styleSheet);
		mSurveyDAO = surveyDAO;
		mSurveySessionDAO = surveySessionDAO;
		mCompletedSurveyDAO = completedSurveyDAO;
		mSurveyQuestionsSurveyDAO = surveyQuestionsSurveyDAO;
		mEventDAO = eventDAO;
	}

	@Override
	protected QMSurveySession getCursorData(Cursor cursor) {
		return mSurveySessionDAO.init(cursor);
	}

	@Override
	protected String getHeaderViewText(int position) {
		// The session is read again from the adapter's cursor at the given position, so header
		// text is rebuilt on every call rather than cached.
		final QMSurveySession qmSurveySession = mSurveySessionDAO.init(getCursor(), position);
		final String eventId = qmSurveySession.getEventId();
		final String surveyId = qmSurveySession.getSurveyId();
		
		// The survey and event DAOs let the session resolve its header label from its survey id
		// and event id.
		return qmSurveySession.getSurveyHeaderType(mContext, surveyId, eventId, mSurveyDAO, mEventDAO); 
	}

	@Override
	public QMWidgetAction<QMSurveySession> getItemClickListener(QMSurveySession qmSurveySession) {
		// Returns null for every session, so no QMWidgetAction is supplied for any row.
		return null;
	}

	@Override
	protected QMWidget initWidget(QMSurveySession qmSurveySession) {
		// A new widget is built for each session, with quick-event contexts, the style sheet and
		// the shared DAOs passed in.
		return new QMSurveySessionWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), qmSurveySession, mSurveyDAO, mCompletedSurveyDAO, mSurveyQuestionsSurveyDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent);
	}
	
	@Override
	public long getHeaderId(int position) {
		final QMSurveySession qmSurveySession = mSurveySessionDAO.init(getCursor(), position);
		String eventId = qmSurveySession.getEventId();		
		// The trimmed check treats a whitespace-only id like an empty one, so an event id of "  "
		// also yields header id 0.
		if(TextUtils.isEmpty(eventId)||
				TextUtils.isEmpty(eventId.trim())){
			return 0;
		}
		// Upper-casing before hashing makes "Quiz" and "QUIZ" produce the same id, so they fall
		// under one header.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

}
