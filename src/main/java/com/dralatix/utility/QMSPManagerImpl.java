/*
 * Wraps one named Android SharedPreferences file with typed put, get, contains and remove
 * operations that all build keys the same way. Each key first gets an optional "<appId>_" prefix
 * from the QMContext. When the enableEncryption resource flag is set, the key is then encrypted
 * through TextEncryptionUtility. String and string-set values are encrypted the same way, while
 * int, long, float and boolean values are stored as is. Every overload without a QMContext passes
 * null, which leaves the key unprefixed. Writes use commit(), so each one finishes before the
 * method returns.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class QMSPManagerImpl implements QMSharedPreferenceDeepManager {

    /**
     * Default file name used by the injected constructor. The two-argument constructor replaces
     * it.
     */
    static final String PREFS_NAME = "GeneralSP";

    private Context mContext;

    private String mSharedPreferenceName = PREFS_NAME;

    /**
     * Filled on the first getSharedPreferences() call and reused after that, so the file name in
     * effect at that call stays fixed.
     */
    SharedPreferences mSharedPreferences;

    TextEncryptionUtility mTextEncryptionUtility;

    @Inject
    public QMSPManagerImpl(Context context) {
        mContext = context;
        mTextEncryptionUtility = new TextEncryptionUtility(mContext);
    }

    /**
     * Runs the one-argument constructor first, which sets up the encryption helper, and only then
     * switches to the given file name.
     */
    public QMSPManagerImpl(Context context, String spName) {
        this(context);

        mSharedPreferenceName = spName;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        if (mSharedPreferences != null) {
            return mSharedPreferences;
        }
        mSharedPreferences = mContext.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);

        return mSharedPreferences;
    }

    @Override
    public void putStringSharedPreferences(String key, String value) {
        this.putStringSharedPreferences(null, key, value);
    }

    @Override
    public void putStringSharedPreferences(QMContext qmContext, String key, String value) {
        key = prefixKey(qmContext, key);

        SharedPreferences.Editor editor = getSharedPreferences().edit();

        // Both the prefixed key and the value go through encryption. Reads must build the key the
        // same way to find the entry.
        editor.putString(this.encryptSharedPreferenceText(key), this.encryptSharedPreferenceText(value));

        editor.commit();
    }

    @Override
    public void putStringSetSharedPreferences(String key, Set<String> value) {
        this.putStringSetSharedPreferences(null, key, value);
    }

    /**
     * Each item is encrypted into a new set, so the caller's set is not changed. A null set is
     * stored as an empty set.
     */
    @Override
    public void putStringSetSharedPreferences(QMContext qmContext, String key, Set<String> value) {
        Set<String> set = new HashSet<>();
        SharedPreferences preferences = getSharedPreferences();
        key = prefixKey(qmContext, key);
        if (value != null) {
            for (String item : value) {
                item = this.encryptSharedPreferenceText(item);
                set.add(item);
            }
        }
        SharedPreferences.Editor editor = preferences.edit();

        editor.putStringSet(this.encryptSharedPreferenceText(key), set);

        editor.commit();
    }

    @Override
    public void putIntSharedPreferences(String key, int value) {
        this.putIntSharedPreferences(null, key, value);
    }

    @Override
    public void putIntSharedPreferences(QMContext qmContext, String key, int value) {
        key = prefixKey(qmContext, key);
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        // Only the key is encrypted. The int value is stored in plain form, as are the long, float
        // and boolean values below.
        editor.putInt(this.encryptSharedPreferenceText(key), value);

        editor.commit();
    }

    @Override
    public void putLongSharedPreferences(String key, long value) {
        this.putLongSharedPreferences(null, key, value);
    }

    @Override
    public void putLongSharedPreferences(QMContext qmContext, String key, long value) {
        key = prefixKey(qmContext, key);
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.putLong(this.encryptSharedPreferenceText(key), value);

        editor.commit();
    }

    @Override
    public void putFloatSharedPreferences(String key, float value) {
        this.putFloatSharedPreferences(null, key, value);
    }

    @Override
    public void putFloatSharedPreferences(QMContext qmContext, String key, float value) {
        key = prefixKey(qmContext, key);
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.putFloat(this.encryptSharedPreferenceText(key), value);

        editor.commit();
    }

    @Override
    public void putBooleanSharedPreferences(String key, boolean value) {
        this.putBooleanSharedPreferences(null, key, value);
    }

    @Override
    public void putBooleanSharedPreferences(QMContext qmContext, String key, boolean value) {
        key = prefixKey(qmContext, key);
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.putBoolean(this.encryptSharedPreferenceText(key), value);

        editor.commit();
    }

    @Override
    public String getStringSharedPreferences(String key, String defaultValue) {
        return this.getStringSharedPreferences(null, key, defaultValue);
    }

    @Override
    public String getStringSharedPreferences(QMContext qmContext, String key, String defaultValue) {
        key = prefixKey(qmContext, key);
        String value = getSharedPreferences().getString(this.encryptSharedPreferenceText(key), defaultValue);

        // A value equal to a non-null default is returned as is, without decryption. For example,
        // a missing key with default "" returns "" directly. Any other value is decrypted.
        if (defaultValue != null && value.equals(defaultValue)) {
            return defaultValue;
        } else {
            return decryptSharedPreferenceText(value);
        }
    }

    @Override
    public Set<String> getStringSetSharedPreferences(String key) {
        return this.getStringSetSharedPreferences(null, key);
    }

    @Override
    public Set<String> getStringSetSharedPreferences(QMContext qmContext, String key) {
        key = prefixKey(qmContext, key);
        Set<String> set = new HashSet<String>();
        // With an empty set as the default, a missing key yields an empty set, and the loop then
        // returns an empty result.
        set = getSharedPreferences().getStringSet(this.encryptSharedPreferenceText(key), set);

        // Items are decrypted into a new set rather than into the set that SharedPreferences
        // returned.
        if (set != null) {
            Set<String> returnSet = new HashSet<String>();
            for (String item : set) {
                item = this.decryptSharedPreferenceText(item);
                returnSet.add(item);
            }
            set = returnSet;
        }
        return set;
    }

    @Override
    public int getIntSharedPreferences(String key, int defaultValue) {
        return this.getIntSharedPreferences(null, key, defaultValue);
    }

    @Override
    public int getIntSharedPreferences(QMContext qmContext, String key, int defaultValue) {
        key = prefixKey(qmContext, key);
        return getSharedPreferences().getInt(this.encryptSharedPreferenceText(key), defaultValue);
    }

    @Override
    public long getLongSharedPreferences(String key, long defaultValue) {
        return this.getLongSharedPreferences(null, key, defaultValue);
    }

    @Override
    public long getLongSharedPreferences(QMContext qmContext, String key, long defaultValue) {
        key = prefixKey(qmContext, key);
        return getSharedPreferences().getLong(this.encryptSharedPreferenceText(key), defaultValue);
    }

    @Override
    public float getFloatSharedPreferences(String key, float defaultValue) {
        return this.getFloatSharedPreferences(null, key, defaultValue);
    }

    @Override
    public float getFloatSharedPreferences(QMContext qmContext, String key, float defaultValue) {
        key = prefixKey(qmContext, key);
        return getSharedPreferences().getFloat(this.encryptSharedPreferenceText(key), defaultValue);
    }

    @Override
    public boolean getBooleanSharedPreferences(String key, boolean defaultValue) {
        return this.getBooleanSharedPreferences(null, key, defaultValue);
    }

    @Override
    public boolean getBooleanSharedPreferences(QMContext qmContext, String key, boolean defaultValue) {
        key = prefixKey(qmContext, key);
        return getSharedPreferences().getBoolean(this.encryptSharedPreferenceText(key), defaultValue);
    }

    @Override
    public boolean containsKey(String key) {
        return this.containsKey(null, key);
    }

    /**
     * Builds the same prefixed, encrypted key that the writes use.
     */
    @Override
    public boolean containsKey(QMContext qmContext, String key) {
        key = prefixKey(qmContext, key);

        return getSharedPreferences().contains(this.encryptSharedPreferenceText(key));
    }

    @Override
    public boolean removeKey(String key) {
        return this.removeKey(null, key);
    }

    @Override
    public boolean removeKey(QMContext qmContext, String key) {
        key = prefixKey(qmContext, key);
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.remove(this.encryptSharedPreferenceText(key));

        // Returns the result of commit(), which is true when the removal was written to storage.
        return editor.commit();
    }

    /**
     * Removes every entry in this file, whatever its app prefix.
     */
    @Override
    public void clear() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.clear();

        editor.commit();
    }

    @Override
    public void clear(QMContext qmContext) {
        // Without a context or an app id there is no prefix to match, so nothing is removed.
        if (qmContext == null || TextUtils.isEmpty(qmContext.getAppId())) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String, ?> sharedPreferenceKeyValueMap = sharedPreferences.getAll();
        for (String s : sharedPreferenceKeyValueMap.keySet()) {
            // Stored keys are decrypted when encryption is on, then matched against the full
            // "<appId>_" prefix.
            if (decryptSharedPreferenceText(s).startsWith(prefixKey(qmContext, ""))) {
                editor.remove(s);
            }
        }

        editor.commit();
    }

    @Override
    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }

    /**
     * For example, app id "42" and key "token" give "42_token". A null context returns the key
     * unchanged.
     */
    String prefixKey(QMContext qmContext, String key) {

        return (qmContext != null) ? qmContext.getAppId() + "_" + key : key;
    }

    /**
     * Reads the flag from resources on every call rather than caching it.
     */
    private String encryptSharedPreferenceText(String text) {
        // If encryption is not enabled then return the original text by default
        if (mContext.getResources().getBoolean(R.bool.enableEncryption)) {
            return mTextEncryptionUtility.encryptText(text);
        }else{
            return text;
        }
    }

    /**
     * Uses the same resource flag as encryption, so reads take the same path that writes did under
     * that setting.
     */
    private String decryptSharedPreferenceText(String text) {
        // If encryption is not enabled then return the original text by default
        if (mContext.getResources().getBoolean(R.bool.enableEncryption)) {
            return mTextEncryptionUtility.decryptText(text);
        }else {
            return text;
        }
    }
}
