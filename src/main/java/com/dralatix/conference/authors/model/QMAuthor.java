/*
 * Maps one row of the Authors table in "ConferenceDB" to an object: each static string names a
 * column, and each getter or setter reads or writes that column through the QMObject data mapper,
 * so values live in the mapper rather than in fields of this class. Constructors only forward to
 * QMObject and are picked by AuthorDAOImpl's init overloads. Two derived views build a display
 * name from first and last name, one with the last name in bold. The QMTestColumn annotations
 * record each column's Java type.
 */
package com.dralatix.conference.authors.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMAuthor extends QMObject {

    /**
     * Used by AuthorDAOImpl as the FROM and join table, so queries and this object refer to the
     * same table.
     */
    public static final String TABLE_NAME = "Authors";
    /**
     * Changing a constant's value changes the column read by the mapper and by queries that use
     * the constant; the filter query in AuthorDAOImpl spells its column names out literally and
     * would not follow.
     */
    @QMTestColumn(type=String.class)
    public static final String AuthorId = "authorId";
    @QMTestColumn(type=String.class)
    public static final String FirstName = "firstName";
    @QMTestColumn(type=String.class)
    public static final String LastName = "lastName";
    @QMTestColumn(type=String.class)
    public static final String Organization = "organization";
    @QMTestColumn(type=String.class)
    public static final String Title = "title";
    @QMTestColumn(type=String.class)
    public static final String Description = "description";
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
    @QMTestColumn(type=String.class)
    public static final String Email = "email";
    @QMTestColumn(type=String.class)
    public static final String Phone = "phone";
    @QMTestColumn(type=String.class)
    public static final String MediumImageUrl = "mediumImageUrl";
    @QMTestColumn(type=String.class)
    public static final String LargeImageUrl = "largeImageUrl";
    @QMTestColumn(type=String.class)
    public static final String SmallImageUrl = "smallImageUrl";
    /**
     * The only Integer column here; getSortOrder and setSortOrder go through getInt and an int
     * value, unlike the String columns.
     */
    @QMTestColumn(type=Integer.class, defaultStringValue = "22")
    public static final String SortOrder = "sortOrder";

    public QMAuthor(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMAuthor(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    public QMAuthor(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    /**
     * cursorIndex lets getAuthors build each author from a given row position of one shared
     * cursor.
     */
    public QMAuthor(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int cursorIndex) {
        super(context, databaseManager, cursor, cursorIndex);
    }

    public QMAuthor(QMDBContext context, QMDatabaseManager databaseManager, String guid) {
        super(context, databaseManager, guid);
    }

    public QMAuthor(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
        super(context, databaseManager, _id);
    }

    /**
     * Every accessor below keys the data mapper with its column constant, so a getter returns
     * whatever the mapper holds for that column.
     */
    public String getAuthorId() {
        return this.getDataMapper().getString(AuthorId);
    }

    public void setAuthorId(String authorId) {
        this.getDataMapper().setValue(AuthorId, authorId);
    }

    public String getFirstName() {
        return this.getDataMapper().getString(FirstName);
    }

    public void setFirstName(String firstName) {
        this.getDataMapper().setValue(FirstName, firstName);
    }

    public String getLastName() {
        return this.getDataMapper().getString(LastName);
    }

    public void setLastName(String lastName) {
        this.getDataMapper().setValue(LastName, lastName);
    }

    public String getOrganization() {
        return this.getDataMapper().getString(Organization);
    }

    public void setOrganization(String organization) {
        this.getDataMapper().setValue(Organization, organization);
    }

    public String getTitle() {
        return this.getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        this.getDataMapper().setValue(Title, title);
    }

    public String getDescription() {
        return this.getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        this.getDataMapper().setValue(Description, description);
    }

    public String getAdditionalField1() {
        return this.getDataMapper().getString(AdditionalField1);
    }

    public void setAdditionalField1(String additionalField1) {
        this.getDataMapper().setValue(AdditionalField1, additionalField1);
    }

    public String getAdditionalField2() {
        return this.getDataMapper().getString(AdditionalField2);
    }

    public void setAdditionalField2(String additionalField2) {
        this.getDataMapper().setValue(AdditionalField2, additionalField2);
    }

    public String getAdditionalField3() {
        return this.getDataMapper().getString(AdditionalField3);
    }

    public void setAdditionalField3(String additionalField3) {
        this.getDataMapper().setValue(AdditionalField3, additionalField3);
    }

    public String getAdditionalField4() {
        return this.getDataMapper().getString(AdditionalField4);
    }

    public void setAdditionalField4(String additionalField4) {
        this.getDataMapper().setValue(AdditionalField4, additionalField4);
    }

    public String getAdditionalField5() {
        return this.getDataMapper().getString(AdditionalField5);
    }

    public void setAdditionalField5(String additionalField5) {
        this.getDataMapper().setValue(AdditionalField5, additionalField5);
    }

    public String getEmail() {
        return this.getDataMapper().getString(Email);
    }

    public void setEmail(String email) {
        this.getDataMapper().setValue(Email, email);
    }

    public String getPhone() {
        return this.getDataMapper().getString(Phone);
    }

    public void setPhone(String phone) {
        this.getDataMapper().setValue(Phone, phone);
    }

    public String getMediumImageUrl() { return this.getDataMapper().getString(MediumImageUrl); }

    public void setMediumImageUrl(String imageUrl) { this.getDataMapper().setValue(MediumImageUrl,imageUrl); }

    public String getLargeImageUrl() { return this.getDataMapper().getString(LargeImageUrl); }

    public void setLargeImageUrl(String largeImageUrl) { this.getDataMapper().setValue(LargeImageUrl, largeImageUrl); }

    public String getSmallImageUrl() { return this.getDataMapper().getString(SmallImageUrl); }

    public void setSmallImageUrl(String smallImageUrl) { this.getDataMapper().setValue(SmallImageUrl, smallImageUrl); }

    public int getSortOrder() {
        return this.getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        this.getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Joins first and last name with one space; by Java string concatenation a null part shows as
     * the text null, so "Ada" with no last name gives "Ada null".
     */
    public String getDisplayName() {
        return getFirstName() + " " + getLastName();
    }

    /**
     * Bolds from the end of the first name to the end of the display name, which takes in the
     * separating space: for "Ada Lovelace", firstNameLength 3 puts the span over indexes 3 to 12,
     * " Lovelace". A null first name makes length() throw. No span flags are set.
     */
    public SpannableString getDisplayNameLastNameBold() {
        SpannableString str = new SpannableString(getDisplayName());
        int firstNameLength = getFirstName().length();
        str.setSpan(new StyleSpan(Typeface.BOLD), firstNameLength, getDisplayName().length(), 0);
        return str;
    }

    /**
     * getTableName and getDbName name the table and database this object maps; they match
     * TABLE_NAME and the "ConferenceDB" name AuthorDAOImpl queries.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

}
