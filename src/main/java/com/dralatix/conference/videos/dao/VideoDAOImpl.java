/*
 * Concrete video DAO whose init overloads each wrap the DAO's database context and manager in a
 * new QMVideo, and whose two queries read active rows of the Videos table in the ConferenceDB
 * database.
 */
package com.dralatix.conference.videos.dao;

import android.database.Cursor;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class VideoDAOImpl extends VideoDAO {
	
    public VideoDAOImpl(QMContext context, QMLocaleAccessor locale, QMDatabaseManager dBManager) {
    	super(context, locale, dBManager);
    }

	@Override
	public QMVideo init() {
		return new QMVideo(getDbContext(), getDBManager());
	}
	
	@Override
	public QMVideo init(Cursor cursor) {
		return new QMVideo(getDbContext(), getDBManager(), cursor);
	}
	
	@Override
	public QMVideo init(Cursor cursor, int fieldRange) {
		return new QMVideo(getDbContext(), getDBManager(), cursor, fieldRange);
	}
	
	@Override
	public QMVideo init(String uri){
		return new QMVideo(getDbContext(), getDBManager(), uri);
	}
	
	@Override
	public QMVideo init(long enterprisePrimaryKey) {
		return new QMVideo(getDbContext(), getDBManager(), enterprisePrimaryKey);
	}

	@Override
	public Cursor getListingData() {
		// Lists rows whose qmActive is 1, ordered by sortOrder and then by title ignoring case.
		return createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMVideo.TABLE_NAME)
			.setWhere(QMVideo.QmActive+" = 1")
			.setOrderBy(QMVideo.SortOrder, QMDatabaseQuery.noCase(QMVideo.Title))
			.execute();
	}

    @Override
    public Cursor getVideosByTitle(String query) {
        // quotes are doubled so the search text stays inside the SQL literal
        String escapedQuery = String.valueOf(query).replace("'", "''");
        // A null query becomes the text null; the title test is a substring match, so ab'c gives
        // title LIKE '%ab''c%', and any % or _ in the query keeps its LIKE wildcard meaning.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMVideo.TABLE_NAME)
                .setWhereClause(QMVideo.QmActive, "1")
                .setWhere(String.format("%s LIKE '%%%s%%'", QMVideo.Title, escapedQuery))
                .setOrderBy(QMVideo.SortOrder, QMDatabaseQuery.noCase(QMVideo.Title))
                .execute();
    }
}
