/*
 * Represents one row of the Announcements table in ConferenceDB, with every constructor handing
 * its source (nothing, a cursor, an object id, a row id or a data mapper) straight to QMObject.
 * Each accessor reads or writes a string column through getDataMapper(). The boolean columns are
 * written as "1"/"0" but read back tolerantly, so "true"/"false" text is also understood. Date
 * columns are written as text formatted with the yyyy-MM-dd pattern, and isPinnedAnnouncement
 * checks the pinned flag together with the parsed pin-until time against the current time.
 */
package com.dralatix.conference.announcements.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Date;

public class QMAnnouncement extends QMObject{
    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Also returned by getTableName, so queries that name this constant and the object's own
     * persistence use the same table.
     */
    public static final String TABLE_NAME = "Announcements";

    // field_name values
    @QMTestColumn(type = String.class)
    public static final String AnnouncementId = "announcementId";
    @QMTestColumn(type = String.class)
    public static final String Title = "title";
    @QMTestColumn(type = String.class)
    public static final String Description = "description";
    @QMTestColumn(type = String.class)
    public static final String AnnouncementImageUrl= "announcementImageUrl";
    /**
     * The test-column defaults are plain text such as "true", while the setters below write "1" or
     * "0", so the getters have to accept both forms.
     */
    @QMTestColumn(type = Boolean.class, defaultStringValue = "true")
    public static final String PostLater = "postLater";
    @QMTestColumn(type = Boolean.class, defaultStringValue = "true")
    public static final String UserTargeting = "userTargeting";
    @QMTestColumn(type = Date.class, defaultStringValue = "2015-04-02 00:00:00")
    public static final String ScheduledDate = "scheduledDate";
    @QMTestColumn(type = Boolean.class, defaultStringValue = "true")
    public static final String Pinned = "pinned";
    @QMTestColumn(type = Date.class, defaultStringValue = "2015-03-03 00:00:00")
    public static final String PinnedUntilDate = "pinnedUntil";

    public String getAnnouncementId(){ return getDataMapper().getString(AnnouncementId); }
    public void setAnnouncementId(final String value){ getDataMapper().setValue(AnnouncementId, value); }

    public String getTitle(){ return getDataMapper().getString(Title); }
    public void setTitle(final String value){ getDataMapper().setValue(Title, value); }

    public String getDescription(){ return getDataMapper().getString(Description); }
    public void setDescription(final String value){ getDataMapper().setValue(Description, value); }

    public String getAnnouncementImageUrl(){ return getDataMapper().getString(AnnouncementImageUrl); }
    public void setAnnouncementImageUrl(final String value){ getDataMapper().setValue(AnnouncementImageUrl, value); }

    /**
     * Null or empty text gives false. A one-character value is true only when it is "1", so "0" or
     * "t" give false. Longer text goes to Boolean.parseBoolean, which ignores case: "TRUE" gives
     * true and "yes" gives false.
     */
    public boolean getPostLater() {
        String value = getDataMapper().getString(PostLater);
        if (TextUtils.isEmpty(value)) {
            return false;
        } else if (value.length() == 1){
            return "1".equals(value);
        } else {
            return Boolean.parseBoolean(value);
        }
    }

    /**
     * Writes the one-character form that getPostLater reads back through its length-one branch.
     */
    public void setPostLater(final boolean value) {
        getDataMapper().setValue(PostLater, (value) ? "1" : "0");
    }

    /**
     * Parses the same way as getPostLater: null or empty gives false, one character must be "1",
     * and longer text is read with Boolean.parseBoolean.
     */
    public boolean getUserTargeting() {
        String value = getDataMapper().getString(UserTargeting);
        if (TextUtils.isEmpty(value)) {
            return false;
        } else if (value.length() == 1){
            return "1".equals(value);
        } else {
            return Boolean.parseBoolean(value);
        }
    }

    public void setUserTargeting(final boolean value) {
        getDataMapper().setValue(UserTargeting, (value) ? "1" : "0");
    }

    /**
     * Same tolerant parse as the other flags, and isPinnedAnnouncement relies on it.
     */
    public boolean getPinned() {
        String value = getDataMapper().getString(Pinned);
        if (TextUtils.isEmpty(value)) {
            return false;
        } else if (value.length() == 1){
            return "1".equals(value);
        } else {
            return Boolean.parseBoolean(value);
        }
    }

    public void setPinned(final boolean value) {
        getDataMapper().setValue(Pinned, (value) ? "1" : "0");
    }

    /**
     * Returns the stored text as is. It may hold a date alone or a date and a time separated by a
     * space, and getAnnouncementPinUntilTime handles both forms.
     */
    public String getPinnedUntilDate(){ return getDataMapper().getString(PinnedUntilDate); }
    /**
     * The Context goes to DateTimeExtensions.formatTime together with the pattern yyyy-MM-dd, so
     * the text written holds a date only.
     */
    public void setPinnedUntilDate(final Context context, final Date value){ getDataMapper().setValue(PinnedUntilDate, DateTimeExtensions.formatTime(context, value, "yyyy-MM-dd")); }

    public String getScheduledDate(){ return getDataMapper().getString(ScheduledDate); }
    public void setScheduledDate(final Context context, final Date value){ getDataMapper().setValue(ScheduledDate, DateTimeExtensions.formatTime(context, value, "yyyy-MM-dd")); }

    /**
     * Dividing currentTimeMillis by 1000 puts "now" in seconds, so the converted pin-until value
     * is compared as a Unix timestamp in seconds. Both the flag and an unexpired pin are needed;
     * the time is only parsed when the flag is set.
     */
    public boolean isPinnedAnnouncement(Context context) {
        return getPinned() && getAnnouncementPinUntilTime(context) >= (System.currentTimeMillis()/1000);
    }

    /**
     * Splits on a single space. For "D T" the date part is D and the time part is T. For "D"
     * alone, or for text with three or more parts, the date part is the first piece and the whole
     * string is passed as the time part.
     */
    private long getAnnouncementPinUntilTime(Context context) {
        String date = getPinnedUntilDate();
        String[] pinUntilSplit = date.split(" ");
        String formattedPinUntilDate = pinUntilSplit[0];
        String formattedPinUntilTime = pinUntilSplit.length == 2 ? pinUntilSplit[1] : date;
        return DateTimeExtensions.convertToUnixTimestamp(context, formattedPinUntilTime, formattedPinUntilDate);
    }

}
