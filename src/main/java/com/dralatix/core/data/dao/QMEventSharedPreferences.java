/*
 * Offers typed setters and getters keyed by a setting id, and each getter comes with and without a
 * default value.
 */
package com.dralatix.core.data.dao;

/**
 * Key/value settings kept in an event's database (its Settings table), like shared preferences
 * but travelling with the event's data.
 */
public interface QMEventSharedPreferences {

    void setStringValue(String settingId, String value);

    void setIntValue(String settingId, int value);

    void setLongValue(String settingId, long value);

    void setBooleanValue(String settingId, boolean value);

    /**
     * The overloads without a default leave the result for a missing setting to the
     * implementation.
     */
    String getStringValue(String settingId);

    String getStringValue(String settingId, String defaultValue);

    int getIntValue(String settingId);

    int getIntValue(String settingId, int defaultValue);

    long getLongValue(String settingId);

    long getLongValue(String settingId, long defaultValue);

    boolean getBooleanValue(String settingId);

    boolean getBooleanValue(String settingId, boolean defaultValue);
}
