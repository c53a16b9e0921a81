/*
 * Declares typed put, get, contains and remove operations on a key-value store. Every operation
 * comes in two forms: one on the plain key, and one that takes a QMContext to scope the key to an
 * event. Getters for scalar types and strings take the value to return when the key is missing.
 */
package com.dralatix.utility;

import com.dralatix.core.QMContext;

import java.util.Set;

/**
 * Key/value settings of the app. The variants taking a QMContext keep the value per app id.
 */
public interface QMSharedPreferenceManager {

    void putStringSharedPreferences(String key, String value);

    void putStringSharedPreferences(QMContext qmContext, String key, String value);

    void putStringSetSharedPreferences(String key, Set<String> value);

    void putStringSetSharedPreferences(QMContext qmContext, String key, Set<String> value);

    void putIntSharedPreferences(String key, int value);

    void putIntSharedPreferences(QMContext qmContext, String key, int value);

    void putLongSharedPreferences(String key, long value);

    void putLongSharedPreferences(QMContext qmContext, String key, long value);

    void putFloatSharedPreferences(String key, float value);

    void putFloatSharedPreferences(QMContext qmContext, String key, float value);

    void putBooleanSharedPreferences(String key, boolean value);

    void putBooleanSharedPreferences(QMContext qmContext, String key, boolean value);

    String getStringSharedPreferences(String key, String defaultValue);

    String getStringSharedPreferences(QMContext qmContext, String key, String defaultValue);

    /**
     * The string-set getters take no default, unlike the other getters, so callers must handle
     * whatever comes back for a missing key.
     */
    Set<String> getStringSetSharedPreferences(String key);

    Set<String> getStringSetSharedPreferences(QMContext qmContext, String key);

    int getIntSharedPreferences(String key, int defaultValue);

    int getIntSharedPreferences(QMContext qmContext, String key, int defaultValue);

    long getLongSharedPreferences(String key, long defaultValue);

    long getLongSharedPreferences(QMContext qmContext, String key, long defaultValue);

    float getFloatSharedPreferences(String key, float defaultValue);

    float getFloatSharedPreferences(QMContext qmContext, String key, float defaultValue);

    boolean getBooleanSharedPreferences(String key, boolean defaultValue);

    boolean getBooleanSharedPreferences(QMContext qmContext, String key, boolean defaultValue);

    /**
     * containsKey lets a caller tell a stored value from a missing key in cases where the default
     * passed to a getter could also be a real stored value.
     */
    boolean containsKey(String key);

    boolean containsKey(QMContext qmContext, String key);

    boolean removeKey(String key);

    boolean removeKey(QMContext qmContext, String key);
}
