/*
 * Exposes one row of the Attendees table in ConferenceDB as typed getters and setters, each of
 * which reads or writes a named column through the data mapper inherited from QMObject. The string
 * constants are the column names. Their QMTestColumn annotations record each column's type and,
 * for some, a default string such as "true" for the allow flags or "22" for sortOrder. The
 * constructors only forward their arguments to QMObject. On top of the raw columns the class
 * derives display values: the full name with the last name in bold, photo and thumbnail URLs with
 * fallbacks, and initials.
 */
package com.dralatix.conference.attendees.model;

import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * This bean represents the Attendee DB table
 *
 */
public class QMAttendee extends QMObject {
    public static final String TABLE_NAME = "Attendees";
    /**
     * Each constant is the column name handed to the data mapper, and its annotation gives the
     * column's type plus any default string; the getter and setter for a column must use the same
     * constant.
     */
    @QMTestColumn(type=String.class)
	public static final String AttendeeId = "attendeeId";
	/**
	 * SortOrder is the only Integer column, with "22" as its annotated default.
	 */
	@QMTestColumn(defaultStringValue="22", type=Integer.class)
	public static final String SortOrder = "sortOrder";
    @QMTestColumn(type=String.class)
	public static final String Title = "title";
    @QMTestColumn(type=String.class)
	public static final String FirstName = "firstName";
    @QMTestColumn(type=String.class)
	public static final String LastName = "lastName";
    @QMTestColumn(type=String.class)
	public static final String Company = "company";
    @QMTestColumn(type=String.class)
	public static final String Email = "email";
    @QMTestColumn(type=String.class)
	public static final String Bio = "bio";
    @QMTestColumn(type=String.class)
	public static final String AdditionalField1 = "additionalField1";
    @QMTestColumn(type=String.class)
	public static final String AdditionalField2 = "additionalField2";
    @QMTestColumn(type=String.class)
	public static final String AdditionalField3 = "additionalField3";
    @QMTestColumn(type=String.class)
	public static final String AdditionalField4 = "additionalField4";
    @QMTestColumn(type=String.class)
	public static final String AdditionalField5 = "additionalField5";
    /**
     * The two private fields have typed accessors here but no AttendeeDetailsAttributeTitle
     * constant, so parse, getDataFrom and setDataFor never reach them.
     */
    @QMTestColumn(type=String.class)
	public static final String PrivateField1 = "privateField1";
    @QMTestColumn(type=String.class)
	public static final String PrivateField2 = "privateField2";
    @QMTestColumn(type=String.class)
	public static final String Website = "website";
    @QMTestColumn(type=String.class)
	public static final String LinkedInUrl = "linkedInUrl";
    @QMTestColumn(type=String.class)
	public static final String TwitterUrl = "twitterUrl";
    @QMTestColumn(type=String.class)
	public static final String InstagramUrl = "instagramUrl";
    @QMTestColumn(type=String.class)
	public static final String FacebookUrl = "facebookUrl";
    /**
     * Publish is a Boolean column with default "true"; isVisibleTo reads it for the publish
     * attribute.
     */
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String Publish = "publish";
    @QMTestColumn(type=String.class)
	public static final String Phone = "phone";
    @QMTestColumn(type=String.class)
	public static final String SmallImageUrl = "smallImageUrl";
    @QMTestColumn(type=String.class)
	public static final String MediumImageUrl = "mediumImageUrl";
    @QMTestColumn(type=String.class)
	public static final String LargeImageUrl = "largeImageUrl";
    @QMTestColumn(type=String.class)
	public static final String PinId = "pinId";
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String AllowPhone = "allowPhone";
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String AllowMessage = "allowMessage";
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String AllowEmail = "allowEmail";
    /**
     * The lead-generation flag and the four per-link allow flags are stored here, but none has an
     * AttendeeDetailsAttributeTitle constant, and isVisibleTo checks social links only for
     * non-empty text, not these flags.
     */
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String AllowLeadGeneration = "allowLeadGeneration";
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String AllowLinkedInUrl = "allowLinkedInUrl";
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String AllowTwitterUrl = "allowTwitterUrl";
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String AllowFacebookUrl = "allowFacebookUrl";
    @QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String AllowInstagramUrl = "allowInstagramUrl";


	/**
	 * The no-argument form passes nothing to QMObject. The others hand the database context, the
	 * manager and a cursor, a cursor with row number, an id or a prepared mapper straight to the
	 * matching QMObject constructor.
	 */
	public QMAttendee() {
		super();
	}

	public QMAttendee(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}

	public QMAttendee(QMDBContext dbContext, QMDatabaseManager manager, Cursor dbCursor) {
		super(dbContext, manager, dbCursor);
	}
	
	public QMAttendee(QMDBContext dbContext, QMDatabaseManager manager, Cursor dbCursor, int rowNumber) {
		super(dbContext, manager, dbCursor, rowNumber);
	}
	
	public QMAttendee(QMDBContext dbContext, QMDatabaseManager manager, String _id) {
		super(dbContext, manager, _id);
	}
	
	public QMAttendee(QMDBContext dbContext, QMDatabaseManager manager, long _id) {
		super(dbContext, manager, _id);
	}
	
	public QMAttendee(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, manager, dataMapper);
	}
	
	/**
	 * Every attendee reports the ConferenceDB database name and, through getTableName, the
	 * Attendees table.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * attendeeId is a column of its own, distinct from the _id passed to the id-taking
	 * constructors.
	 */
	public String getAttendeeId(){
		return getDataMapper().getString(AttendeeId);
	}
	
	public void setAttendeeId(String value){
		getDataMapper().setValue(AttendeeId, value);
	}

	public String getCompany(){
		return getDataMapper().getString(Company);
	}
	public void setCompany(String value){
		getDataMapper().setValue(Company, value);
	}
	
	public String getEmail(){
		return getDataMapper().getString(Email);
	}
	public void setEmail(String value){
		getDataMapper().setValue(Email, value);
	}
	
	public String getFirstName(){
		return getDataMapper().getString(FirstName);
	}
	public void setFirstName(String value){
		getDataMapper().setValue(FirstName, value);
	}
	
	public String getLastName(){
		return getDataMapper().getString(LastName);
	}
	public void setLastName(String value){
		getDataMapper().setValue(LastName, value);
	}
	
	public String getTitle(){
		return getDataMapper().getString(Title);
	}
	public void setTitle(String value){
		getDataMapper().setValue(Title, value);
	}
	
	public String getBio(){
		return getDataMapper().getString(Bio);
	}
	public void setBio(String value){
		getDataMapper().setValue(Bio, value);
	}
	
	public String getAdditionalField1(){
		return getDataMapper().getString(AdditionalField1);
	}
	public void setAdditionalField1(String value){
		getDataMapper().setValue(AdditionalField1, value);
	}
	
	public String getAdditionalField2(){
		return getDataMapper().getString(AdditionalField2);
	}
	public void setAdditionalField2(String value){
		getDataMapper().setValue(AdditionalField2, value);
	}
	
	public String getAdditionalField3(){
		return getDataMapper().getString(AdditionalField3);
	}
	public void setAdditionalField3(String value){
		getDataMapper().setValue(AdditionalField3, value);
	}
	
	public String getAdditionalField4(){
		return getDataMapper().getString(AdditionalField4);
	}
	public void setAdditionalField4(String value){
		getDataMapper().setValue(AdditionalField4, value);
	}
	
	public String getAdditionalField5(){
		return getDataMapper().getString(AdditionalField5);
	}
	public void setAdditionalField5(String value){
		getDataMapper().setValue(AdditionalField5, value);
	}
	
	public String getPrivateField1(){
		return getDataMapper().getString(PrivateField1);
	}
	public void setPrivateField1(String value){
		getDataMapper().setValue(PrivateField1, value);
	}
	
	public String getPrivateField2(){
		return getDataMapper().getString(PrivateField2);
	}
	public void setPrivateField2(String value){
		getDataMapper().setValue(PrivateField2, value);
	}
	
	public String getWebsite(){
		return getDataMapper().getString(Website);
	}
	
	public String getLinkedInUrl(){
		return getDataMapper().getString(LinkedInUrl);
	}
	public String getTwitterUrl(){
		return getDataMapper().getString(TwitterUrl);
	}
	public String getInstagramUrl(){
		return getDataMapper().getString(InstagramUrl);
	}
	public String getFacebookUrl(){
		return getDataMapper().getString(FacebookUrl);
	}
	
	public void setLinkedInUrl(String value){
		getDataMapper().setValue(LinkedInUrl, value);
	}
	public void setTwitterUrl(String value){
		getDataMapper().setValue(TwitterUrl, value);
	}
	public void setInstagramUrl(String value){
		getDataMapper().setValue(InstagramUrl, value);
	}
	public void setFacebookUrl(String value){
		getDataMapper().setValue(FacebookUrl, value);
	}
	
	
	public void setWebsite(String value){
		getDataMapper().setValue(Website, value);
	}
	
	/**
	 * getPublish returns a primitive boolean, and setPublish writes the string "1" or "0". The
	 * allow flags differ: they return a boxed Boolean and pass the Boolean object itself to
	 * setValue.
	 */
	public boolean getPublish(){
		return getDataMapper().getBoolean(Publish);
	}
	public void setPublish(boolean publish) {
		getDataMapper().setValue(Publish,(publish) ? "1" : "0");
	}

	public String getPhone(){
		return getDataMapper().getString(Phone);
	}
	
	public void setPhone(String phone){
		getDataMapper().setValue(Phone, phone);
	}
	
	public String getSmallImageUrl(){
		return getDataMapper().getString(SmallImageUrl);
	}
	public void setSmallImageUrl(String smallImageUrl){
		getDataMapper().setValue(SmallImageUrl, smallImageUrl);
	}
	
	public String getMediumImageUrl(){
		return getDataMapper().getString(MediumImageUrl);
	}
	public void setMediumImageUrl(String mediumImageUrl){
		getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
	}
	public String getLargeImageUrl(){
		return getDataMapper().getString(LargeImageUrl);
	}
	public void setLargeImageUrl(String largeImageUrl){
		getDataMapper().setValue(LargeImageUrl, largeImageUrl);
	}
	
	public String getPinId() {
		return getDataMapper().getString(PinId);
	}
	public void setPinId(String pinId) {
		getDataMapper().setValue(PinId, pinId);
	}
	
	/**
	 * Allow flags are boxed Booleans. AttendeeDetailsAttributeTitle returns getAllowEmail and
	 * getAllowPhone from isVisibleTo, which unboxes them to a primitive boolean.
	 */
	public Boolean getAllowEmail(){
		return getDataMapper().getBoolean(AllowEmail);
	}
	
	public void setAllowEmail(Boolean status){
		getDataMapper().setValue(AllowEmail, status);
	}
	
	public Boolean getAllowPhone(){
		return getDataMapper().getBoolean(AllowPhone);
	}
	
	public void setAllowPhone(Boolean status){
		getDataMapper().setValue(AllowPhone, status);
	}
	
	public Boolean getAllowMessage(){
		return getDataMapper().getBoolean(AllowMessage);
	}
	
	public void setAllowMessage(Boolean status){
		getDataMapper().setValue(AllowMessage, status);
	}
	
	public Boolean getAllowLeadGeneration(){
		return getDataMapper().getBoolean(AllowLeadGeneration);
	}
	
	public void setAllowLeadGeneration(Boolean status){
		getDataMapper().setValue(AllowLeadGeneration, status);
	}
	
	public Boolean getAllowLinkedInUrl(){
		return getDataMapper().getBoolean(AllowLinkedInUrl);
	}
	
	public void setAllowLinkedInUrl(Boolean status){
		getDataMapper().setValue(AllowLinkedInUrl, status);
	}
	
	public Boolean getAllowTwitterUrl(){
		return getDataMapper().getBoolean(AllowTwitterUrl);
	}
	
	public void setAllowTwitterUrl(Boolean status){
		getDataMapper().setValue(AllowTwitterUrl, status);
	}
	
	public Boolean getAllowInstagramUrl(){
		return getDataMapper().getBoolean(AllowInstagramUrl);
	}
	
	public void setAllowInstagramUrl(Boolean status){
		getDataMapper().setValue(AllowInstagramUrl, status);
	}
	
	public Boolean getAllowFacebookUrl(){
		return getDataMapper().getBoolean(AllowFacebookUrl);
	}
	
	public void setAllowFacebookUrl(Boolean status){
		getDataMapper().setValue(AllowFacebookUrl, status);
	}
	
	/**
	 * Read and written as an int through the mapper; the column's annotated default is "22".
	 */
	public int getSortOrder(){
		return getDataMapper().getInt(SortOrder);
	}
	
	public void setSortOrder(int sortOrder){
		getDataMapper().setValue(SortOrder, sortOrder);
	}

	/**
	 * Joins the two names with one space, so "Ana" and "Ruiz" give "Ana Ruiz". By Java string
	 * concatenation, a null part appears as the text "null".
	 */
	public String getFullName() {
		return getFirstName() + " " + getLastName();
		
	}

	/**
	 * The bold span starts at the first name's length, so it covers the separating space and the
	 * last name. For "Ana Ruiz" it runs from index 3 to 8 and bolds " Ruiz". Flag 0 passes no span
	 * flags.
	 */
	public SpannableString getFullNameLastNameBold() {
		SpannableString boldedString = new SpannableString(getFullName());
		int firstNameLength = getFirstName().length();
		boldedString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), firstNameLength, getFullName().length(), 0);
		return boldedString;
	}
	
	/**
	 * Prefers the medium image and falls back to the small one when medium is null or empty. The
	 * result can still be null or empty when both are missing, and the large image is never
	 * consulted.
	 */
	public String getAttendeePhotoUrl() {
		String largeImageUrl = getMediumImageUrl();
		if (TextUtils.isEmpty(largeImageUrl)) {
			largeImageUrl = getSmallImageUrl();
		}
		return largeImageUrl;
	}
	
	/**
	 * Uses the reverse order of getAttendeePhotoUrl: small first, then medium when small is null
	 * or empty.
	 */
	public String getAttendeeThumbnailUrl() {
		String smallImageUrl = getSmallImageUrl();
		if (TextUtils.isEmpty(smallImageUrl)) {
			smallImageUrl = getMediumImageUrl();
		}
		return smallImageUrl;
		
	}
	
	/**
	 * Takes the first character of each non-empty name without changing its case. "Ana" and "Ruiz"
	 * give "AR", a missing last name gives "A", and two missing names give the empty string.
	 */
	public String getInitials() {
		String firstName = getFirstName();
		String lastName = getLastName();
		
		String initials = "";
		if (!TextUtils.isEmpty(firstName)) {
			initials = initials + firstName.charAt(0);
		}
		if (!TextUtils.isEmpty(lastName)) {
			initials = initials + lastName.charAt(0);
		}
		return initials;
	}
	
	/**
	 * Reads any column by name.
	 */
	public String getString(String columnName) {
		// Passes the name to the mapper without checking it against the constants above, so the
		// mapper alone decides what an unknown column name yields.
		return getDataMapper().getString(columnName);
	}
}
