/*
 * Declares the like-minded data operations added on top of the base DAO. They build interest and
 * attendee-pick objects, count sets and picks, return cursors over a set's interests or an
 * attendee's picks, and create or reactivate a pick. Methods that return a cursor leave it to the
 * caller to close it.
 */
package com.dralatix.conference.likeminded.dao;

import android.database.Cursor;

import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class LikeMindedDAO extends QMBaseDAO<QMLikeMinded> {

	public LikeMindedDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(context, localeAccessor, databaseManager);
	}

	public abstract QMInterest initInterest(Cursor c);

	public abstract QMMyInterest initMyInterest(Cursor c);

	public abstract QMMyInterest initMyInterest(String attendeeId, String interestId);

	public abstract int getNumberOfSets();

	public abstract Cursor getMyInterestListingData(String likeMindedIdId, String attendeeId);

	/**
	 * Unlike getMyInterestListingData, the implementation keeps picks whose own active flag is
	 * off.
	 */
	public abstract Cursor getMyInterestListingDataWithInactive(String likeMindedIdId, String attendeeId);

	public abstract int getMyInterestListingCount(String attendeeId);

	public abstract Cursor getInterestListingData(String likeMindedId);

	public abstract QMMyInterest createMyLikeMindedInterest(String interestId, String attendeeId, boolean isActive);

	public abstract QMMyInterest createMyLikeMindedInterest(long interestId, String attendeeId, boolean isActive);
}
