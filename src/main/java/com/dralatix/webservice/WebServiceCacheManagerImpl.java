/*
 * Stores pending web service requests as rows of the SQLite table caches and reads them back for
 * sending. cacheJSON writes RPC rows and cacheRESTRequest writes REST rows, both with attempt 0.
 * getCachedRequests turns one app's rows into CachedRequestBundle objects, and
 * increaseAttemptCount and deleteCache settle a row after each send. All instances share one
 * static database handle, opened lazily through WebserviceCacheDBManager and opened again when it
 * has been closed.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class WebServiceCacheManagerImpl implements WebserviceCacheManagerInterface {

	static final String TAG = WebServiceCacheManagerImpl.class.getName();

	/**
	 * Static, so every instance, and setCacheDatabase, act on the same handle.
	 */
	private static SQLiteDatabase cacheDatabase;

	Context mContext;
	private Gson gson;
	private CacheNetworkHelper cacheNetworkHelper;

	WebserviceCacheDBManager webserviceCacheDBManager;

	public WebServiceCacheManagerImpl(Context context, WebserviceCacheDBManager webserviceCacheDBManager, CacheNetworkHelper cacheNetworkHelper){
		gson = new Gson();
		mContext = context;
		this.cacheNetworkHelper = cacheNetworkHelper;
		this.webserviceCacheDBManager = webserviceCacheDBManager;
	}

	@Override
	public CacheNetworkHelper getCacheNetworkHelper(){
		return cacheNetworkHelper;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. Headers are stored as JSON, as in
	 * {"k":"v","k2":"v2"}, and read back by getCachedRequests.
	 */
	@Override
	public long cacheJSON(
			String methodName,
			String componentApiVersion,
			int componentId,
			Object[] params,
			Map<String, String> headers,
			String callbackKey,
			int priority,
			String appKey,
			String userToken) {
		// The whole params array is stored as one JSON array string, which sendCache later parses
		// back with JSONArray.
		String paramAsGsonString = gson.toJson(params);
		long cacheId = -1;
		try {

			ContentValues values = new ContentValues();
			// Column use differs by row type: here url holds the method name, name the API version
			// and type the component id, while REST rows put the API version in url and the type
			// name in name.
			values.put("url", methodName);
			values.put("name", componentApiVersion);
			values.put("type", componentId);
			values.put("params", paramAsGsonString);
			values.put("priority", priority);
			values.put("callbackKey", callbackKey);
			values.put("attempt", 0);
			values.put("appKey", appKey);
			values.put("userId", userToken);
			values.put("methodType", CachedRequestBundle.TYPE.RPC.name());
			values.put("headers", (headers == null) ? null : gson.toJson(headers));
			cacheId = getCacheDatabase().insert("caches",
					null,
					values);
		} catch (Exception e) {
			// Any failure, including a database that cannot be opened, is reported as -1 instead
			// of being thrown.
			cacheId = -1;
			QL.tag(new QMContext(appKey), "Cache JSON failed");
		}
		return cacheId;
	}

	/**
	 * Unlike cacheJSON, this does not catch exceptions. Both header and parameter maps are stored
	 * as JSON.
	 */
	@Override
	public long cacheRESTRequest(String componentTypeName, String componentApiVersion, String componentUrl, String params,
								 Map<String, String> headers, Map<String, String> parameters, String callbackKey, int priority, String appKey, String userToken) {
		ContentValues values = new ContentValues();
		values.put("url", componentApiVersion);
		values.put("name", componentTypeName);
		values.put("componentUrl", componentUrl);
		values.put("params", params);
		values.put("priority", priority);
		values.put("callbackKey", callbackKey);
		values.put("attempt", 0);
		values.put("appKey", appKey);
		values.put("userId", userToken);
		values.put("methodType", CachedRequestBundle.TYPE.REST.name());
		values.put("headers", (headers == null) ? null : gson.toJson(headers));
		values.put("parameters", (parameters == null) ? null : gson.toJson(parameters));
		// insert reports a failed insert as -1.
		long cacheId = getCacheDatabase().insert("caches",
				null,
				values);
		return cacheId;
	}

	@Override
	public synchronized ArrayList<CachedRequestBundle> getCachedRequests(String appKey) {
		// Sort by priority so that higher priority items are processed first
		String query = "SELECT * FROM caches WHERE appKey = ? ORDER BY priority desc";
		ArrayList<CachedRequestBundle> cachedArray = new ArrayList<CachedRequestBundle>();
		Cursor cursor = null;
		try {
			cursor = getCacheDatabase().rawQuery(query, new String[]{String.valueOf(appKey)});
			// An exception stops the loop, but the rows read before it are still returned, and the
			// cursor is closed either way.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				CachedRequestBundle cachedItem = null;

				// Set ID and URL
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String methodType = cursor.getString(cursor.getColumnIndex("methodType"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // Set callback intent
                String callbackKey = cursor.getString(cursor.getColumnIndex("callbackKey"));
                // Set cached params
                String params = cursor.getString(cursor.getColumnIndex("params"));
                // Set app key
                String appKeyStr = cursor.getString(cursor.getColumnIndex("appKey"));
                // Set user token
                String userTokenStr = cursor.getString(cursor.getColumnIndex("userId"));
				// Set new cachedItem
				cachedItem = new CachedRequestBundle(
						id,
						url,
						name,
						type,
						params,
						callbackKey,
						appKeyStr,
						userTokenStr);
                String componentUrl = cursor.getString(cursor.getColumnIndex("componentUrl"));
				String stringHeaders = cursor.getString(cursor.getColumnIndex("headers"));
                String stringParameters = cursor.getString(cursor.getColumnIndex("parameters"));
                // Only the exact string REST marks a REST row; RPC, null or any other value is
                // read as RPC.
                if (TextUtils.equals(CachedRequestBundle.TYPE.REST.name(), methodType)) {
					cachedItem.setIsREST(true);
				} else {
					cachedItem.setIsREST(false);
				}
				cachedItem.setComponentUrl(componentUrl);
                if (stringHeaders != null) {
                    Properties headers = new Properties();
                    loadStoredMap(headers, stringHeaders);
                    Iterator<Map.Entry<Object, Object>> headerIterator = headers.entrySet().iterator();
                    while (headerIterator.hasNext()) {
                        Map.Entry<Object, Object> entry = headerIterator.next();
                        cachedItem.setHeaders((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                // Stored parameters are loaded only for REST rows; RPC rows carry their arguments
                // in params.
                if (stringParameters != null && cachedItem.getIsREST()) {
                    Properties parameters = new Properties();
                    loadStoredMap(parameters, stringParameters);
                    Iterator<Map.Entry<Object,Object>> parametersIterator = parameters.entrySet().iterator();
                    while (parametersIterator.hasNext()){
                        Map.Entry<Object,Object> entry = parametersIterator.next();
                        cachedItem.setParameters((String)entry.getKey(),(String)entry.getValue());
                    }
                }
				cachedArray.add(cachedItem);
			}
		} catch (Exception e) {
			QL.tag(new QMContext(appKey), "CachedRequestBundle fails to add headers or parameters");
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return cachedArray;
	}

	/**
	 * Rows are stored as JSON. Rows stored earlier in Map.toString form, as in {a=1, b=2}, are read
	 * by stripping the braces and turning ", " into newlines, so Properties can parse key=value
	 * lines.
	 */
	private void loadStoredMap(Properties properties, String stored) throws IOException {
		// Example: {"a":"1"} goes through Gson; {a=1, b=2} becomes a=1 and b=2 on separate lines;
		// {} becomes an empty string and adds nothing.
		if (stored.startsWith("{\"")) {
			properties.putAll(gson.fromJson(stored, Map.class));
		} else {
			properties.load(new StringReader(stored.substring(1, stored.length() - 1).replace(", ", "\n")));
		}
	}

	@Override
	public synchronized boolean increaseAttemptCount(long cacheId) throws SQLiteException {
		String queryAttempt = "SELECT * FROM caches WHERE _id =" + cacheId;
		Cursor cursor2 = getCacheDatabase().rawQuery(queryAttempt, null);
		if (cursor2.getCount() == 0 || cursor2.getCount() > 1) {
			cursor2.close();
			return false;
		}
		cursor2.moveToFirst();
		int attemptCount = cursor2.getInt(cursor2.getColumnIndex("attempt"));
		boolean isSuccess = false;
		if (attemptCount < 3) {
			attemptCount++;
			String updateQuery = "UPDATE caches SET attempt=" + attemptCount + " WHERE _id = " + cacheId;
			getCacheDatabase().execSQL(updateQuery);
			isSuccess = true;
		}
		cursor2.close();
		return isSuccess;
	}
	
	@Override
	public void deleteCache(long id){
		// Deleting an id that no longer exists changes nothing and does not throw.
		String deleteQuery = "DELETE FROM caches WHERE _id = " + id;
		getCacheDatabase().execSQL(deleteQuery);
	}
	
	@Override
	public void clearCache(){
		String clearQuery = "DELETE FROM caches";
		getCacheDatabase().execSQL(clearQuery);
	}

	SQLiteDatabase getCacheDatabase(){
		// Fetches from the DB manager when the shared handle is missing or closed, for example
		// after resetDB.
		if(cacheDatabase == null || !cacheDatabase.isOpen()){
			cacheDatabase = webserviceCacheDBManager.getDB();
		}

		return cacheDatabase;
	}

	/**
	 * Replaces the static handle for every instance; getCacheDatabase keeps it for as long as it
	 * is open.
	 */
	void setCacheDatabase(SQLiteDatabase mockDB){
		cacheDatabase = mockDB;
	}

	/**
	 * Sent as name() strings under WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS in the callback
	 * broadcasts.
	 */
	public enum WEBSERVICE_CACHE_SEND_STATUS{
		successful,
		fail_but_will_retry_again,
		fail_no_more_chances
	}

}
