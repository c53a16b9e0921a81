/*
 * Binds the base data-access type to QMBannerAd without adding members, so callers can depend on
 * this type while BannerAdDAOImpl supplies the queries.
 */
package com.dralatix.conference.bannerads.dao;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class BannerAdDAO extends QMBaseDAO<QMBannerAd> {
	public BannerAdDAO(QMContext context, QMLocaleAccessor accessor, QMDatabaseManager databaseManager) {
		super(context, accessor, databaseManager);
	}
}
