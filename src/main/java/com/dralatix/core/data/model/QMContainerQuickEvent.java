/*
 * Row-backed model for one entry of the SnapEvents table in SnapAppDB, where every column is read
 * and written as a string through the data mapper inherited from QMObject. Most constructors pass
 * straight to QMObject; the app-id one runs a select on appID and wraps the resulting cursor in a
 * new data mapper. Getters and setters only move values between callers and that mapper. The app
 * id doubles as the object id, and exists() checks the table by app id when one is set, falling
 * back to the base check otherwise.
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
import com.dralatix.utility.DateTimeExtensions;

import java.util.Locale;

public class QMContainerQuickEvent extends QMObject implements QMContainerQuickEventInterface{

    public static final String TABLE_NAME = "SnapEvents";

    public QMContainerQuickEvent(QMDBContext context,
            QMDatabaseManager manager, long rowId) {
        super(context, manager, rowId);
    }

    public QMContainerQuickEvent(QMDBContext context,
            QMDatabaseManager manager, Cursor cursor) {
        super(context, manager, cursor);
    }

    public QMContainerQuickEvent(QMDBContext context,
            QMDatabaseManager manager, Cursor cursor, int position) {
        super(context, manager, cursor, position);
    }

    public QMContainerQuickEvent(QMDBContext context,
            QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(context, manager, dataMapper);
    }

    public QMContainerQuickEvent(QMDBContext context,
            QMDatabaseManager manager, String tableName, String databaseName) {
        super(context, manager, tableName, databaseName);
    }

    public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    /**
     * Loads the row whose appID equals snapAppId: the two-argument super call sets up the object,
     * then a select produces a cursor that becomes the backing data mapper. The mapper is built
     * even when no row matches, over a cursor with no rows.
     */
    public QMContainerQuickEvent(QMDBContext context,
            QMDatabaseManager manager, String snapAppId) {
        super(context, manager);
        // getDbName() is overridden below and returns a constant, so this query runs on SnapAppDB
        // even though it is called during construction.
        QMDatabaseQuery dq = new QMDatabaseQuery(context, getDbName(),
                manager);
        dq.setSelect("*").setFrom(mTableName).setWhereClause(AppId, snapAppId);
        Cursor cursor = dq.execute();
        setDataMapper(new QMDatabaseDataMapper(context, manager, mTableName, mDbName, cursor));

    }

    /**
     * Named values for the access column; setAccess stores whatever string it is given without
     * comparing it to these.
     */
    public static final String ACCESS_PUBLIC = "Public";
    public static final String ACCESS_PRIVATE = "Private";
    public static final String ACCESS_INVISIBLE = "Invisible";

    /**
     * Column names in SnapEvents; each getter and setter below passes one of these to the data
     * mapper as its key, so changing a value changes which column is read or written.
     */
    public static final String Access = "access";
    public static final String AppId = "appID";
    public static final String SnapEventId = "snapEventId";
    public static final String Uuid = "uuid";
    public static final String Description = "description";
    public static final String DirectSelectId = "directSelectId";
    public static final String EffectiveDate = "effectiveDate";
    public static final String ExpiryDate = "expiryDate";
    public static final String Languages = "languages";
    public static final String ThumbnailUrl = "thumbnailUrl";
    public static final String Url = "url";
    public static final String Name = "name";
    public static final String SnapAppVersion = "snapAppVersion";
    public static final String Status = "status";
    public static final String TimeZone = "timeZone";
    public static final String LastModTime = "lastModTime";
    public static final String StartDate = "startDate";
    public static final String EndDate = "endDate";
    public static final String Location = "location";
    public static final String Platforms = "platforms";
    public static final String Locales = "locales";
    public static final String DefaultLocale = "defaultLocale";

    /**
     * The app id serves as this object's id, so anything keyed on getObjectId sees the appID
     * column rather than snapEventId or uuid.
     */
    @Override
    public String getObjectId() {
        return getAppId();
    }

    public String getAccess(){
        return getDataMapper().getString(Access);
    }

    public void setAccess(String access){
        getDataMapper().setValue(Access, access);
    }

    public String getAppId() {
        return getDataMapper().getString(AppId);
    }

    public void setAppId(String appId) {
        getDataMapper().setValue(AppId, appId);
    }

    public String getUuid() {
        return getDataMapper().getString(Uuid);
    }

    public void setUuid(String uuid) {
        getDataMapper().setValue(this.Uuid, uuid);
    }


    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getDirectSelectId() {
        return getDataMapper().getString(DirectSelectId);
    }

    public void setDirectSelectId(String directSelectId) {
        getDataMapper().setValue(DirectSelectId, directSelectId);
    }

    /**
     * Dates are kept as plain strings here, with no parsing or format check on read or write.
     */
    public String getEffectiveDate() {
        return getDataMapper().getString(EffectiveDate);
    }

    public void setEffectiveDate(String effectiveDate) {
        getDataMapper().setValue(EffectiveDate, effectiveDate);
    }

    public String getExpiryDate() {
        return getDataMapper().getString(ExpiryDate);
    }

    public void setExpiryDate(String expiryDate){
        getDataMapper().setValue(ExpiryDate, expiryDate);
    }

    public String getLanguages() {
        return getDataMapper().getString(Languages);
    }

    public void setLanguages(String languages){
        getDataMapper().setValue(Languages, languages);
    }

    public String getName() {
        return getDataMapper().getString(Name);
    }

    public void setName(String name) {
        getDataMapper().setValue(Name, name);
    }

    public String getSnapAppVersion(){
        return getDataMapper().getString(SnapAppVersion);
    }

    public void setSnapAppVersion(String snapAppVersion) {
        getDataMapper().setValue(SnapAppVersion, snapAppVersion);
    }

    public String getStatus(){
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status){
        getDataMapper().setValue(Status, status);
    }

    public String getTimeZone() {
        return getDataMapper().getString(TimeZone);
    }

    public void setTimeZone(String timeZone){
        getDataMapper().setValue(TimeZone, timeZone);
    }

    public String getUrl(){
        return getDataMapper().getString(Url);
    }

    public void setUrl(String url){
        getDataMapper().setValue(Url, url);
    }

    /**
     * Start and end dates are the two values getMergedDate combines.
     */
    public String getStartDate() {
        return getDataMapper().getString(StartDate);
    }

    public void setStartDate(String startDate) {
        getDataMapper().setValue(StartDate, startDate);
    }

    public String getEndDate() {
        return getDataMapper().getString(EndDate);
    }

    public void setEndDate(String endDate) {
        getDataMapper().setValue(EndDate, endDate);
    }

    public String getThumbnailUrl() {
        return getDataMapper().getString(ThumbnailUrl);
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        getDataMapper().setValue(ThumbnailUrl, thumbnailUrl);
    }

    public String getLocation() {
        return getDataMapper().getString(Location);
    }

    public void setLocation(String location) {
        getDataMapper().setValue(Location, location);
    }

    public String getPlatforms() {
        return getDataMapper().getString(Platforms);
    }

    public void setPlatforms(String platforms) {
        getDataMapper().setValue(Platforms, platforms);
    }

    public String getLocales() {
        return getDataMapper().getString(Locales);
    }

    public void setLocales(String locales) {
        getDataMapper().setValue(Locales, locales);
    }
    
    public String getSnapEventId() {
        return getDataMapper().getString(SnapEventId);
    }

    public void setSnapEventId(String snapEventId) {
        getDataMapper().setValue(SnapEventId, snapEventId);
    }

    public String getDefaultLocale() {
        return getDataMapper().getString(DefaultLocale);
    }

    public void setDefaultLocale(String locale) {
        getDataMapper().setValue(DefaultLocale, locale);
    }
    
    public String getLastModTime() {
        return getDataMapper().getString(LastModTime);
    }

    /**
     * Writes the lastModTime column.
     */
    public void setLastModTime(String lastModTime) {
        getDataMapper().setValue(LastModTime, lastModTime);
    }
    
    /**
     * Fixed database name, used both by the app-id constructor and by exists() when they build
     * their queries.
     */
    @Override
    public String getDbName() {
        return "SnapAppDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    /**
     * Hands the raw start and end date strings, with the given locale and context, to
     * DateTimeExtensions.mergeDateString; the effective and expiry dates play no part.
     */
    @Override
    public String getMergedDate(Locale locale, Context mContext) {
        return DateTimeExtensions.mergeDateString(getStartDate(), getEndDate(), locale, mContext);
    }

    /**
     * Decides existence by app id when one is set, instead of by how this object was loaded.
     */
    @Override
    public boolean exists() {
        String appId = getAppId();
        // With no app id there is nothing to look up, so the base class's own check decides.
        if(TextUtils.isEmpty(appId)){
            return super.exists();
        }else{
            Cursor cursor = null;
            try{
                // Querying the table means an object built in memory with an app id that is
                // already stored also counts as existing.
                QMDatabaseQuery dq = new QMDatabaseQuery(mDBContext, getDbName(), getDatabaseManager());
                dq.setSelect("*").setFrom(TABLE_NAME).setWhereClause(AppId, appId);
                cursor = dq.execute();
                // Any number of matching rows counts, so duplicates of one app id still give true.
                if(cursor.getCount() > 0){
                    return true;
                }else{
                    return false;
                }
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        }
    }
}
