/*
 * Models one row of the BannerAds table in ConferenceDB. Column names are public constants, and
 * every getter and setter reads or writes the inherited data mapper under those names, so each
 * constant must match a table column. getImageUrl chooses which image a view should load. The six
 * constructors pass straight to QMObject to build an empty, cursor-backed, id-loaded or
 * mapper-backed object.
 */
package com.dralatix.conference.bannerads.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMBannerAd extends QMObject {
    public static final String TABLE_NAME = "BannerAds";

    @QMTestColumn(type = String.class)
    public static final String BannerAdId = "bannerAdId";
    @QMTestColumn(type = String.class)
    public static final String Company = "company";
    @QMTestColumn(type = String.class)
    public static final String SmallImageUrl = "smallImageUrl";
    @QMTestColumn(type = String.class)
    public static final String MediumImageUrl = "mediumImageUrl";
    @QMTestColumn(type = String.class)
    public static final String Link = "link";
    /**
     * Seconds a banner stays on screen; the controller multiplies it by 1000, so 7 becomes a 7000
     * ms delay.
     */
    @QMTestColumn(type = Integer.class, defaultStringValue = "7")
    public static final String RotateInterval = "rotateInterval";
    /**
     * Position in the rotation, because the listing query orders by this column.
     */
    @QMTestColumn(type = Integer.class, defaultStringValue = "2")
    public static final String SortOrder = "sortOrder";

    public QMBannerAd(QMDBContext qmContext, QMDatabaseManager qmDBManager) {
        super(qmContext, qmDBManager);
    }

    public QMBannerAd(QMDBContext qmContext, QMDatabaseManager qmDBManager, Cursor cursor) {
        super(qmContext, qmDBManager, cursor);
    }

    public QMBannerAd(QMDBContext qmContext, QMDatabaseManager qmDBManager, Cursor cursor, int index) {
        super(qmContext, qmDBManager, cursor, index);
    }

    public QMBannerAd(QMDBContext qmContext, QMDatabaseManager qmDBManager, String objectId) {
        super(qmContext, qmDBManager, objectId);
    }

    public QMBannerAd(QMDBContext qmContext, QMDatabaseManager qmDBManager, long id) {
        super(qmContext, qmDBManager, id);
    }

    public QMBannerAd(QMDBContext qmContext, QMDatabaseManager qmDBManager, QMDatabaseDataMapper dataMapper) {
        super(qmContext, qmDBManager, dataMapper);
    }

    public String getBannerAdId() {
        return getDataMapper().getString(BannerAdId);
    }

    public void setBannerAdId(String bannerAdId) {
        getDataMapper().setValue(BannerAdId, bannerAdId);
    }

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public void setCompany(String company) {
        getDataMapper().setValue(Company, company);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(SmallImageUrl);
    }

    public void setSmallImageUrl(String smallImageUrl) {
        getDataMapper().setValue(SmallImageUrl, smallImageUrl);
    }

    public String getMediumImageUrl() {
        return getDataMapper().getString(MediumImageUrl);
    }

    public void setMediumImageUrl(String mediumImageUrl) {
        getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
    }

    public String getLink() {
        return getDataMapper().getString(Link);
    }

    public void setLink(String link) {
        getDataMapper().setValue(Link, link);
    }

    /**
     * Returned as a long, so the controller's seconds-to-milliseconds product is computed in long
     * arithmetic.
     */
    public long getRotateInterval() {
        return getDataMapper().getLong(RotateInterval);
    }

    public void setRotateInterval(long rotateInterval) {
        // The cast boxes the primitive, so the mapper receives a Long object.
        getDataMapper().setValue(RotateInterval, (Long) rotateInterval);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Prefers the small image, then the medium one, and returns an empty string when both are
     * blank after trimming; the chosen URL itself is returned untrimmed. Example: small " " and
     * medium "m.png" give "m.png", while a small "s.png" wins whatever medium holds.
     */
    public String getImageUrl() {

        if (TextUtils.isEmpty(getSmallImageUrl().trim())) {
            if (TextUtils.isEmpty(getMediumImageUrl().trim())) {
                return "";
            } else {
                return getMediumImageUrl();
            }
        } else {
            return getSmallImageUrl();
        }
    }

    /**
     * Same database name that BannerAdDAOImpl queries for the listing.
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
