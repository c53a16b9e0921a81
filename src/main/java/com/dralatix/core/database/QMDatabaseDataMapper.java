package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.events.UnknownTableColumnLogEvent;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * This class represents an object from the database.  This object can also 
 * perform replace, update & delete on itself within the database.
 * </p>
 * 
 */
public class QMDatabaseDataMapper implements QMDataMapper {

    private QMDBContext mDBContext;
    private Hashtable<String, String> mTableDef;
    private String mTableName;
    private String mDatabaseName;
    private String mKeyName = "objectid";
    private ContentValues mRowValues = new ContentValues();

    /**
     * 
     * Constructor for a row that has not been read from the database. After making changes with the setValue() functions, save() writes the values
     * into the database.
     * 
     * @param context The QMDBContext
     * @param databaseManager The database manager associated with the DatabaseInterface
     * @param tableName String name of the table that contains the row data for this QMDatabaseDataMapper object
     * @param databaseName Name of the database associated with the table
     */
    public QMDatabaseDataMapper(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String databaseName) {
        init(context, databaseName, tableName);
        this.databaseManager = databaseManager;
    }

    /**
     * Constructor for reading a row from the database by its row id.
     * 
     * @param context The QMDBContext
     * @param databaseManager The database manager associated with the DatabaseInterface
     * @param tableName String name of the table that contains the row data for this QMDatabaseDataMapper object
     * @param databaseName Name of the database associated with the table
     * @param id the row id (_id) in the table of the row that contains the requested data
     */
    public QMDatabaseDataMapper(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String databaseName, long id) {
        init(context, databaseName, tableName);
        this.databaseManager = databaseManager;
        QMDatabaseQuery query = new QMDatabaseQuery(context, databaseName, databaseManager);
        // The cursor holds the row whose _id matches. The cursor index stays 0, so the first
        // result row is read.
        mCursor = query.setSelect("*")
                .setFrom(mTableName)
                .setWhereClause("_id", Long.toString(id))
                .execute();
    }

    /**
     * Constructor for initializing this object with a backing cursor. The current position of the cursor is used as the row.
     * 
     * @param context The QMDBContext
     * @param databaseManager The database manager associated with the DatabaseInterface
     * @param tableName String name of the table that contains the row data for this QMDatabaseDataMapper object
     * @param databaseName Name of the database associated with the table
     * @param cursor Cursor with a queried table to pull content information
     */
    public QMDatabaseDataMapper(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String databaseName, Cursor cursor) {
        init(context, databaseName, tableName);
        this.databaseManager = databaseManager;
        this.mCursor = cursor;
        // The cursor's current position becomes this row. Moving the cursor later does not change
        // which row this mapper reads.
        this.mCursorIndex = this.mCursor.getPosition();
    }

    /**
     * Constructor for initializing this object with a backing cursor pointing at the given row.
     * 
     * @param context The QMDBContext
     * @param databaseManager The database manager associated with the DatabaseInterface
     * @param tableName String name of the table that contains the row data for this QMDatabaseDataMapper object
     * @param databaseName Name of the database associated with the table
     * @param cursor Cursor with a queried table to pull content information
     * @param cursorIndex Index of the cursor to be iterated to
     */
    public QMDatabaseDataMapper(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String databaseName, Cursor cursor,
            int cursorIndex) {
        init(context, databaseName, tableName);
        this.databaseManager = databaseManager;
        this.mCursor = cursor;
        this.mCursorIndex = cursorIndex;
    }

    /**
     * Constructor for initializing this object with a backing cursor pointing at the row in the given table whose key column has the given value.
     * 
     * @param context The QMDBContext
     * @param databaseManager The database manager associated with the DatabaseInterface
     * @param tableName String name of the table that contains the row data for this QMDatabaseDataMapper object
     * @param databaseName Name of the database associated with the table that contains the given key
     * @param keyValue Value of the key to retrieve a row by
     */
    public QMDatabaseDataMapper(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String databaseName, String keyValue) {
        init(context, databaseName, tableName);
        this.databaseManager = databaseManager;
        QMDatabaseQuery query = new QMDatabaseQuery(context, databaseName, databaseManager);
        // The cursor index stays 0, so when several rows share the key value the first one is
        // used.
        mCursor = query.setSelect("*")
                .setFrom(mTableName)
                .setWhereClause(mKeyName, keyValue)
                .execute();
    }

    /**
     * Initializes the instance variables that are common to all constructor instances
     * 
     * @param context The QMDBContext
     * @param databaseName Name of the database associated with the table
     * @param tableName String name of the table that contains the row data for this QMDatabaseDataMapper object
     */
    protected void init(QMDBContext context, String databaseName, String tableName) {
        this.mDatabaseName = databaseName;
        this.mTableName = tableName;
        // The stored key column name is fully lower case (an object name of "Event" gives
        // "eventid"), while getKeyName() returns "eventId". Both work for row value lookups
        // because get() lowercases the key.
        this.mKeyName = QMDatabaseUtility.getObjectNameFrom(mTableName) + "Id";
        this.mKeyName = this.mKeyName.toLowerCase(Locale.ROOT);
        this.mDBContext = context;
    }

    /**
     * 
     * @return DatabaseManager for interacting with the database
     */
    private QMDatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * Removes all values from the row data
     */
    public QMDatabaseDataMapper clearValues() {
        if (this.mRowValues != null) {
            this.mRowValues.clear();
        }
        return this;
    }

    /**
     * Inserts the values in the jsonobject into the cv. Keys that are not columns of the table are logged and reported as an
     * UnknownTableColumnLogEvent.
     * 
     * @param json JSONObject containing the values to be saved into the table
     * @return the DatabaseInterface for method chaining
     * @throws UnknownTableColumnException
     */
    public QMDatabaseDataMapper setValuesWithJSON(JSONObject json) throws UnknownTableColumnException {
        getTableDefinition();
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // With no database manager every key is skipped, although the table definition
                // above has already been requested.
                if (getDatabaseManager() != null) {
                    if (mTableDef.containsKey(key)) {
                        // A JSON null is skipped, so any value already in the row values for that
                        // column is kept rather than cleared.
                        if (!json.isNull(key)) {
                            setValue(key, json.get(key).toString());
                        }
                    } else {
                        String msg = String.format("Invalid reference to column [%s] in table [%s]", key, getTableName());
                        QL.with(mDBContext, this).w(msg);
                        UnknownTableColumnException exception = new UnknownTableColumnException(getTableName(), key);
                        UnknownTableColumnLogEvent event = new UnknownTableColumnLogEvent(exception, json);
                        QMEventBus.getInstance().post(event);
                    }
                }
            } catch (JSONException e) {
                QL.with(mDBContext, this).e(e.getMessage());
            }
        }
        // This runs after the JSON values are set, so the lookup uses the key value from the JSON.
        setExistingRowIdForRowValues(mDBContext, mDatabaseName);
        return this;
    }

    /**
     * @return a human readable string representing data in this instance
     */
    public String toString() {
        String result = "";
        // When a cursor is present and positioned, the cursor row is shown and any pending row
        // values are not.
        if (mCursor != null && mCursor.moveToPosition(mCursorIndex)) {
            String[] columns = mCursor.getColumnNames();
            for (int i = 0; i < columns.length; i++) {
                result += String.format("(%s, %s) ", columns[i], mCursor.getString(mCursor.getColumnIndex(columns[i])));
            }
        } else {
            for (Map.Entry<String, Object> entry : mRowValues.valueSet())
                result += String.format("(%s, %s) ", entry.getKey(), entry.getValue().toString());
        }
        return result;
    }

    /**
     * 
     * @return true if the field exists on this row
     */
    public boolean containsField(String fieldName) {
        // Cursor columns are matched in any case. Row value keys are stored in lower case, so a
        // mixed-case field name is not found there.
        if (mCursor != null) {
            String[] columns = mCursor.getColumnNames();
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equalsIgnoreCase(fieldName)) {
                    return true;
                }
            }
        } else {
            return mRowValues.containsKey(fieldName);
        }
        return false;
    }

    /**
     * @return true if this row has a non-empty row id (_id)
     */
    public boolean exists() {
        // An invalidated mapper has an empty table name and always reports false here.
        if (TextUtils.isEmpty(mTableName)) {
            return false;
        }

        String id = "";
        if (mCursor != null) {
            // getString() returns "" when there is no _id, which counts as not existing.
            id = getString("_id");
        } else if (mRowValues.containsKey("_id")) {
            id = mRowValues.getAsString("_id");
        }

        return (id != null && !TextUtils.isEmpty(id));
    }

    /**
     * return true if qmActive field is "1" or "true"
     */
    public boolean isActive() {
        // A single character counts as active only when it is "1". A longer value is active only
        // when it equals "true" in any case, for example "TRUE".
        String val = getString("qmActive");
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        // A one-character value such as "t" or "0" is never passed to parseBoolean.
        if (val.length() == 1) {
            return val.equals("1");
        }
        return Boolean.parseBoolean(val);
    }

    /*
     * 
     * Delete the row from the DB
     */
    @Override
    public void delete() throws QMDataMapperException {
        String sqlQuery = "DELETE FROM " + mTableName + " WHERE " + mKeyName + "=?";

        try {
            // The key value is passed as a bound argument. The table and key column names come
            // from the instance.
            getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName).runQuery(sqlQuery, new String[]{getString(getKeyName())}).close();
        } catch (Exception e) {
            throw new QMDataMapperException("Failed to delete: " + e.getMessage());
        }
    }

    /**
     * Insert this row into the database
     * 
     * @throws Exception
     */
    private void insert() throws Exception {
        // Nothing is inserted when no values have been set.
        if (mRowValues.size() > 0) {
            getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName).insert(mTableName, mRowValues);
        }
    }

    /**
     * Update this row in the database
     * 
     * @throws Exception
     */
    @Override
    public void update() throws Exception {
        if (mRowValues.size() > 0) {
            String where = mKeyName + "=?";
            // Updates the rows whose key column matches this row's key value, and only when some
            // values have been set.
            getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName).update(mTableName, mRowValues, where, new String[]{getString(getKeyName())});
        }
    }

    /**
     * Writes the row values with a replace. An existing row is overwritten only when the values
     * carry that row's _id, which setExistingRowIdForRowValues() supplies.
     */
    protected void replace() throws Exception {
        if (mRowValues.size() > 0) {
            // qmtest is dropped so it is never written as a column.
            if(mRowValues.containsKey("qmtest")) {
                mRowValues.remove("qmtest");
            }
            // A missing or non-integer _id is removed so the database assigns a new row id instead
            // of storing a null or text id.
            Integer rowId = mRowValues.getAsInteger("_id");
            if(rowId == null){
                mRowValues.remove("_id");
            }
            getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName).replace(mTableName, mRowValues);
        }
    }

    /**
     * 
     * @return table definition -field names and types
     */
    private Hashtable<String, String> getTableDefinition() {
        // An empty definition is fetched again on each call, so a table with no known columns
        // costs a lookup each time.
        if (mTableDef == null || mTableDef.isEmpty()) {
            mTableDef = getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName).getTable(mTableName);
        }
        return mTableDef;
    }

    protected Cursor mCursor = null;
    private int mCursorIndex = 0;
    
    /**
     * Copies the cursor row into the row values, one entry per column of the table definition
     */
    private void translate() {
        // Nothing is copied until getTableDefinition() has filled the definition, which setValue()
        // does first.
        if ((mTableDef != null && mTableDef.size() != 0)) {
            if (mCursor == null) {
                QL.with(mDBContext, this).e("Cursor not initialized");
            } else if (!mCursor.isClosed()) {
                Enumeration<String> enumeration = mTableDef.keys();
                String column, val;
                while (enumeration.hasMoreElements()) {
                    column = enumeration.nextElement();
                    val = "";
                    try {
                        // The cursor may be shared with other mappers, so it is moved back to this
                        // row's index before every read.
                        if (mCursor.moveToPosition(mCursorIndex)) {
                            val = mCursor.getString(mCursor.getColumnIndex(column.trim()));
                        }
                    } catch (Exception e) {
                        QL.with(mDBContext, this).e("Error parsing " + column + " from cursor");
                    }
                    // The column is stored in lower case to match setValue() and get(). A column
                    // that is missing or unreadable is stored as "" rather than left out, so it
                    // still overwrites on replace.
                    mRowValues.put(column.toLowerCase(Locale.ROOT), val);
                }
            } else {
                QL.with(mDBContext, this).e("");
            }
        } else {
            QL.with(mDBContext, this).w(String.format("Table definition not found for %s", mTableName));
        }
    }

    /**
     * Sets the value for a specific key in the row data.
     * 
     * @param key String key representing the value that is wanted
     * @param val New value to use for the given key in the row data of this QMDatabaseDataMapper
     */
    public void setValue(String key, Object val) {
        // The first write on a cursor-backed row copies the whole cursor row into the row values.
        // replace() writes only the row values, so without this copy the saved row would hold just
        // the columns set here. Later writes skip the copy because the values are no longer empty.
        if (mRowValues.size() == 0 && mCursor != null) {
            getTableDefinition();
            translate();
        }
        String strValue = null;
        if(val != null){
            strValue = val.toString();
        }
        // Keys are stored in lower case so that get(), hasColumn() and translate() all agree on a
        // key whatever case the caller used.
        mRowValues.put(key.toLowerCase(Locale.ROOT), strValue);
    }

    public void setValue(String key, Boolean value) {
        // Unboxing throws a NullPointerException when value is null.
        setValue(key, value.booleanValue());
    }

    /**
     * Sets the new value in the row data for a specific key, stored as "1" or "0"
     * 
     * @param key String key representing the value that is wanted
     * @param value New value to use for the given key in the row data of this QMDatabaseDataMapper
     */
    public void setValue(String key, boolean value) {
        // Booleans are stored as "1" or "0", which getBoolean() and isActive() read back as true
        // and false.
        setValue(key, value ? "1" : "0");
    }

    /**
     * Deletes the row if it is inactive, otherwise replaces it with the values set through setValue(). No change event is posted.
     * 
     * @throws Exception
     */
    public void silentSave() throws Exception {
        // Same delete-or-replace rule as save(), but no change event is posted.
        if (getInt("qmActive", 0) == 0 && !isActive()) {
            delete();
        } else {
            replace();
        }
    }

    /**
     * After calling setValue() you would call save(). This takes the values you have passed in and overwrite the existing row, or insert a new row if it
     * doesn't exist. An inactive row is deleted instead.
     * 
     * @throws Exception
     */
    public void save() throws Exception {
        save(mDBContext.getAppId());
    }
    
    public void save(String appId) throws Exception {
        // qmActive defaults to 0 here, so a row with no qmActive value is deleted rather than
        // saved.
        if (getInt("qmActive", 0) == 0 && !isActive()) {
            delete();
        } else {
            replace();
        }
        // The change event is posted after both the delete and the replace path, using the key
        // value read after the write.
        OnDBTableDataChangedEvent event = new OnDBTableDataChangedEvent(mDBContext, mTableName, getString(getKeyName()));
        QMEventBus.getInstance().post(event);
    }

    /**
     * @return the value of this table's key column. Returns empty string if the table has no key name
     */
    @Override
    public String getObjectId() {
        String keyName = getKeyName();
        if (TextUtils.isEmpty(keyName)) {
            return "";
        }
        return getString(keyName);
    }

    public final void inactivate() throws Exception {
        // The int is passed as an Object, so the stored value is "0" and save() then deletes the
        // row.
        setValue("qmActive", 0);
        this.save();
    }

    public long getId() {
        return getLong("_id");
    }

    /**
     * Takes the object name of the table, adds "Id" to the end and sets the first letter to lower case. This new string represents the name of the
     * key of that table.
     * 
     * @param tableName name of the table
     * @return the key of the table.
     */
    public static String getKeyName(String tableName) {
        // Example: an object name of "Event" becomes "EventId" and then "eventId". An empty table
        // name gives "" with no lookup.
        if (TextUtils.isEmpty(tableName)) {
            return "";
        }
        String keyName = QMDatabaseUtility.getObjectNameFrom(tableName);
        keyName += "Id";
        String firstLetter = keyName.substring(0, 1).toLowerCase(Locale.ROOT);
        keyName = firstLetter + keyName.substring(1);
        return keyName;
    }

    /**
     * 
     * @return the name of this table's key. ie: if table name is "Event", this will return "eventId"
     */
    public String getKeyName() {
        return getKeyName(mTableName);
    }

    /**
     * 
     * @return the name of the table that this row belongs to.
     */
    public String getTableName() {
        return mTableName;
    }

    /*
     * Looks up a key in the row values, case-insensitively
     */
    private Object get(String key) {

        if (mRowValues != null && key != null) {
            return mRowValues.get(key.toLowerCase(Locale.ROOT));
        }
        return null;
    }

    /**
     * 
     * @return true if this table has the specified column.
     */
    public boolean hasColumn(String columnName) {
        if (this.mTableDef != null && columnName != null) {
            // Definition keys are matched in lower case here, while getColumnType() looks the name
            // up as given.
            return mTableDef.containsKey(columnName.toLowerCase(Locale.ROOT));
        }
        return false;
    }

    public String getColumnType(String columnName){
        return mTableDef.get(columnName);
    }
    
    /**
     * Attempt to pull the data from the row by key. If key does not return a value, return the default value.
     * 
     * @param key the key value to search for
     * @param defaultValue value to return if no value found
     * @return string representation of the key if it exists, else default value passed in
     */
    public String getString(String key, String defaultValue) {
        // Row values take precedence over the cursor, so values set through setValue() hide the
        // cursor's values.
        Object o = get(key);
        if (o == null) {
            try {
                String s = defaultValue;
                if (mCursor != null) {
                    if(mCursor.moveToPosition(mCursorIndex)) {
                        // A missing column or a failed move falls back to the default value, and
                        // so does a SQL NULL.
                        s = mCursor.getString(mCursor.getColumnIndex(key));
                    }
                }
                if (s != null) {
                    return s;
                }
                return defaultValue;
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No string found with key " + key);
                return defaultValue;
            }
        }
        return o.toString();
    }

    /**
     * Attempt to pull the data from the row by key. If key does not return a value, return an empty string.
     * 
     * @param key the key value to search for
     * @return string representation of the key if it exists, else an empty string
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    /**
     * Attempt to pull the data from the row by key. If key does not return a value, return the default value.
     * 
     * @param key the key value to search for
     * @param defaultValue value to return if no value found
     * @return integer representation of the key if it exists, else default value passed in
     */
    public int getInt(String key, int defaultValue) {
        Object o = get(key);
        int rtnValue = defaultValue;
        // Without a cursor or a row value the default is returned. A value that cannot be parsed
        // also returns the default, after logging.
        if (o == null) {
            try {
                if (mCursor != null ) {
                    if(mCursor.moveToPosition(mCursorIndex)) {
                        rtnValue = mCursor.getInt(mCursor.getColumnIndex(key));
                    }
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No int found with key " + key);
            }
        } else {
            try {
                rtnValue = Integer.parseInt(o.toString());
            } catch (NumberFormatException e) {
                QL.with(mDBContext, this).e("NumberFormatException: " + e.getMessage());
            }
        }
        return rtnValue;
    }

    /**
     * Attempt to pull the data from the row by key. If key does not return a value, return -1.
     * 
     * @param key the key value to search for
     * @return float representation of the key if it exists, else -1
     */
    public float getFloat(String key) {
        Object o = get(key);
        // -1 is returned when the value is missing or cannot be parsed, so a stored -1 cannot be
        // told apart from a missing value.
        float rtnValue = -1;
        if (o == null) {
            try {
                if (mCursor != null) {
                    if(mCursor.moveToPosition(mCursorIndex)) {
                        rtnValue = mCursor.getFloat(mCursor.getColumnIndex(key));
                    }
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No float found with key " + key);
            }
        } else {
            try {
                rtnValue = Float.parseFloat(o.toString());
            } catch (NumberFormatException e) {
                QL.with(mDBContext, this).e("NumberFormatException: " + e.getMessage());
            }
        }
        return rtnValue;
    }

    /**
     * Attempt to pull the data from the row by key. If key does not return a value, return -1.
     * 
     * @param key the key value to search for
     * @return long representation of the key if it exists, else -1
     */
    public long getLong(String key) {
        Object o = get(key);
        long rtnValue = -1;
        if (o == null) {
            try {
                if (mCursor != null) {
                    if(mCursor.moveToPosition(mCursorIndex)) {
                        rtnValue = mCursor.getLong(mCursor.getColumnIndex(key));
                    }
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No long found with key " + key);
            }
        } else {
            try {
                rtnValue = Long.parseLong(o.toString());
            } catch (NumberFormatException e) {
                QL.with(mDBContext, this).e("NumberFormatException: " + e.getMessage());
            }
        }
        return rtnValue;
    }

    /**
     * Attempt to pull the data from the row by key. If key does not return a value, return -1.
     * 
     * @param key the key value to search for
     * @return double representation of the key if it exists, else -1
     */
    public double getDouble(String key) {
        Object o = get(key);
        double rtnValue = -1;
        if (o == null) {
            try {
                if (mCursor != null) {
                    if(mCursor.moveToPosition(mCursorIndex)) {
                        rtnValue = mCursor.getDouble(mCursor.getColumnIndex(key));
                    }
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No double found with key " + key);
            }
        } else {
            try {
                rtnValue = Double.parseDouble(o.toString());
            } catch (NumberFormatException e) {
                QL.with(mDBContext, this).e("NumberFormatException: " + e.getMessage());
            }
        }
        return rtnValue;
    }

    /**
     * Gets the value from the data based on the supplied key
     * 
     * @param key - the node key for the value you are requesting
     * @return - boolean value associated with the key
     */
    public boolean getBoolean(String key) {
        Object o = get(key);
        boolean rtnValue = false;
        if (o == null) {
            try {
                String s = "";
                if (mCursor != null) {
                    if(mCursor.moveToPosition(mCursorIndex)) {
                        s = mCursor.getString(mCursor.getColumnIndex(key));
                    }
                }
                // From the cursor only "1" is true. From the row values a longer value is also
                // parsed as a boolean, so "true" is true there.
                return s.equalsIgnoreCase("1");

            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No bool found with key " + key);
                return false;
            }
        } else {
            if (o == null) {
                return rtnValue;
            }
            try {
                String val = o.toString();
                // A one-character value is true only when it is "1".
                if (!TextUtils.isEmpty(val) && val.length() == 1) {
                    rtnValue = val.equals("1");
                } else {
                    rtnValue = Boolean.parseBoolean(val);
                }
            } catch (Exception e) {
                rtnValue = o.toString().equals("1");
            }
        }
        return rtnValue;
    }
    
    /**
     * Sets the rowId(_id) in row values if rowobject already exists in database. This is to ensure that we update based on _id
     * and not based on server assigned row id.
     * @param context QMDBContext context 
     * @param databaseName String databse name
     */
    private void setExistingRowIdForRowValues(QMDBContext context, String databaseName) {
        // Looks up the local _id of the row with the same key value, so a later replace overwrites
        // that row instead of adding a second row with the same key. Nothing is set when the key
        // value is empty or no row matches.
        String objectId = getString(getKeyName());
        if(TextUtils.isEmpty(objectId)) {
            return;
        }
        Cursor c = null;
        try{
            QMDatabaseManager manager = getDatabaseManager();
            QMDatabase db = manager.getQMDatabase(context, databaseName);
            if(db == null) {
                return;
            }
            StringBuilder query = new StringBuilder("SELECT _id FROM ")
            .append(mTableName)
            .append(" WHERE ")
            .append(mKeyName)
            .append("=?")
            .append(" LIMIT 1");
            c = db.runQuery(query.toString(), new String[]{objectId});
            if(c.getCount() > 0) {
                c.moveToFirst();
                // The _id is put as an integer, so replace() keeps it.
                mRowValues.put("_id", c.getInt(c.getColumnIndex("_id")));
            }
            c.close();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public void invalidate() {
        // After this call the row values are null, so getters fall back to their defaults and
        // exists() returns false.
        if(mCursor != null){
            mCursor.close();
            mCursor = null;
        }
        if(mRowValues != null){
            mRowValues.clear();
            mRowValues = null;
        }
        mTableName = "";
        mTableDef = null;
    }

    public String getDisplayName() {
        return "";
    }

    public String getHeaderText() {
        return "";
    }
    private QMDatabaseManager databaseManager;

    @Override
    public ContentValues getData() {
        return mRowValues;
    }

    public Cursor getFragmentContent(String whereClause) {
        return null;
    }

    @Override
    public void delete(String tableName, String whereClause, String whereArgs) throws QMDataMapperException {
        if (whereClause == null) {
            return;
        }
        try {
            // The DELETE uses this mapper's key column and key value with the given table name.
            // whereClause is only checked for null.
            String sqlQuery = "DELETE FROM " + tableName + " WHERE " + getKeyName() + "=?";
            getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName).runQuery(sqlQuery, new String[]{getString(getKeyName())}).close();
        } catch (Exception e) {
            throw new QMDataMapperException("Failed to delete: " + e.getMessage());
        }
    }

    @Override
    public void deleteWhere(Class<? extends QMObject> clazz, String whereClause, String whereArgs) throws QMDataMapperException {
        if (whereClause == null) {
            return;
        }

        try {
            // The class needs a no-argument constructor, otherwise the failure is rethrown as
            // QMDataMapperException.
            String tableName = clazz.newInstance().getTableName();
            // whereClause is put into the SQL text as given, with no bound arguments.
            String sqlQuery = "DELETE FROM " + tableName + " WHERE " + whereClause;
            getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName).runQuery(sqlQuery).close();
        } catch (Exception e) {
            throw new QMDataMapperException("Failed to delete: " + e.getMessage());
        }
    }

    
    public static final String _id = "_id";
    public static final String QMActive = "qmActive";
}
