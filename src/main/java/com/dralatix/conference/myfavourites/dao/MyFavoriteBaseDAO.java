package com.dralatix.conference.myfavourites.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

/**
 * Shared storage for favourites of any object type, kept in the MyFavorites table of UserInfoDB.
 */
public abstract class MyFavoriteBaseDAO extends QMBaseDAO<QMMyFavorite>
						implements MyFavoriteDAO {

	public MyFavoriteBaseDAO(QMContext context,
			QMLocaleAccessor configurationAccessor, QMDatabaseManager dbManager) {
		super(context, configurationAccessor, dbManager);
	}

	@Override
	public QMMyFavorite init() {
		return new QMMyFavorite(getDbContext(), getDBManager());
	}

	@Override
	public QMMyFavorite init(Cursor cursor) {
		return new QMMyFavorite(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMMyFavorite init(Cursor cursor, int offset) {
		return new QMMyFavorite(getDbContext(), getDBManager(), cursor, offset);
	}

	@Override
	public QMMyFavorite init(String id) {
		return new QMMyFavorite(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMMyFavorite init(long rowId) {
		return new QMMyFavorite(getDbContext(), getDBManager(), rowId);
	}

	@Override
	public Cursor getListingData() {
		QMDatabaseQuery query = createQuery(getDbContext(),
				"UserInfoDB")
				.setSelect("*")
				.setFrom("MyFavorites")
				.setWhereClause("qmActive", "1");
		return query.execute();
	}

	@Override
	public QMMyFavorite init(String objectId, String attendeeId, String objectType) {
		QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("MyFavorites")
				.setWhereClause("objectId", objectId)
				.setWhereClause("objectType", objectType)
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause("qmActive", "1");
		return init(query.execute());
	}

	@Override
	public QMMyFavorite init(QMObject object, String attendeeId, String objectType) {
		QMMyFavorite myFavourite = init();
		myFavourite.setAttendeeId(attendeeId);
		myFavourite.setMyFavouriteObjectId(object.getObjectId());
		myFavourite.setObjectType(objectType);
		// Each new favourite gets a random local id until the server supplies one.
		myFavourite.setMyFavouriteId(String.valueOf(TextUtility.generateRandomString()));
		myFavourite.setIsActive(true);
		return myFavourite;
	}

	/**
	 * Returns all currently favourited items in MyFavorites for the given object type and attendeeId.
	 * @param objectColumnType - The value to match the 'objectType' column in 'MyFavorites'
	 * @param joinTable - The table name to join with the my favourites table
	 * @param objectColumn - The column from the table to match the my favourites
	 * @param attendeeId - the attendeeId to match favourites to
	 * @param qmActiveColumn - an optional extra column of the joined table that must be "1"
	 * @param orderBy - the order of the table to be returned
	 * @return A cursor of the joined favourites database
	 */
	protected Cursor getFavouritesWithTable(String objectColumnType,
											String joinTable,
											String objectColumn,
											String attendeeId,
											String qmActiveColumn,
											String... orderBy) {
		boolean usesQMActiveColumn = !TextUtility.isEmpty(qmActiveColumn);
		String conferenceDBName = "ConferenceDB";
		// Attaches ConferenceDB to the user database so the query can join across both under the
		// "UserInfoDB." prefix.
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), conferenceDBName);
		
		QMDatabaseQuery query = createQuery(getDbContext(), conferenceDBName)
				.setSelect("*")
				.setFrom(joinTable)
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
				               "UserInfoDB.MyFavorites",
				               "objectId", objectColumn)
				.setWhereClause("UserInfoDB.MyFavorites", "qmActive", "1")
				.setWhereClause(joinTable, "qmActive", "1");
		
		if (usesQMActiveColumn) {
			query.setWhereClause(joinTable, qmActiveColumn, "1");
		}

		// An empty or null attendee still filters on "", so the query never returns favourites of
		// every attendee.
		if (!TextUtility.isEmpty(attendeeId)) {
			query.setWhereClause("UserInfoDB.MyFavorites" + "."
								 + "attendeeId", attendeeId);
		} else {
			query.setWhereClause("UserInfoDB.MyFavorites" + "."
								 + "attendeeId", "");
		}

		// The objectType column is named without a table prefix, so it resolves against whichever
		// joined table holds it.
		if (!TextUtils.isEmpty(objectColumnType)) {
			query.setWhereClause("objectType", objectColumnType);
		}
		if(orderBy!=null && orderBy.length>0){
			query.setOrderBy(orderBy);
		}
		
		return query.execute();
	}

	@Override
	public boolean isMyFavouriteInDB(String attendeeId,
			                         String objectType,
					                 String objectId) {
		QMMyFavorite myFavorite = init(objectId, attendeeId, objectType);
		// An empty object id on the loaded record means no active matching row was found.
		boolean result = !TextUtility.isEmpty(myFavorite.getObjectId());
		myFavorite.invalidate();
		return result;
	}

}
