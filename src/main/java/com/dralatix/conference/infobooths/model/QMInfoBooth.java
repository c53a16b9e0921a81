/*
 * Model for one row of the InfoBooths table in ConferenceDB. Each accessor reads or writes a
 * column through the data mapper inherited from QMObject, using the string constants below as
 * column keys. The constructors only forward to QMObject, which builds the object blank, from a
 * string or numeric id, from a cursor row, or around an existing data mapper. getInfoBoothUrl
 * chooses which stored URL the click actions open.
 */
package com.dralatix.conference.infobooths.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMInfoBooth extends QMObject {
    /**
     * Shared by the DAO's type name, its listing query and getTableName here.
     */
    public static final String TABLE_NAME = "InfoBooths";
    /**
     * Column keys; changing one changes which column its getter and setter and the listing query
     * touch.
     */
    public static final String QmActive = "qmActive";
    public static final String InfoBoothId = "infoBoothId";
    public static final String Title = "title";
    public static final String Content = "content";
    public static final String DefaultUrl = "defaultUrl";
    /**
     * These platform URLs are stored but never read by getInfoBoothUrl, which looks only at
     * AndroidUrl and DefaultUrl.
     */
    public static final String WP7Url = "WP7Url";
    public static final String IPhoneUrl = "iPhoneUrl";
    public static final String BlackBerryUrl = "BlackBerryUrl";
    public static final String AndroidUrl = "AndroidUrl";
    public static final String WebSiteUrl = "WebSiteUrl";
    public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";

    public QMInfoBooth(QMDBContext context, QMDatabaseManager qmDatabaseManager) {
        super(context, qmDatabaseManager);
    }

    public QMInfoBooth(QMDBContext context, QMDatabaseManager qmDatabaseManager, Cursor cursor) {
        super(context, qmDatabaseManager, cursor);
    }

    public QMInfoBooth(QMDBContext context, QMDatabaseManager qmDatabaseManager, String id) {
        super(context, qmDatabaseManager, id);
    }

    public QMInfoBooth(QMDBContext context, QMDatabaseManager qmDatabaseManager, long idLong) {
        super(context, qmDatabaseManager, idLong);
    }

    /**
     * Unlike the plain cursor constructor, this one also receives a row position.
     */
    public QMInfoBooth(QMDBContext context, QMDatabaseManager qmDatabaseManager, Cursor cursor, int position) {
        super(context, qmDatabaseManager, cursor, position);
    }

    /**
     * Builds the object around a mapper the caller already has rather than loading a row.
     */
    public QMInfoBooth(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper qmDatabaseDataMapper) {
        super(dbContext, dbManager, qmDatabaseDataMapper);
    }

    //Convenience method: Android URL if set, otherwise the default URL
    public String getInfoBoothUrl() {
        // If AndroidUrl is null or "", the default URL is returned as is, so the result can itself
        // be null or empty.
        String androidUrl = getAndroidUrl();
        return !TextUtils.isEmpty(androidUrl) ? androidUrl : getDefaultUrl();
    }

    public String getInfoBoothId() {
        return getDataMapper().getString(InfoBoothId);
    }

    public void setInfoBoothId(String infoBoothId) {
        getDataMapper().setValue(InfoBoothId, infoBoothId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getContent() {
        return getDataMapper().getString(Content);
    }

    public void setContent(String content) {
        getDataMapper().setValue(Content, content);
    }

    public String getDefaultUrl() {
        return getDataMapper().getString(DefaultUrl);
    }

    public void setDefaultUrl(String defaultUrl) {
        getDataMapper().setValue(DefaultUrl, defaultUrl);
    }

    public String getWP7Url() {
        return getDataMapper().getString(WP7Url);
    }

    public void setWP7Url(String wp7Url) {
        getDataMapper().setValue(WP7Url, wp7Url);
    }

    public String getIPhoneUrl() {
        return getDataMapper().getString(IPhoneUrl);
    }

    public void setIPhoneUrl(String iPhoneUrl) {
        getDataMapper().setValue(IPhoneUrl, iPhoneUrl);
    }

    public String getBlackBerryUrl() {
        return getDataMapper().getString(BlackBerryUrl);
    }

    public void setBlackBerryUrl(String blackBerryUrl) {
        getDataMapper().setValue(BlackBerryUrl, blackBerryUrl);
    }

    public String getAndroidUrl() {
        return getDataMapper().getString(AndroidUrl);
    }

    public void setAndroidUrl(String androidUrl) {
        getDataMapper().setValue(AndroidUrl, androidUrl);
    }

    public String getWebSiteUrl() {
        return getDataMapper().getString(WebSiteUrl);
    }

    public void setWebSiteUrl(String webSiteUrl) {
        getDataMapper().setValue(WebSiteUrl, webSiteUrl);
    }

    /**
     * Read as an int; the listing query sorts on this column before title.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * The listing query only includes rows where this is 1.
     */
    public int getPublish() {
        return getDataMapper().getInt(Publish);
    }

    public void setPublish(int publish) {
        getDataMapper().setValue(Publish, publish);
    }

    /**
     * Like publish, the listing query requires this to be 1.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

    @Override
    public String getDbName() {
        // Must stay equal to the database name the DAO's listing query uses.
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return QMInfoBooth.TABLE_NAME;
    }
}
