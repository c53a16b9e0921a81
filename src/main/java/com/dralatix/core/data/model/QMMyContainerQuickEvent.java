/*
 * Maps one row of the MySnapEvents table in SnapAppDB to typed getters and setters, each of which
 * reads or writes one named column through the data mapper inherited from QMObject. A record can
 * be loaded by row id, by cursor, from an existing mapper, or by appID, optionally narrowed by
 * attendeeID. The conversion constructors copy fields from a QMContainerQuickEvent, then look up a
 * local row with the same appID (and attendee, when given) and take over its id, so the copy
 * points at that existing row. exists(), getDownloadedCount() and isDownloadedByOtherAttendee()
 * all query the table by appID rather than by row id.
 */
package com.dralatix.core.data.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.Locale;

public class QMMyContainerQuickEvent extends QMObject implements
		QMContainerQuickEventInterface {
	/**
	 * Returned by getTableName(); exists() and the two count helpers name this constant directly,
	 * while the lookup constructors use mTableName.
	 */
	public static final String TABLE_NAME = "MySnapEvents";

	/**
	 * Column names; each accessor below passes exactly one of these to the data mapper, so
	 * renaming a constant changes which column is read or written.
	 */
	public static final String AppId = "appID";
	public static final String Uuid = "uuid";
	public static final String AttendeeId = "attendeeID";
	public static final String Languages = "languages";
	public static final String Access = "access";
	public static final String DirectSelectId = "directSelectId";
	public static final String Status = "status";
	public static final String Url = "url";
	public static final String Description = "description";
	public static final String SnapAppVersion = "snapAppVersion";
	public static final String EffectiveDate = "effectiveDate";
	public static final String ExpiryDate = "expiryDate";
	public static final String Locales = "locales";
	public static final String TimeZone = "timeZone";
	public static final String Name = "name";
	public static final String ThumbnailUrl = "thumbnailUrl";
	public static final String Location = "location";
	public static final String StartDate = "startDate";
	public static final String EndDate = "endDate";
	public static final String Platforms = "platforms";
	public static final String PushRegistered = "pushRegistered";

	/**
	 * Holds either the appID alone or appID plus "_" plus attendeeID, as set by transferFrom; for
	 * example appID "A1" and attendee "42" give "A1_42".
	 */
	public static final String MySnapEventId = "mySnapEventId";

	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager) {
		super(context, databaseManager);
	}

	/**
	 * The object id is the appID, not the numeric row id that setId/getId carry.
	 */
	@Override
	public String getObjectId() {
		return getAppId();
	}

	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager, Cursor cursor) {
		super(context, databaseManager, cursor);
	}

	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager, long id) {
		super(context, databaseManager, id);
	}

	/**
	 * Loads by appID alone; the cursor is moved to its first row before it is handed to the
	 * mapper, so the mapper starts on the first matching row, and the query sets no order among
	 * rows that share an appID.
	 */
	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager, String appId) {
		super(context, databaseManager);
		// single quotes are doubled so the value stays inside the SQL literal
		Cursor cursor = new QMDatabaseQuery(context, this.getDbName(),
				databaseManager).setSelect("*").setFrom(mTableName)
				.setWhere(AppId + "='" + String.valueOf(appId).replace("'", "''") + "'").execute();
		cursor.moveToFirst();
		
		QMDatabaseDataMapper dataMapper = new QMDatabaseDataMapper(context,
				databaseManager, mTableName, mDbName, cursor);

		setDataMapper(dataMapper);
	}

	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager, String appId, String attendeeId) {
		super(context, databaseManager);
		// single quotes are doubled so the value stays inside the SQL literal
		QMDatabaseQuery databaseQuery = new QMDatabaseQuery(context,
				this.getDbName(), databaseManager).setSelect("*").setFrom(
				mTableName).setWhere(AppId + "='" + String.valueOf(appId).replace("'", "''") + "'");
		// The attendee condition is added only for a non-empty attendeeId, so null or "" gives the
		// same lookup as the appID-only constructor.
		if (!TextUtility.isEmpty(attendeeId)) {
			databaseQuery.setWhereClause(AttendeeId, attendeeId);
		}

		Cursor cursor = databaseQuery.execute();

		cursor.moveToFirst();
		QMDatabaseDataMapper dataMapper = new QMDatabaseDataMapper(context,
				databaseManager, mTableName, mDbName, cursor);

		setDataMapper(dataMapper);
	}

	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager, Cursor cursor, int index) {
		super(context, databaseManager, cursor, index);
	}

	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, databaseManager, dataMapper);

	}

	// CONSTRUCTORS START // - used to transfer
	// QMContainerQuickEvent to QMMyContainerQuickEvent
	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager, QMContainerQuickEvent ssgSource) {
		// Fields are copied first because the lookup below reads this.getAppId(), which is only
		// set by transferFrom.
		super(context, databaseManager);
		transferFrom(ssgSource);

		// A temporary record, used only to learn whether a local row for this appID exists and
		// what its id is.
		QMMyContainerQuickEvent localSsg = new QMMyContainerQuickEvent(context,
				databaseManager, this.getAppId());

		// When a match exists, this object takes that row's id; otherwise it keeps whatever id the
		// superclass constructor gave it.
		if (localSsg.exists()) {
			setId(localSsg.getId());
		}

		// The temporary record is invalidated once its id has been read, since nothing else uses
		// it.
		localSsg.invalidate();
	}

	public QMMyContainerQuickEvent(QMDBContext context,
			QMDatabaseManager databaseManager,
			QMContainerQuickEvent ssgSource, String attendeeId) {
		super(context, databaseManager);
			// With an attendee, the two-argument transfer also sets attendeeID and the combined
			// MySnapEventId; without one, only the plain copy runs.
			if (!TextUtility.isEmpty(attendeeId)) {
			transferFrom(ssgSource, attendeeId);
		}else{
			transferFrom(ssgSource);
		}

		QMMyContainerQuickEvent localSsg = null;
		// The lookup matches the transfer: with an attendee it searches by appID and attendeeID,
		// so each attendee's copy of the same event resolves to its own row.
		if(!TextUtility.isEmpty(attendeeId)){
			localSsg = new QMMyContainerQuickEvent(context, databaseManager,
				this.getAppId(), attendeeId);
		} else {
			localSsg = new QMMyContainerQuickEvent(context, databaseManager,
					this.getAppId());	
		}
	
		if (localSsg.exists()) {
			setId(localSsg.getId());
		}

		localSsg.invalidate();
	}

	// CONSTRUCTORS END //

	@Override
	public String getDbName() {
		// Event rows live in SnapAppDB, while QMSettings uses UserInfoDB.
		return "SnapAppDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getAppId() {
		return this.getDataMapper().getString(AppId);
	}

	public void setAppId(String value) {
		this.getDataMapper().setValue(AppId, value);
	}

	public String getUuid() {
		return this.getDataMapper().getString(Uuid);
	}

	public void setUuid(String value) {
		this.getDataMapper().setValue(Uuid, value);
	}

	public String getAttendeeId() {
		return this.getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String value) {
		this.getDataMapper().setValue(AttendeeId, value);
	}

	public String getAccess() {
		return this.getDataMapper().getString(Access);
	}

	public void setAccess(String value) {
		this.getDataMapper().setValue(Access, value);
	}

	public String getDescription() {
		return this.getDataMapper().getString(Description);
	}

	public void setDescription(String value) {
		this.getDataMapper().setValue(Description, value);
	}

	public String getDirectSelectId() {
		return this.getDataMapper().getString(DirectSelectId);
	}

	public void setDirectSelectId(String value) {
		this.getDataMapper().setValue(DirectSelectId, value);
	}

	public String getEffectiveDate() {
		return this.getDataMapper().getString(EffectiveDate);
	}

	public void setEffectiveDate(String value) {
		this.getDataMapper().setValue(EffectiveDate, value);
	}

	public String getExpiryDate() {
		return this.getDataMapper().getString(ExpiryDate);
	}

	public void setExpiryDate(String value) {
		this.getDataMapper().setValue(ExpiryDate, value);
	}

	public String getLanguages() {
		return this.getDataMapper().getString(Languages);
	}

	public void setLanguages(String value) {
		this.getDataMapper().setValue(Languages, value);
	}

	@Override
	public String getName() {
		return this.getDataMapper().getString(Name);
	}

	public void setName(String value) {
		this.getDataMapper().setValue(Name, value);
	}

	public String getSnapAppVersion() {
		return this.getDataMapper().getString(SnapAppVersion);
	}

	public void setSnapAppVersion(String value) {
		this.getDataMapper().setValue(SnapAppVersion, value);
	}

	@Override
	public String getStatus() {
		return this.getDataMapper().getString(Status);
	}

	public void setStatus(String value) {
		this.getDataMapper().setValue(Status, value);
	}

	public String getTimeZone() {
		return this.getDataMapper().getString(TimeZone);
	}

	public void setTimeZone(String value) {
		this.getDataMapper().setValue(TimeZone, value);
	}

	public String getUrl() {
		return this.getDataMapper().getString(Url);
	}

	public void setUrl(String value) {
		this.getDataMapper().setValue(Url, value);
	}

	@Override
	public String getStartDate() {
		return this.getDataMapper().getString(StartDate);
	}

	public void setStartDate(String value) {
		this.getDataMapper().setValue(StartDate, value);
	}

	@Override
	public String getEndDate() {
		return this.getDataMapper().getString(EndDate);
	}

	public void setEndDate(String value) {
		this.getDataMapper().setValue(EndDate, value);
	}

	@Override
	public String getThumbnailUrl() {
		return this.getDataMapper().getString(ThumbnailUrl);
	}

	public void setThumbnailUrl(String value) {
		this.getDataMapper().setValue(ThumbnailUrl, value);
	}

	@Override
	public String getLocation() {
		return this.getDataMapper().getString(Location);
	}

	public void setLocation(String value) {
		this.getDataMapper().setValue(Location, value);
	}

	public String getPlatforms() {
		return this.getDataMapper().getString(Platforms);
	}

	public void setPlatforms(String value) {
		this.getDataMapper().setValue(Platforms, value);
	}

	public String getLocales() {
		return this.getDataMapper().getString(Locales);
	}

	public void setLocales(String value) {
		this.getDataMapper().setValue(Locales, value);
	}

	public String getMySnapEventId() {
		return this.getDataMapper().getString(MySnapEventId);
	}

	public void setMySnapEventId(String value) {
		this.getDataMapper().setValue(MySnapEventId, value);
	}

	/**
	 * Stored through the mapper's boolean read and write, unlike every other column here, which is
	 * handled as a String.
	 */
	public boolean getPushRegistered() {
		return this.getDataMapper().getBoolean(PushRegistered);
	}

	public void setPushRegistered(boolean value) {		
		this.getDataMapper().setValue(PushRegistered, value);

	}

	/**
	 * Start and end are kept as strings and passed unchanged to DateTimeExtensions.mergeDateString
	 * with the caller's locale and context.
	 */
	@Override
	public String getMergedDate(Locale locale, Context context) {
		return DateTimeExtensions.mergeDateString(this.getStartDate(),
				this.getEndDate(), locale, context);
	}
	

	@Override
	public boolean exists() {
		// this method is overridden because we need to query by "appID" (and
		// "attendeeID" when set) when attempting to determine if an existing
		// record exists for an event
		String appId = this.getAppId();
		// With no appID there is nothing to match on, so the check falls back to QMObject's own
		// exists().
		if (TextUtils.isEmpty(appId)) {
			return super.exists();
		}
		Cursor cursor = null;
		try {
			QMDatabaseQuery query = new QMDatabaseQuery(mDBContext,
					this.getDbName(), this.getDatabaseManager()).setSelect("*")
					.setFrom(TABLE_NAME).setWhereClause(AppId, appId);
			// When this record has an attendeeID, the match must also agree on it, so another
			// attendee's row for the same appID does not count.
			if(!TextUtility.isEmpty(this.getAttendeeId())){
				query.setWhereClause(AttendeeId, this.getAttendeeId());
			}
			
			cursor = query.execute();

			// True when at least one row matches; on any exception the trace is printed and false
			// is returned, and the cursor is closed in finally on every path.
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Copies every event field from the source; attendeeID is not copied, and MySnapEventId is set
	 * to the bare appID.
	 */
	private void transferFrom(QMContainerQuickEvent ssgSource) {
		this.setName(ssgSource.getName());
		this.setAppId(ssgSource.getAppId());
		this.setUuid(ssgSource.getUuid());
		this.setMySnapEventId(ssgSource.getAppId());
		this.setEffectiveDate(ssgSource.getEffectiveDate());
		this.setExpiryDate(ssgSource.getExpiryDate());
		this.setTimeZone(ssgSource.getTimeZone());
		this.setAccess(ssgSource.getAccess());
		this.setStatus(ssgSource.getStatus());
		this.setDirectSelectId(ssgSource.getDirectSelectId());
		this.setDescription(ssgSource.getDescription());
		this.setSnapAppVersion(ssgSource.getSnapAppVersion());
		this.setUrl(ssgSource.getUrl());
		this.setThumbnailUrl(ssgSource.getThumbnailUrl());
		this.setLocation(ssgSource.getLocation());
		this.setPlatforms(ssgSource.getPlatforms());
		this.setLocales(ssgSource.getLocales());
		this.setLanguages(ssgSource.getLanguages());
		this.setStartDate(ssgSource.getStartDate());
		this.setEndDate(ssgSource.getEndDate());
	}
	/**
	 * Runs the plain copy first, then replaces MySnapEventId with the combined key and sets
	 * attendeeID when an attendee is given.
	 */
	private void transferFrom(QMContainerQuickEvent ssgSource, String attendeeId) {
		this.transferFrom(ssgSource);
			
		if (!TextUtility.isEmpty(attendeeId)) {
			this.setMySnapEventId(ssgSource.getAppId() + "_" + attendeeId);
			this.setAttendeeId(attendeeId);
		}else{
			// For an empty attendee this stores the same value the plain copy already set, so the
			// result equals transferFrom(ssgSource).
			this.setMySnapEventId(ssgSource.getAppId());
		}
	}

	 // Get Downloaded MySnapEvent Count
	public int getDownloadedCount() {
		// Counts rows for this appID across all attendees; an empty appID gives 0 without
		// querying.
		String appId = this.getAppId();
		if (TextUtils.isEmpty(appId)) {
			return 0;
		}
		Cursor cursor = null;
		try {
			cursor = new QMDatabaseQuery(mDBContext, this.getDbName(),
					this.getDatabaseManager()).setSelect("*").setFrom(
					TABLE_NAME).setWhereClause(AppId, appId).execute();

			return cursor.getCount();
		} catch (Exception e) {
			// Failures are logged through QL and the method then falls through to return 0.
			QL.with(mDBContext, this).e(e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	// Get Downloaded MySnapEvent by Other Attendee
	public boolean isDownloadedByOtherAttendee(String attendeeId) {
		// Looks for rows with this appID whose attendeeID differs from the given one, e.g. rows
		// for attendees "7" and "42" with the argument "42" give true.
		Cursor cursor = null;
		try {
			cursor = new QMDatabaseQuery(mDBContext, this.getDbName(),
					this.getDatabaseManager()).setSelect("*").setFrom(
					TABLE_NAME).setWhereClause(AppId, this.getAppId())
					.setNotWhereClause(AttendeeId, attendeeId).execute();

			// Any matching row gives true; an exception prints its trace and yields false, and the
			// cursor is closed in finally either way.
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

}
