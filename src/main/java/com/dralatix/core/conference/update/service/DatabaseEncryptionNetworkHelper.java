/*
 * Fetches a key and IV from a REST lookup endpoint and uses them to decrypt an encrypted database
 * file. The synchronous lookupEncryptionKey works in the Temporary folder and returns false on a
 * network or JSON failure. The asynchronous overload works in the Database folder and reports
 * through a QMCallback. Both send a GET with the identifier as a query parameter and an uncached
 * NetworkContext. Both then reach decryptResult, which reads "iv" and "key" and passes them, with
 * the file paths, to QMDatabaseEncryptionHelper.
 */
package com.dralatix.core.conference.update.service;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseEncryptionNetworkHelper extends BaseNetworkHelper {

	/**
	 * Appended to the REST base URL from mQuickEvent to form the lookup address.
	 */
	private static final String REST_LOOKUP_ENCRYPTION_KEY_URL = "/service/mobile-db/lookupEncryptionKey";
	private static final String UNIQUE_IDENTIFIER = "uniqueIdentifier";
	QMContext mQMContext;
	NetworkManagerInterface mNetworkManager;
	Context mContext;

	@Inject
	public DatabaseEncryptionNetworkHelper(QMQuickEvent quickEvent, Context context, NetworkManagerInterface networkManager) {
		super(quickEvent);
		// mQuickEvent is set by the base constructor, so it is read only after super(quickEvent).
		mQMContext = mQuickEvent.getQMContext();
		mContext = context;
		mNetworkManager = networkManager;
	}

	/**
	 * Call synchronously from a background thread, automatically save and decrypt the database on the same thread.
	 * @param uniqueIdentifier Unique Identifier for the Key/IV
	 * @return A Flag stating whether or not the database was created
     */
	public boolean lookupEncryptionKey(String uniqueIdentifier) {
		// Stays null when the call throws, which skips decryption and makes the method return
		// false.
		String response = null;
		// The synchronous path uses Temporary, while the asynchronous one uses Database, so the
		// two decrypt different file locations.
		QMFileManager.LOCAL_STORAGE_FOLDER_TYPE destinationFolder = QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary;
		String url = mQuickEvent.getRESTUrl() + REST_LOOKUP_ENCRYPTION_KEY_URL;
		Map<String, String> query = new HashMap<>();
		query.put(UNIQUE_IDENTIFIER, uniqueIdentifier);
		try {
			response = mNetworkManager.callRESTSynchronous(NetworkManagerInterface.RESTMethod.GET, url, "", getNetworkContext(), null, getBaseQPHeaders(), query);
		} catch (NetworkManagerException e) {
			e.printStackTrace();
			QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkRequest).e("Synchronous Encryption key request failed");
		}

		// Starts false and is unboxed on return; decryptResult returns a primitive, so it is never
		// null.
		Boolean temp = false;
		if(response != null) {
			try {
				temp = decryptResult(response, destinationFolder);
			} catch (JSONException e) {
				e.printStackTrace();
				QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkRequest).e("Decrypting Encryption key request failed");
			}
		}
		return temp;
	}

	/**
	 * Perform an asynchronous network call to save and decrypt the database.
	 * @param uniqueIdentifier Unique Identifier for the Key/IV
	 * @param callback Receives a flag stating whether or not the database was created.
     */
	public void lookupEncryptionKey(String uniqueIdentifier, final QMCallback<Boolean> callback) {
		final QMFileManager.LOCAL_STORAGE_FOLDER_TYPE destinationFolder = QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database;
		NetworkRESTCompletionCallback completionCallback = lookupEncryptionKeyCallback(callback, destinationFolder);
		String url = mQuickEvent.getRESTUrl() + REST_LOOKUP_ENCRYPTION_KEY_URL;
		Map<String, String> query = new HashMap<>();
		query.put(UNIQUE_IDENTIFIER, uniqueIdentifier);

		mNetworkManager.callREST(NetworkManagerInterface.RESTMethod.GET, url, "", getNetworkContext(), null, getBaseQPHeaders(), query, completionCallback);
	}

	/**
	 * On error with super.done returning false, the callback gets false and the error. On error
	 * with super.done true, nothing is reported and false is returned. With no error the result is
	 * decrypted and any exception is handed to the callback. For example, successful decryption
	 * with a null callback still returns false.
	 */
	protected NetworkRESTCompletionCallback lookupEncryptionKeyCallback(final QMCallback<Boolean> callback, final QMFileManager.LOCAL_STORAGE_FOLDER_TYPE folderType){
		return new NetworkRESTCompletionBaseCallback(mUserManager){
			@Override
			public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException e){
				boolean preprocessResult = super.done(result, response, e);
				if(e != null && !preprocessResult) {
					if (callback != null) {
						callback.done(false, e);
					}
				} else if (e == null) {
					Exception submitException = null;
					Boolean returnFlag = false;
					try {
						// Catches any Exception, wider than the synchronous path, which only
						// catches JSONException.
						returnFlag = decryptResult(result, folderType);
					} catch (Exception exception) {
						submitException = exception;
					}
					if (callback != null) {
						callback.done(returnFlag, submitException);
						String message = submitException != null ?
								"Exception: " + submitException.getMessage() :
									"Decrypting database was successful: " + returnFlag;
						QL.with(mQMContext, this).d(message);
						// true only when a callback exists and decryption raised no exception.
						return submitException == null;
					}
				}
				return false;
			}
		};
	}

	/**
	 * getString throws JSONException when "iv" or "key" is absent; when either is empty the method
	 * returns false before touching any file.
	 */
	private boolean decryptResult(String response, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE folderType) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		String iv = jsonObject.getString("iv");
		String key = jsonObject.getString("key");

		if(TextUtils.isEmpty(iv) || TextUtils.isEmpty(key)) {
			return false;
		}

		QMFileManagerCore fileManagerCore = new QMFileManagerCore(mContext);

		// The encrypted source and the decrypted target path sit in the same folder under fixed
		// file names.
		File encryptedDatabase = fileManagerCore.getFile(mQuickEvent.getQMContext(), folderType,
				"ConferenceDB-secure.db.gz");
		String dbPath = fileManagerCore.getFilePath(mQMContext, folderType, "ConferenceDB.rdb.gz");
		// New helper and file manager objects are built on each call; nothing is kept between
		// lookups.
		QMDatabaseEncryptionHelper databaseEncryptionHelper = new QMDatabaseEncryptionHelper(new QMSPManagerImpl(mContext),
				new QMDatabaseFileManager(mContext, new QMFileManagerCore(mContext)));
		return databaseEncryptionHelper.decryptDatabase(encryptedDatabase, dbPath, iv, key, mQMContext);
	}

	private NetworkContext getNetworkContext(){
		NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(mQuickEvent.getAppId());
		// An empty callback key is set for these lookups.
		networkContext.callbackKey = "";
		networkContext.cacheRequired = false; // This method should not cache the response
		return networkContext;
	}
}
