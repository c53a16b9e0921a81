/*
 * Maps one row of the Speakers table in ConferenceDB to an object. The static constants name the
 * columns, and every getter and setter reads or writes that column through the data mapper
 * inherited from QMObject. The constructors forward to QMObject to build an empty object, one
 * filled from a cursor, one from a row at a given cursor position, one looked up by string or long
 * id, or one around an existing data mapper. On top of the columns it builds display text: a full
 * name, a full name with the last name in bold, and up to two initials.
 */
package com.dralatix.conference.speakers.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMSpeaker extends QMObject {

    // Table Details
    public static final String TABLE_NAME = "Speakers";

    // Table Columns
    @QMTestColumn(type = String.class)
    public static final String SpeakerId = "speakerId";
    @QMTestColumn(type = String.class)
    public static final String FirstName = "firstName";
    /**
     * Drives both the adapter's letter headers and the first sort key in the listing and search
     * queries.
     */
    @QMTestColumn(type = String.class)
    public static final String LastName = "lastName";
    @QMTestColumn(type = String.class)
    public static final String Company = "company";
    @QMTestColumn(type = String.class)
    public static final String Title = "title";
    @QMTestColumn(type = String.class)
    public static final String Description = "description";
    /**
     * The five additional fields are searched by getUniversalSpeakersListFilter alongside the
     * names and company.
     */
    @QMTestColumn(type = String.class)
    public static final String AdditionalField1 = "additionalField1";
    @QMTestColumn(type = String.class)
    public static final String AdditionalField2 = "additionalField2";
    @QMTestColumn(type = String.class)
    public static final String AdditionalField3 = "additionalField3";
    @QMTestColumn(type = String.class)
    public static final String AdditionalField4 = "additionalField4";
    @QMTestColumn(type = String.class)
    public static final String AdditionalField5 = "additionalField5";
    @QMTestColumn(type = String.class)
    public static final String Email = "email";
    @QMTestColumn(type = String.class)
    public static final String Phone = "phone";
    @QMTestColumn(type = String.class)
    public static final String MediumImageUrl = "mediumImageUrl";
    @QMTestColumn(type = String.class)
    public static final String LargeImageUrl = "largeImageUrl";
    @QMTestColumn(type = String.class)
    public static final String SmallImageUrl = "smallImageUrl";
    /**
     * It is the second sort key in the listing and search queries, and in event queries it follows
     * the link table's own sortOrder.
     */
    @QMTestColumn(defaultStringValue = "22", type = Integer.class)
    public static final String SortOrder = "sortOrder";

    public QMSpeaker(QMDBContext qmContext, QMDatabaseManager databaseManager) {
        super(qmContext, databaseManager);
    }

    /**
     * Reached through SpeakerDAOImpl.init(Cursor), which the adapter calls from onBindViewHolder
     * with the cursor it is binding.
     */
    public QMSpeaker(QMDBContext qmContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(qmContext, databaseManager, cursor);
    }

    /**
     * Reached through init(cursor, position), both for the adapter's header text and for
     * getSpeakers, which also steps the cursor itself.
     */
    public QMSpeaker(QMDBContext qmContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(qmContext, databaseManager, cursor, position);
    }

    public QMSpeaker(QMDBContext qmContext, QMDatabaseManager databaseManager, String id) {
        super(qmContext, databaseManager, id);
    }

    public QMSpeaker(QMDBContext qmContext, QMDatabaseManager databaseManager, long id) {
        super(qmContext, databaseManager, id);
    }

    public QMSpeaker(QMDBContext qmContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(qmContext, databaseManager, dataMapper);
    }

    @Override
    public String getDbName() {
        // Must match the database name SpeakerDAOImpl passes to createQuery, which is written
        // there as the same literal.
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        // TABLE_NAME is also what SpeakerDAOImpl uses in its FROM and join clauses, so renaming it
        // changes every speaker query.
        return TABLE_NAME;
    }

    public String getSpeakerId() {
        return getDataMapper().getString(SpeakerId);
    }

    public void setSpeakerId(String speakerId) {
        getDataMapper().setValue(SpeakerId, speakerId);
    }

    public String getFirstName() {
        return getDataMapper().getString(FirstName);
    }

    public void setFirstName(String firstName) {
        getDataMapper().setValue(FirstName, firstName);
    }

    public String getLastName() {
        return getDataMapper().getString(LastName);
    }

    public void setLastName(String lastName) {
        getDataMapper().setValue(LastName, lastName);
    }

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public void setCompany(String company) {
        getDataMapper().setValue(Company, company);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getAdditionalField1() {
        return getDataMapper().getString(AdditionalField1);
    }

    public void setAdditionalField1(String additionalField1) {
        getDataMapper().setValue(AdditionalField1, additionalField1);
    }

    public String getAdditionalField2() {
        return getDataMapper().getString(AdditionalField2);
    }

    public void setAdditionalField2(String additionalField2) {
        getDataMapper().setValue(AdditionalField2, additionalField2);
    }

    public String getAdditionalField3() {
        return getDataMapper().getString(AdditionalField3);
    }

    public void setAdditionalField3(String additionalField3) {
        getDataMapper().setValue(AdditionalField3, additionalField3);
    }

    public String getAdditionalField4() {
        return getDataMapper().getString(AdditionalField4);
    }

    public void setAdditionalField4(String additionalField4) {
        getDataMapper().setValue(AdditionalField4, additionalField4);
    }

    public String getAdditionalField5() {
        return getDataMapper().getString(AdditionalField5);
    }

    public void setAdditionalField5(String additionalField5) {
        getDataMapper().setValue(AdditionalField5, additionalField5);
    }

    public String getEmail() {
        return getDataMapper().getString(Email);
    }

    public void setEmail(String email) {
        getDataMapper().setValue(Email, email);
    }

    public String getPhone() {
        return getDataMapper().getString(Phone);
    }

    public void setPhone(String phone) {
        getDataMapper().setValue(Phone, phone);
    }

    public String getMediumImageUrl() {
        return getDataMapper().getString(MediumImageUrl);
    }

    public void setMediumImageUrl(String mediumImageUrl) {
        getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
    }

    public String getLargeImageUrl() {
        return getDataMapper().getString(LargeImageUrl);
    }

    public void setLargeImageUrl(String largeImageUrl) {
        getDataMapper().setValue(LargeImageUrl, largeImageUrl);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(SmallImageUrl);
    }

    public void setSmallImageUrl(String smallImageUrl) {
        getDataMapper().setValue(SmallImageUrl, smallImageUrl);
    }

    /**
     * Read with getInt, matching the Integer type in the column's QMTestColumn annotation.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Joins first and last name with one space; a null part appears as the text null, by Java
     * string concatenation.
     */
    public String getDisplayName() {
        return getFirstName() + " " + getLastName();
    }

    /**
     * The bold span starts at the first name's length and runs to the end, so it covers the space
     * and the last name. A three-letter first name and a five-letter last name give a
     * nine-character string bolded from 3 to 9. getFirstName must not return null here, since
     * length() is called on it.
     */
    public SpannableString getDisplayNameLastNameBold() {
        SpannableString displayName = new SpannableString(getDisplayName());
        int firstNameLength = getFirstName().length();
        displayName.setSpan(new StyleSpan(Typeface.BOLD), firstNameLength, getDisplayName().length(), 0);
        return displayName;
    }

    /**
     * Takes the first character of each non-empty name, so Alex and Brown give AB, one missing
     * name gives a single letter, and both missing give an empty string.
     */
    public String getInitials(){
        String retVal = "";
        String firstName = getFirstName();
        String lastName = getLastName();
        if (!TextUtils.isEmpty(firstName)) {
            retVal = retVal + firstName.charAt(0);
        }
        if (!TextUtils.isEmpty(lastName)) {
            retVal = retVal + lastName.charAt(0);
        }
        return retVal;
    }
}
