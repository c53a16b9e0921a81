/*
 * Opens the SQLite file that holds the caches table and hands it out to the web service cache.
 * getDB reuses the open static handle, or opens the file and creates the file and table if needed.
 * resetDB closes the handle and deletes the file, so the next getDB starts empty.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dralatix.core.tools.file.QMFileManager;

import java.io.File;

import javax.inject.Inject;

public class WebserviceCacheDBManagerImpl implements WebserviceCacheDBManager{

	static final String TAG = WebserviceCacheDBManagerImpl.class.getName();
	
	/**
	 * Static, so all instances hand out the same handle.
	 */
	static SQLiteDatabase cacheDatabase;
	
	Context mContext;

	QMFileManager qmFileManager;

	@Inject
	public WebserviceCacheDBManagerImpl(Context context, QMFileManager qmFileManager){
		this.mContext = context;
		this.qmFileManager = qmFileManager;
	}
	
	@Override
	public SQLiteDatabase getDB(){
		if(cacheDatabase != null && cacheDatabase.isOpen()){
			return cacheDatabase;
		}
		
		try{
			cacheDatabase = getCacheDatabase(getCacheDBFile().getAbsolutePath());
			cacheDatabase.execSQL("CREATE TABLE IF NOT EXISTS caches (_id integer  NOT NULL PRIMARY KEY AUTOINCREMENT DEFAULT 0, url Varchar(150) NOT NULL, componentUrl Varchar(150), name Varchar(50)  NOT NULL, type integer, params text, priority integer, attempt integer, callbackKey Varchar(500), appKey Varchar(50), userId Varchar(50), headers text, parameters Varchar(150), methodType Varchar(150))");
			
		}catch(SQLException e){
			Log.e(TAG, "FAILED TO INITIALIZE DATABASE!!! No webservice cache", e);
		}
		
		return cacheDatabase;
	}

	/**
	 * Closes the cache database and deletes its file.
	 * @return always true
	 */
	@Override
	public boolean resetDB(){
		if(cacheDatabase != null && cacheDatabase.isOpen()){
			cacheDatabase.close();
		}
		
		File dBCacheFile = getCacheDBFile();
		dBCacheFile.delete();
		return true;
	}
	
	File getCacheDBFile(){
		return qmFileManager.getFile(null, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "QAcachedb.sql");
	}

	SQLiteDatabase getCacheDatabase(String dbPath){

		return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	}
	
}
