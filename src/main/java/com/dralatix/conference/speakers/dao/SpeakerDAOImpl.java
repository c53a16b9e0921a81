/*
 * Runs the speaker queries against the ConferenceDB database and turns cursor rows into QMSpeaker
 * objects. Each init overload only forwards the DAO's context and database manager to the matching
 * QMSpeaker constructor. The listing and search queries keep only rows with qmActive = 1 and share
 * one ordering.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class SpeakerDAOImpl extends SpeakerDAO {

	public SpeakerDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocale, QMDatabaseManager databaseManager) {
		super(qmContext, qmLocale, databaseManager);
	}

	@Override
	public QMSpeaker init() {
		return new QMSpeaker(getDbContext(), getDBManager());
	}

	@Override
	public QMSpeaker init(Cursor cursor) {
		return new QMSpeaker(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMSpeaker init(Cursor cursor, int position) {
		return new QMSpeaker(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMSpeaker init(String id) {
		return new QMSpeaker(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMSpeaker init(long id) {
		return new QMSpeaker(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData() {
		// Sorts first by the QMDatabaseQuery.indexLetter expression over the case-insensitive last
		// name. Ties then go by sortOrder, then by last name, first name and company, the last
		// three ignoring case.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMSpeaker.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderByExact(
						QMDatabaseQuery.indexLetter(
								QMDatabaseQuery.noCase(
										QMDatabaseQuery.createParameter(QMSpeaker.TABLE_NAME, QMSpeaker.LastName)
								)
						)
				)
				.setOrderBy(QMSpeaker.SortOrder, QMDatabaseQuery.noCase(QMSpeaker.LastName), QMDatabaseQuery.noCase(QMSpeaker.FirstName), QMDatabaseQuery.noCase(QMSpeaker.Company))
				.execute();
	}

	@Override
	public Cursor getSpeakersByEventId(String eventId) {
		// Joins EventSpeakerLinks on speakerId and Events on eventId, and keeps rows active in
		// both the speaker table and the links for the given event. Rows are ordered by the link's
		// sortOrder before the speaker's own sort columns.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMSpeaker.TABLE_NAME)
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventSpeakerLinks", QMSpeaker.SpeakerId)
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId", "EventSpeakerLinks", "eventId")
				.setWhereClause(QMSpeaker.TABLE_NAME, "qmActive", "1")
				.setWhereClause("EventSpeakerLinks", "qmActive", "1")
				.setWhereClause("EventSpeakerLinks", "eventId", eventId)
				.setOrderByWithOverride("sortOrder", "EventSpeakerLinks")
				.setOrderByWithOverride(QMSpeaker.SortOrder, QMSpeaker.TABLE_NAME)
				.setOrderByWithOverride(QMDatabaseQuery.noCase(QMSpeaker.LastName), QMSpeaker.TABLE_NAME )
				.setOrderByWithOverride(QMDatabaseQuery.noCase(QMSpeaker.FirstName), QMSpeaker.TABLE_NAME )
				.setOrderByWithOverride(QMDatabaseQuery.noCase(QMSpeaker.Company), QMSpeaker.TABLE_NAME)
				.execute();
	}

	@Override
	public ArrayList<QMSpeaker> getSpeakers(Cursor listingData) {
		ArrayList<QMSpeaker> speakers = new ArrayList<QMSpeaker>();
		// An empty cursor yields an empty list; otherwise each row is read by its position and the
		// cursor is left past the last row.
		if(listingData.getCount() > 0){
			listingData.moveToFirst();
			
			for(int i = 0; i < listingData.getCount(); i++){
				speakers.add(init(listingData, i));
				listingData.moveToNext();
			}
		}
		return speakers;
	}

	@Override
	public Cursor getUniversalSpeakersListFilter(String filter) {
		// Returns distinct active speakers matched by nine LIKE conditions combined through
		// setWhereOr: company, first name, last name, first and last name joined by a space, and
		// the five additional fields. The %% pairs in each format become literal SQL wildcards, so
		// the filter ann yields company like '%ann%', and the joined-name condition lets a search
		// span both names. The filter arrives with single quotes already doubled by the adapter's
		// runQueryOnBackgroundThread. Ordering is the same as getListingData.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom(QMSpeaker.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format("%s like '%%%s%%'", QMSpeaker.Company, filter),
						String.format("%s like '%%%s%%'", QMSpeaker.FirstName, filter),
						String.format("%s like '%%%s%%'", QMSpeaker.LastName, filter),
						String.format("%s||' '||%s like '%%%s%%'", QMSpeaker.FirstName, QMSpeaker.LastName, filter),
						String.format("%s like '%%%s%%'", QMSpeaker.AdditionalField1, filter),
						String.format("%s like '%%%s%%'", QMSpeaker.AdditionalField2, filter),
						String.format("%s like '%%%s%%'", QMSpeaker.AdditionalField3, filter),
						String.format("%s like '%%%s%%'", QMSpeaker.AdditionalField4, filter),
						String.format("%s like '%%%s%%'", QMSpeaker.AdditionalField5, filter))
				.setOrderByExact(
						QMDatabaseQuery.indexLetter(
								QMDatabaseQuery.noCase(
										QMDatabaseQuery.createParameter(QMSpeaker.TABLE_NAME, QMSpeaker.LastName)
								)
						)
				)
				.setOrderBy(QMSpeaker.SortOrder, QMDatabaseQuery.noCase(QMSpeaker.LastName), QMDatabaseQuery.noCase(QMSpeaker.FirstName), QMDatabaseQuery.noCase(QMSpeaker.Company))
				.execute();
	}
}
