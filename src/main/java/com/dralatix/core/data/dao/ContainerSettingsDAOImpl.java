/*
 * Implements the typed key/value settings store on QMContainerSettings records, one record per
 * setting id. Every value is kept as text. The int, long and boolean setters convert the value to
 * a string and go through setStringValue, and the getters read the string through getStringValue
 * and parse it. Each operation loads a record with init(settingId), checks exists() and calls
 * invalidate() on the record afterwards. Errors while saving or parsing are logged rather than
 * thrown; getters fall back to their default value.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class ContainerSettingsDAOImpl extends ContainerSettingsDAO {

    public ContainerSettingsDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    @Override
    public QMContainerSettings init() {
        return new QMContainerSettings(getDbContext(), getDBManager());
    }

    @Override
    public QMContainerSettings init(Cursor data) {
        return new QMContainerSettings(getDbContext(), getDBManager(), data);
    }

    @Override
    public QMContainerSettings init(Cursor data, int position) {
        return new QMContainerSettings(getDbContext(), getDBManager(), data, position);
    }

    @Override
    public QMContainerSettings init(String id) {
        return new QMContainerSettings(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMContainerSettings init(long id) {
        return new QMContainerSettings(getDbContext(), getDBManager(), id);
    }

    @Override
    protected QMContainerSettings init(String settingId, String value) {
        return new QMContainerSettings(getDbContext(), getDBManager(), settingId, value);
    }

    /**
     * Returns null, so this DAO offers no listing cursor; settings are read one id at a time.
     */
    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public void setStringValue(String settingId, String value) {
        // Declared outside the try so the finally block can invalidate whichever record was last
        // assigned, even after an exception.
        QMContainerSettings quickEventsPersistentSettings = null;
        try {
            quickEventsPersistentSettings = init(settingId);
            // For a missing id, the lookup record is invalidated and replaced by a new, active
            // record holding the value. An existing record only has its value replaced.
            if(!quickEventsPersistentSettings.exists()) {
                quickEventsPersistentSettings.invalidate();
                quickEventsPersistentSettings = init(settingId, value);
                quickEventsPersistentSettings.setIsActive(true);
            } else {
                quickEventsPersistentSettings.setValue(value);
            }
            // Both branches end in save(). A failure in lookup or save is logged and swallowed, so
            // callers get no signal that the write failed.
            quickEventsPersistentSettings.save();
        } catch (Exception e) {
            QL.with(getQMContext(), this).e(String.format("Could not save key/value in settings for settingId=%s and value=%s", settingId, settingId));
        } finally {
            // In the new-record branch the lookup record was already invalidated, so this releases
            // the new one. In the existing branch it releases the loaded record.
            if(quickEventsPersistentSettings != null) {
                quickEventsPersistentSettings.invalidate();
            }
        }
    }

    @Override
    public void setIntValue(String settingId, int value) {
        // Example: 42 is stored as "42" and true as "true", and the matching getters parse these
        // back.
        String stringValue = Integer.toString(value);
        setStringValue(settingId, stringValue);
    }

    @Override
    public void setLongValue(String settingId, long value) {
        String stringValue = Long.toString(value);
        setStringValue(settingId, stringValue);
    }

    @Override
    public void setBooleanValue(String settingId, boolean value) {
        String stringValue = Boolean.toString(value);
        setStringValue(settingId, stringValue);
    }

    @Override
    public String getStringValue(String settingId) {
        // Returns null when no record exists. The record is invalidated after its value is read.
        QMContainerSettings quickEventsPersistentSettings = init(settingId);
        String returnValue = null;
        if(quickEventsPersistentSettings.exists()) {
            returnValue = quickEventsPersistentSettings.getValue();
        }

        quickEventsPersistentSettings.invalidate();
        return returnValue;
    }

    @Override
    public String getStringValue(String settingId, String defaultValue) {
        QMContainerSettings quickEventsPersistentSettings = init(settingId);
        // Same as the one-argument form, but returns defaultValue instead of null when the record
        // is missing. An existing record's value is returned even if it is null or empty.
        String returnValue = defaultValue;
        if(quickEventsPersistentSettings.exists()) {
            returnValue = quickEventsPersistentSettings.getValue();
        }

        quickEventsPersistentSettings.invalidate();
        return returnValue;
    }

    @Override
    public int getIntValue(String settingId) {
        // Missing, empty or unparsable values all give -1, and a stored -1 reads the same. Use the
        // overload with a default to pick another fallback.
        int intValue = -1;
        String stringValue = getStringValue(settingId);
        if(!TextUtility.isEmpty(stringValue)) {
            try {
                // Example: "12" gives 12, while "12.5" or "abc" throws NumberFormatException,
                // which is logged and leaves -1.
                intValue = Integer.parseInt(stringValue);
            } catch(Exception e) {
                QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
            }
        }
        return intValue;
    }

    @Override
    public int getIntValue(String settingId, int defaultValue) {
        // The default covers a missing or empty setting as well as text that does not parse. The
        // value is read through the one-argument getStringValue.
        int intValue = defaultValue;
        String stringValue = getStringValue(settingId);
        if(!TextUtility.isEmpty(stringValue)) {
            try {
                intValue = Integer.parseInt(stringValue);
            } catch(Exception e) {
                QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
            }
        }
        return intValue;
    }

    @Override
    public long getLongValue(String settingId) {
        // Same rules as getIntValue but with long parsing. A value beyond the int range, such as
        // "3000000000", parses here.
        long longValue = -1;
        String stringValue = getStringValue(settingId);
        if(!TextUtility.isEmpty(stringValue)) {
            try {
                longValue = Long.parseLong(stringValue);
            } catch(Exception e) {
                QL.with(getQMContext(), this).e(String.format("Long value does not exist for settingId=%s", settingId));
            }
        }
        return longValue;
    }

    @Override
    public long getLongValue(String settingId, long defaultValue) {
        long longValue = defaultValue;
        String stringValue = getStringValue(settingId);
        if(!TextUtility.isEmpty(stringValue)) {
            try {
                longValue = Long.parseLong(stringValue);
            } catch(Exception e) {
                QL.with(getQMContext(), this).e(String.format("Long value does not exist for settingId=%s", settingId));
            }
        }
        return longValue;
    }

    @Override
    public boolean getBooleanValue(String settingId) {
        // Missing or empty values give false.
        boolean booleanValue = false;
        String stringValue = getStringValue(settingId);
        if(!TextUtility.isEmpty(stringValue)) {
            try {
                // Boolean.parseBoolean returns true only for "true" in any letter case, and false
                // for other text such as "yes" or "1".
                booleanValue = Boolean.parseBoolean(stringValue);
            } catch(Exception e) {
                QL.with(getQMContext(), this).e(String.format("Boolean value does not exist for settingId=%s", settingId));
            }
        }
        return booleanValue;
    }

    @Override
    public boolean getBooleanValue(String settingId, boolean defaultValue) {
        boolean booleanValue = defaultValue;
        String stringValue = getStringValue(settingId);
        if(!TextUtility.isEmpty(stringValue)) {
            try {
                // Non-empty text other than "true" yields false, not defaultValue. The default
                // only covers a missing or empty value.
                booleanValue = Boolean.parseBoolean(stringValue);
            } catch(Exception e) {
                QL.with(getQMContext(), this).e(String.format("Boolean value does not exist for settingId=%s", settingId));
            }
        }
        return booleanValue;
    }
}
