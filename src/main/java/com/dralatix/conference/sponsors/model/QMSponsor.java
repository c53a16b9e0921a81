/*
 * Sponsor record stored in the Sponsors table of ConferenceDB. The string constants are column
 * names. Each accessor reads or writes its column through the QMObject data mapper, so the mapper
 * holds all the state and this class declares no instance fields. The constructors pass straight
 * through to QMObject and differ only in where the data comes from: nothing, a cursor's current
 * row, a cursor position, a string id, a numeric database id, or an existing data mapper. The DAO
 * uses these constructors through its init overloads, and uses the column constants to filter and
 * sort its queries.
 */
package com.dralatix.conference.sponsors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSponsor extends QMObject {

	/**
	 * getTableName returns this value, and both DAO queries use it as the FROM table.
	 */
	public final static String TABLE_NAME = "Sponsors";
    
    public final static String SponsorId = "sponsorId";
    /**
     * The adapters group rows under headers by this value, so it also works as the section label.
     */
    public final static String SponsorType = "sponsorType";
    /**
     * Third sort key in the DAO queries, after type order and type. It is read and written as an
     * int.
     */
    public final static String SortOrder = "sortOrder";
    /**
     * First sort key in the DAO queries, even though getTypeOrder reads it back as a string.
     */
    public final static String SponsorTypeOrder = "sponsorTypeOrder";
    public final static String Url = "url";
    /**
     * The name filter matches against this column, and it is also the last sort key.
     */
    public final static String Company = "company";
    public final static String ImageUrl = "imageUrl";
    public final static String ContactFirstName = "contactFirstName";
    public final static String ContactLastName = "contactLastName";
    public final static String ContactTitle = "contactTitle";
    public final static String ContactStreet = "contactStreet";
    public final static String ContactCity = "contactCity";
    public final static String ContactPostalCode = "contactPostalCode";
    public final static String ContactState = "contactState";
    public final static String ContactCountry = "contactCountry";
    public final static String ContactPhone = "contactPhone";
    public final static String ContactEmail = "contactEmail";
    public final static String Description = "description";
    /**
     * The DAO lists only rows where this column equals "1".
     */
    public final static String QmActive = "qmActive";
    
	public QMSponsor(QMDBContext context, QMDatabaseManager databaseManager) {
		super(context, databaseManager);
	}
	
	/**
	 * Loads from whichever row the cursor is currently on.
	 */
	public QMSponsor(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
		super(context, databaseManager, cursor);
	}
	
	/**
	 * Loads from the given cursor position rather than the current row.
	 */
	public QMSponsor(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(context, databaseManager, cursor, position);
	}
	
	public QMSponsor(QMDBContext context, QMDatabaseManager databaseManager, String id) {
		super(context, databaseManager, id);
	}

	public QMSponsor(QMDBContext context, QMDatabaseManager databaseManager, long databaseId) {
		super(context, databaseManager, databaseId);
	}
	
	/**
	 * Wraps an existing data mapper instead of reading the database.
	 */
	public QMSponsor(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, databaseManager, dataMapper);
	}
	
	@Override
	public String getDbName() {
		// Must match the database name the DAO passes to createQuery.
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return QMSponsor.TABLE_NAME;
	}

	public String getSponsorId() { return getDataMapper().getString(SponsorId); }
	public void setSponsorId(String sponsorId) { getDataMapper().setValue(SponsorId, sponsorId); }
	
	/**
	 * This can be null or empty. The adapters turn either case into "" before building header ids.
	 */
	public String getType() { return getDataMapper().getString(SponsorType); }
	public void setType(String sponsorType) { getDataMapper().setValue(SponsorType, sponsorType); }

	/**
	 * Returns the stored value as a string, so any numeric meaning is up to the caller.
	 */
	public String getTypeOrder() { return getDataMapper().getString(SponsorTypeOrder); }
	public void setTypeOrder(String sponsorTypeOrder) { getDataMapper().setValue(SponsorTypeOrder, sponsorTypeOrder); }

	public String getUrl() { return getDataMapper().getString(Url); }
	public void setUrl(String url) { getDataMapper().setValue(Url, url); }
	
	public String getCompany() { return getDataMapper().getString(Company); }
	public void setCompany(String company) { getDataMapper().setValue(Company, company); }
		
	public String getImageUrl() { return getDataMapper().getString(ImageUrl); }
	public void setImageUrl(String imageUrl) {
		getDataMapper().setValue(ImageUrl, imageUrl);
	}
	
	public String getContactFirstName() { return getDataMapper().getString(ContactFirstName); }
	public void setContactFirstName(String contactFirstName) { getDataMapper().setValue(ContactFirstName, contactFirstName); }
	
	public String getContactLastName() { return getDataMapper().getString(ContactLastName); }
	public void setContactLastName(String contactLastName) { getDataMapper().setValue(ContactLastName, contactLastName); }

	public String getContactTitle() { return getDataMapper().getString(ContactTitle); }
	public void setContactTitle(String contactTitle) { getDataMapper().setValue(ContactTitle, contactTitle); }
	
	public String getContactStreet() { return getDataMapper().getString(ContactStreet); }
	public void setContactStreet(String contactStreet) { getDataMapper().setValue(ContactStreet, contactStreet); }
	
	public String getContactCity() { return getDataMapper().getString(ContactCity); }
	public void setContactCity(String contactCity) { getDataMapper().setValue(ContactCity, contactCity); }

	public String getContactPostalCode() { return getDataMapper().getString(ContactPostalCode); }
	public void setContactPostalCode(String contactPostalCode) { getDataMapper().setValue(ContactPostalCode, contactPostalCode); }
	
	public String getContactState() { return getDataMapper().getString(ContactState); }
	public void setContactState(String contactState) { getDataMapper().setValue(ContactState, contactState); }
	
	public String getContactCountry() { return getDataMapper().getString(ContactCountry); }
	public void setContactCountry(String contactCountry) { getDataMapper().setValue(ContactCountry, contactCountry); }
	
	public String getContactPhone() { return getDataMapper().getString(ContactPhone); }
	public void setContactPhone(String contactPhone) { getDataMapper().setValue(ContactPhone, contactPhone); }
	
	public String getContactEmail() { return getDataMapper().getString(ContactEmail); }
	public void setContactEmail(String contactEmail) { getDataMapper().setValue(ContactEmail, contactEmail); }
	
	public String getDescription() { return getDataMapper().getString(Description); }
	public void setDescription(String description) { getDataMapper().setValue(Description, description); }
	
	/**
	 * Reads the column as an int, unlike the string getters around it.
	 */
	public int getSortOrder() { return getDataMapper().getInt(SortOrder); }
	public void setSortOrder(int sortOrder) { getDataMapper().setValue(SortOrder, sortOrder); }

	public String getContactFullName() {
		// Joins the two parts with one space. If a getter returns null, Java string concatenation
		// prints "null": a first name "Jo" with no last name gives "Jo null".
		return getContactFirstName() + " " + getContactLastName(); 
	}
    
	public int getQmActive() {
		// Compared with "1" by the DAO's where clause when it selects active rows.
		return getDataMapper().getInt(QmActive);
	}
	
	public void setQmActive(int active) {
		// Write 1 here for the sponsor to appear in the DAO's listing and filter queries.
		getDataMapper().setValue(QmActive, active);
	}
}
