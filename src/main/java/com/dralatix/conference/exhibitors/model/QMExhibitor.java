/*
 * Maps one row of the Exhibitors table in ConferenceDB to typed getters and setters. The class
 * keeps no fields of its own. Each accessor passes one of the column-name constants as a key to
 * the data mapper inherited from QMObject, so all reads and writes go through that mapper. The
 * constructors only forward to QMObject, which decides how a row is loaded from a cursor, an id or
 * a row id. getDbName and getTableName tell the base class which database and table the row
 * belongs to.
 */
package com.dralatix.conference.exhibitors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMExhibitor extends QMObject{
		
	/**
	 * Returned by getTableName, so changing it changes which table the base class addresses for
	 * every exhibitor row.
	 */
	public static final String TABLE_NAME = "Exhibitors";
	/**
	 * Each constant below serves as both a column name and the key passed to the data mapper, so
	 * it must match the stored column exactly. QMExhibitorDocumentLink uses the same "exhibitorId"
	 * text to refer back to a row here.
	 */
	public static final String ExhibitorId = "exhibitorId";
	public static final String Company = "company";
	public static final String Address = "address";
	public static final String City = "city";
	public static final String State = "state";
	public static final String ZipCode = "zipCode";
	public static final String Country = "country";
	public static final String Url = "url";
	public static final String Phone = "phone";
	public static final String ImageUrl = "imageUrl";
	public static final String Description = "description";
	public static final String Location = "location";
	public static final String BoothNumber = "boothNumber";
	public static final String MainContactFirstName = "mainContactFirstName";
	public static final String MainContactLastName = "mainContactLastName";
	public static final String MainContactEmail = "mainContactEmail";
	public static final String MainContactTitle = "mainContactTitle";
	public static final String MainContactPhone = "mainContactPhone";
	public static final String Email = "email";
	public static final String SortOrder = "sortOrder";
	public static final String QmActive = "qmActive";
	
	/**
	 * Every constructor passes its arguments unchanged to the QMObject constructor with the same
	 * parameter list, and none adds setup of its own.
	 */
	public QMExhibitor(QMDBContext qmDBContext, QMDatabaseManager databaseManager) {
		super(qmDBContext, databaseManager);
	}

	public QMExhibitor(QMDBContext qmDBContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(qmDBContext, databaseManager, dataMapper);
	}

	public QMExhibitor(QMDBContext qmDBContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(qmDBContext, databaseManager, cursor);
	}

	/**
	 * Like the cursor form, but it also hands a position to the base class along with the cursor.
	 */
	public QMExhibitor(QMDBContext qmDBContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(qmDBContext, databaseManager, cursor, position);
	}

	public QMExhibitor(QMDBContext qmDBContext, QMDatabaseManager databaseManager, String id){
		super(qmDBContext, databaseManager, id);
	}

	public QMExhibitor(QMDBContext qmDBContext, QMDatabaseManager databaseManager, long rowId){
		super(qmDBContext, databaseManager, rowId);
	}

	public String getExhibitorId(){
		return getDataMapper().getString(ExhibitorId);
	}
	public void setExhibitorId(String exhibitorId){
		getDataMapper().setValue(ExhibitorId, exhibitorId);
	}
	
	public String getCompany(){
		return getDataMapper().getString(Company);
	}
	public void setCompany(String company){
		getDataMapper().setValue(Company, company);
	}

	public String getAddress(){
		return getDataMapper().getString(Address);
	}
	public void setAddress(String address){
		getDataMapper().setValue(Address, address);
	}
	
	public String getCity(){
		return getDataMapper().getString(City);
	}
	public void setCity(String city){
		getDataMapper().setValue(City, city);
	}

	public String getState(){
		return getDataMapper().getString(State);
	}
	public void setState(String state){
		getDataMapper().setValue(State, state);
	}

	public String getZipCode(){
		return getDataMapper().getString(ZipCode);
	}
	public void setZipCode(String zipcode){
		getDataMapper().setValue(ZipCode, zipcode);
	}

	public String getCountry(){
		return getDataMapper().getString(Country);
	}
	public void setCountry(String country){
		getDataMapper().setValue(Country, country);
	}

	public String getUrl(){
		return getDataMapper().getString(Url);
	}
	public void setUrl(String url){
		getDataMapper().setValue(Url, url);
	}

	/**
	 * This is the company's phone number. The phone dialog offers it as its first choice and
	 * getMainContactPhone as its second.
	 */
	public String getPhone(){
		return getDataMapper().getString(Phone);
	}
	public void setPhone(String phone){
		getDataMapper().setValue(Phone, phone);
	}
	
	public String getImageUrl(){
		return getDataMapper().getString(ImageUrl);
	}
	public void setImageUrl(String imageUrl){
		getDataMapper().setValue(ImageUrl, imageUrl);
	}

	public String getDescription(){
		return getDataMapper().getString(Description);
	}
	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	public String getLocation(){
		return getDataMapper().getString(Location);
	}
	public void setLocation(String location) {
		getDataMapper().setValue(Location, location);
	}
	
	public String getBoothNumber(){
		return getDataMapper().getString(BoothNumber);
	}
	public void setBoothNumber(String boothNumber) {
		getDataMapper().setValue(BoothNumber, boothNumber);
	}
	
	public String getMainContactFirstName(){
		return getDataMapper().getString(MainContactFirstName);
	}
	public void setMainContactFirstName(String mainContactFirstname){
		getDataMapper().setValue(MainContactFirstName, mainContactFirstname);
	}

	public String getMainContactLastName(){
		return getDataMapper().getString(MainContactLastName);
	}
	public void setMainContactLastName(String mainContactLastName){
		getDataMapper().setValue(MainContactLastName, mainContactLastName);
	}

	public String getMainContactEmail(){
		return getDataMapper().getString(MainContactEmail);
	}
	public void setMainContactEmail(String mainContactEmail){
		getDataMapper().setValue(MainContactEmail, mainContactEmail);
	}
	
	public String getMainContactTitle(){
		return getDataMapper().getString(MainContactTitle);
	}
	public void setMainContactTitle(String mainContactTitle){
		getDataMapper().setValue(MainContactTitle, mainContactTitle);
	}
	
	public String getMainContactPhone(){
		return getDataMapper().getString(MainContactPhone);
	}
	public void setMainContactPhone(String mainContactPhone){
		getDataMapper().setValue(MainContactPhone, mainContactPhone);
	}
	
	public String getEmail(){
		return getDataMapper().getString(Email);
	}
	public void setEmail(String email){
		getDataMapper().setValue(Email, email);
	}
	
	/**
	 * Sort order and the active flag are the only columns here read through getInt and written as
	 * int values. Every other column goes through getString.
	 */
	public int getSortOrder(){
		return getDataMapper().getInt(SortOrder);
	}
	public void setSortOrder(int sortOrder){
		getDataMapper().setValue(SortOrder, sortOrder);
	}

    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }
    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }
	
	/**
	 * Joins the first and last name with a single space and calls both getters on each call,
	 * caching nothing. For example, first "X" and last "Y" give "X Y".
	 */
	public String getMainContactFullName() {
		return getMainContactFirstName()+" "+getMainContactLastName();
	}
	
	/**
	 * QMExhibitorDocumentLink returns the same database name, so both tables are resolved against
	 * one database.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
