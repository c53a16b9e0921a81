/*
 * Resolves UI string keys to localized text, falling back to the key itself when no text is
 * stored. Enum keys pass through a small LRU cache to the string lookup, which reads the UiStrings
 * value through UIStringDAO. The formatting variants run MessageFormat over the found text after
 * escaping apostrophes. A shared flag, loaded once from shared preferences or set through
 * setLocaleKeyIndicator, makes uncached lookups return the raw key instead. RPC error messages map
 * to fixed alert keys.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.QMSPManagerImpl;

import java.text.MessageFormat;

import net.sqlcipher.database.SQLiteException;

/**
 * This class encapsulates the main logic for retrieving and displaying localized UI String keys
 */
public class LocalerCore extends BaseLocaler {
    /**
     * Static, so all instances share it. Null means it has not been read yet; the first
     * getString(String) call loads it from the "settingDev_showLocaleKey" preference, default
     * false.
     */
    private static Boolean SHOW_LOCALE_KEY_IND;
    public static final String NO_KEY_DEFINED = "***NO_KEY_DEFINED***";

    private QMContext mQMContext;
    private UIStringDAO uiStringDAO;
    private static String TAG = L.class.getName();
    /**
     * Holds up to 25 resolved enum keys. Entries stay until evicted, including after the
     * locale-key flag changes.
     */
    private LruCache<L, String> mLruCache = new LruCache<L, String>(25);
    private final Context context;

    public LocalerCore(Context context, QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager DBManager) {
        super(qmContext);
        this.context = context;
        this.mQMContext = qmContext;
        this.uiStringDAO = new UIStringDAOImpl(qmContext, localeAccessor, DBManager);
    }

    @Override
    public void setLocaleKeyIndicator(boolean status) {
        SHOW_LOCALE_KEY_IND = status;
    }

    @Override
    public String getString(L key) {
        String returnString = mLruCache.get(key);
        if(returnString == null){
            // getString(String) returns a non-null string on every path, which LruCache.put
            // requires.
            returnString = getString(key.name());
            mLruCache.put(key, returnString);
        }
        return returnString;
    }

    private String format(String formatString, Object... objects) {
        // ultimate performance increase for something that is not pre-formatted, skip over and don't waste a
        // <code>MessageFormat.format<code>.
        if(formatString.equals("") || !formatString.contains("{")){
            return formatString;
        }
        // MessageFormat treats a single quote as the start of quoted text, so each one is doubled
        // to keep apostrophes literal. For example, "Don't {0}" becomes "Don''t {0}" and formats
        // to "Don't X".
        if(formatString.contains("'")) {
            formatString = formatString.replace("'", "''");
        }
        return MessageFormat.format(formatString, objects);
    }

    @Override
    public String getString(L key, Object... objects) {
        String value = getString(key);
        // An empty lookup result yields "" without formatting. The lookup itself already
        // substitutes the key name when no text is stored, so this is reached mainly for an empty
        // key name.
        if(TextUtils.isEmpty(value))
            return "";
        else
            return format(value, objects);
    }

    @Override
    public String getString(String key, Object... objects) {
        String value = getString(key);
        if(TextUtils.isEmpty(value)) {
            return "";
        } else {
            return format(value, objects);
        }
    }

    @Override
    public String getString(String key) {
        if (SHOW_LOCALE_KEY_IND == null) {
            QMSPManagerImpl qmspManager = new QMSPManagerImpl(context);
            SHOW_LOCALE_KEY_IND = qmspManager.getBooleanSharedPreferences("settingDev_showLocaleKey", false);
        }

        // sanity check to prevent NPE, just in case the key passed in is empty
        if (TextUtils.isEmpty(key)) {
            return NO_KEY_DEFINED;
        }

        // show UIString keys instead:
        if (SHOW_LOCALE_KEY_IND) {
            // When the flag is on, the database is skipped entirely and the key itself is shown.
            return key;
        }

        String value = "";
        try {
            value = uiStringDAO.getValue(key);
        } catch (SQLiteException e) {
            QL.with(mQMContext, TAG).e("Could not parse localized value of the key.");
            value = "";
        }
        // Missing or empty text falls back to the key, so a screen shows, for example,
        // "ALERT_MISSING_EMAIL" rather than a blank.
        if (!TextUtils.isEmpty(value))
            return value;
        else
            return key;
    }

    @Override
    public String getContainerString(L key, String replacementString, Object... objects) {
        String value = getString(key);
        // A value equal to the enum name means no text was found or keys are being shown, so the
        // caller's replacement is used instead. The replacement is still run through format.
        if(TextUtils.isEmpty(value) || value.equals(key.name())) {
            value = replacementString;
        }
        return format(value, objects);
    }

    @Override
    public String getStringFromRPCKey(String rpcKey) {
        // Matching is exact and case-sensitive; any message not listed here returns "".
        L stringKey = null;
        if(TextUtils.equals(rpcKey, "Authentication Failure")) {
            stringKey = L.ALERT_AUTHENTICATION_FAILURE;
        } else if(TextUtils.equals(rpcKey, "Missing username")) {
            stringKey = L.ALERT_MISSING_USERNAME;
        } else if(TextUtils.equals(rpcKey, "Missing password")) {
            stringKey = L.ALERT_MISSING_PASSWORD;
        } else if(TextUtils.equals(rpcKey, "Application error")) {
            stringKey = L.ALERT_APPLICATION_ERROR;
        } else if(TextUtils.equals(rpcKey, "Expired password")) {
            stringKey = L.ALERT_EXPIRED_PASSWORD_MESSAGE;
        } else if(TextUtils.equals(rpcKey, "Missing email")) {
            stringKey = L.ALERT_MISSING_EMAIL;
        } else if(TextUtils.equals(rpcKey, "Invalid email")) {
            stringKey = L.ALERT_INVALID_EMAIL;
        } else if(TextUtils.equals(rpcKey, "Invalid password")) {
            stringKey = L.ALERT_INVALID_PASSWORD_MESSAGE;
        }
        if(stringKey != null) {
            return getString(stringKey);
        } else {
            return "";
        }
    }
}
