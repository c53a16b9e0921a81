/*
 * Creates QMBannerAd objects and queries the BannerAds table of ConferenceDB. Each init overload
 * builds a model bound to this DAO's database context and manager. The model is either empty or
 * loaded from a cursor row, an object id or a database id.
 */
package com.dralatix.conference.bannerads.dao;

import android.database.Cursor;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class BannerAdDAOImpl extends BannerAdDAO {

	public BannerAdDAOImpl(QMContext dbContext,
			QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(dbContext, localeAccessor, databaseManager);
	}
	
	public QMBannerAd init() {
		return new QMBannerAd(getDbContext(), getDBManager());
	}

	public QMBannerAd init(Cursor cursor) {
		return new QMBannerAd(getDbContext(), getDBManager(), cursor);
	}
	
	public QMBannerAd init(Cursor cursor, int rowIndex) {
		return new QMBannerAd(getDbContext(), getDBManager(), cursor, rowIndex);
	}
	
	public QMBannerAd init(String objectId) {
		return new QMBannerAd(getDbContext(), getDBManager(), objectId);
	}
	
	public QMBannerAd init(long databaseId) {
		return new QMBannerAd(getDbContext(), getDBManager(), databaseId);
	}
	
	/**
	 * Returns an open cursor, which the caller must close. It holds active rows with a positive
	 * rotateInterval, ordered by sortOrder, so rows with interval 0 never reach the rotation.
	 */
	@Override
	public Cursor getListingData() {
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("BannerAds")
				.setWhereClause("qmActive","1") 
				.setWhere("rotateInterval > 0")
				.setOrderBy("sortOrder")
				.execute();
	}
}
