/*
 * Maps database names to files in the app's database folder and manages those files. Names get
 * ".db", and names containing "ConferenceDB" also get a locale suffix. An empty app id on the
 * passed context is set to "Default" before any lookup. Missing databases are restored from a
 * leftover unsuffixed conference file or copied from bundled stock assets and flagged unencrypted
 * through the encryption helper. Downloads arrive as ".tmp" files beside the live file and
 * swapDatabase moves or replaces them into place. backupDBFileToTempDir empties the folder except
 * for the named databases, moving them out and back.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManager.LOCAL_STORAGE_FOLDER_TYPE;
import com.dralatix.core.tools.log.QL;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class QMDatabaseFileManager {
	/**
	 * Written into any context whose app id is empty, so path lookups never get an empty app id.
	 */
	private static String CONTAINER_APP_ID = "Default";
	private static final String FILE_EXTENSION_DB = ".db";
	private static final String FILE_EXTENSION_TEMP_DB = FILE_EXTENSION_DB + ".tmp";
	/**
	 * Stock databases are read from the app's assets by these names when a database file is
	 * missing.
	 */
	public static final String DB_NAME_CONFERENCE_STOCK = "ConferenceDB.db";
	public static final String DB_NAME_USER_INFO_STOCK = "UserInfoDB.db";
	public static final String DB_NAME_SNAPAPP_STOCK = "SnapAppDB.db";
	/**
	 * Downloaded archive names that the encryption helper removes or moves between storage
	 * folders.
	 */
	public static final String DB_NAME_CONFERENCE_UNSECURE_GZ = "ConferenceDB-unsecure.db.gz";
	public static final String DB_NAME_CONFERENCE_SECURE_GZ = "ConferenceDB-secure.db.gz";
	private static final String FILE_EXTENSION_GZ = ".gz";



    private Context mContext;
    private QMFileManager qmFileManager;

    public QMDatabaseFileManager(Context context, QMFileManager qmFileManager){
        mContext = context;
        this.qmFileManager = qmFileManager;
    }

    /**
     * Returns the canonical path, with symbolic links and ".." resolved, and "" when that lookup
     * throws, so callers must handle an empty string.
     */
    public String getDBPath(QMDBContext context, String name){
    	try {
			return getDBFile(context, name).getCanonicalPath();
		} catch (IOException e) {
			Log.w(QMDatabaseFileManager.class.getName(), "Unable to get the path of the DB", e);
		}
    	return ""; 
    }
    
    /**
     * Changes the caller's context when its app id is empty. Example: "ConferenceDB" with locale
     * "fr" resolves to "ConferenceDB_fr.db" in the Database folder, while "UserInfoDB" always
     * resolves to "UserInfoDB.db".
     */
    public File getDBFile(QMDBContext context, String name){
    	if(TextUtils.isEmpty(context.getAppId())){
    		context.setAppId(CONTAINER_APP_ID);
    	}   
    	return qmFileManager.getFile(context, LOCAL_STORAGE_FOLDER_TYPE.Database, getLocalizedDbName(context, name));    	
    }
    
    /**
     * A null file name asks for the folder itself; backupDBFileToTempDir lists that result as a
     * directory.
     */
    public File getDBDir(QMContext context){
    	return qmFileManager.getFile(context, LOCAL_STORAGE_FOLDER_TYPE.Database, null);    	
    }    
    
    public String getTemporaryDBPath(QMDBContext context, String name){    	
    	return getTemporaryDBFile(context, name).getAbsolutePath();
    }  
    
    /**
     * Yields, for example, "ConferenceDB_fr.db.tmp", the staged download that swapDatabase
     * installs over the live file.
     */
    public File getTemporaryDBFile(QMDBContext context, String name){    	
    	if(TextUtils.isEmpty(context.getAppId())){
    		context.setAppId(CONTAINER_APP_ID);
    	}   
    	return qmFileManager.getFile(context, LOCAL_STORAGE_FOLDER_TYPE.Database, getLocalizedDbName(context, name) + ".tmp");    	
    }  
    
    /**
     * Unlike the plain temp file, this one lives in the Temporary folder with a ".db.tmp.tar"
     * suffix.
     */
    public File getTemporaryGZippedDBFile(QMDBContext context, String name){    	
    	if(TextUtils.isEmpty(context.getAppId())){
    		context.setAppId(CONTAINER_APP_ID);
    	}   
    	return qmFileManager.getFile(context, LOCAL_STORAGE_FOLDER_TYPE.Temporary, getLocalizedDbName(context, name) + ".tmp.tar");    	
    }
    
    /**
     * Each named database is first made to exist, then moved to the Temporary folder. Everything
     * left in the Database folder is deleted, including temp files and decrypted copies, and the
     * named ones are moved back. The result is false if any move returns false or the first move
     * throws.
     */
    public boolean backupDBFileToTempDir(QMDBContext context, QMDatabaseEncryptionHelper encryptHelper, String... dbNames){
    	boolean result = true;
    	for(String name: dbNames){
        	ensureDatabaseAvailability(context, name, encryptHelper);
        	String dbName = getLocalizedDbName(context, name);
    		try{
    	    	result &= qmFileManager.moveFile(context, LOCAL_STORAGE_FOLDER_TYPE.Database, dbName,
    	    										LOCAL_STORAGE_FOLDER_TYPE.Temporary, dbName);
    		}catch(Exception e){
    			result = false;
    			QL.with(context, this).e("Could not back db " + dbName, e);
    		} 
    	}
    	
    	//Delete all the files left in the database directory
    	File[] listOfDBs = qmFileManager.getFile(context, LOCAL_STORAGE_FOLDER_TYPE.Database, null).listFiles();
    	// File.delete cannot remove a non-empty subfolder, so only plain files and empty folders
    	// are cleared.
    	for(File db: listOfDBs){
    		db.delete();
    	}
    	
    	//Move the kept DBs back into the database directory
    	for(String name: dbNames){
        	String dbName = getLocalizedDbName(context, name);
    		try{
    	    	result &= qmFileManager.moveFile(context, LOCAL_STORAGE_FOLDER_TYPE.Temporary, dbName,
    					LOCAL_STORAGE_FOLDER_TYPE.Database, dbName);
    		}catch(Exception e){
    			QL.with(context, this).e("Could not back db " + dbName, e);
    		} 
    	}
    	return result;
    }
    
    /**
     * Uses contains, so any name holding "ConferenceDB" gets a locale suffix, not only the exact
     * name.
     */
    protected boolean isConferenceDB(String dbName) {
        return dbName.contains("ConferenceDB");
    }

    protected String getLocalizedDbName(QMDBContext context, String dbName) {
    	// Example: "ConferenceDB" with locale "de" gives "ConferenceDB_de.db", and "SnapAppDB"
    	// gives "SnapAppDB.db".
    	String fileName = isConferenceDB(dbName) ? dbName + "_" + context.getLocale() : dbName;
    	return fileName + FILE_EXTENSION_DB;
    }
    
    private String getLocalizedTempDbName(QMDBContext context, String dbName){
    	String fileName = isConferenceDB(dbName) ? dbName + "_" + context.getLocale() : dbName;
    	return fileName + FILE_EXTENSION_TEMP_DB;
    }
    
    /**
     * Does nothing when the localized file already exists. Otherwise, for "ConferenceDB", a
     * leftover file named exactly "ConferenceDB" in the Database folder is renamed into place.
     * Failing that, the matching stock asset is copied in and its flag set to unencrypted, since
     * stock files are plain.
     */
    public void ensureDatabaseAvailability(QMDBContext context, String dbName, QMDatabaseEncryptionHelper encryptHelper) { 	
    	File dbFile = getDBFile(context, dbName); 	
    	
    	if(!dbFile.exists()) {
    		InputStream i = null;
    		// Names other than the three known ones fall back to the conference stock file.
    		String stockDBName = DB_NAME_CONFERENCE_STOCK;
    		File existingFile = null;
    		
    		if(dbName.equals("ConferenceDB")) {
    			stockDBName = DB_NAME_CONFERENCE_STOCK;    
    			existingFile = qmFileManager.getFile(context, LOCAL_STORAGE_FOLDER_TYPE.Database, dbName);
    		} else if(dbName.equals("UserInfoDB")) {
    			stockDBName = DB_NAME_USER_INFO_STOCK;
    		} else if(dbName.equals("SnapAppDB")) {
    			stockDBName = DB_NAME_SNAPAPP_STOCK;
    		} 
			String localizedDbName = getLocalizedDbName(context, dbName);
    		try {
    			
    			if(existingFile != null && existingFile.exists()) {
    				// If the rename fails, the old file is kept in place.
    				if(existingFile.renameTo(dbFile)) {
    					existingFile.delete();
    				}
    			} else {
    				// copy the stock DB shipped in the assets
    				i = mContext.getAssets().open(stockDBName);
    				// The copy is written under the localized name, so it matches the path
    				// getDBFile returned above.
    				qmFileManager.createFileWithContent(context, LOCAL_STORAGE_FOLDER_TYPE.Database, localizedDbName, i);
    				encryptHelper.markDatabaseEncrypted(context, dbName, false);
    			}	
        					
    		}catch(Exception e) {
    			// Failures are only logged, so the caller may still find no database file
    			// afterwards.
    			QL.with(context, this).e(String.format("Could not copy DB file %s", localizedDbName), e);			
    		}  				
    	}	
    }
    
	/**
	 * Defaults to the conference database.
	 */
	public boolean swapDatabase(QMDBContext context) { 		
    	return swapDatabase(context, "ConferenceDB");
	}
    
	
	
	/**
	 * Returns false with a warning when no staged temp file exists. Otherwise it replaces the live
	 * file if one exists, or simply moves the temp file into place when it does not.
	 */
	public boolean swapDatabase(QMDBContext context, String dbName) { 		
		
    		File tempDBFile = getTemporaryDBFile(context, dbName);
    		File dbFile = getDBFile(context, dbName);
    		
	        if (tempDBFile.exists()){
	            if (dbFile.exists()) {
	            	boolean swapSuccessful = performDBSwap(context, dbName, tempDBFile, dbFile);

                    if(!swapSuccessful) {
                    	QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).d(String.format("Failed to swap database for %s", context.getAppId()));
                    }
	            	
	            	return swapSuccessful;
	            } else {
	            	boolean replaceSuccessful = performDBReplace(context, dbName, tempDBFile, dbFile);
	            	
	            	if(!replaceSuccessful) {
	            		QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).d(String.format("Failed to replace database for %s", context.getAppId()));
                    }
	            	
	            	return replaceSuccessful;
	            }
	        }else{ // No temporary file exists
	        	QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).w(String.format("Trying to swap in temp DB that doesn't exist for %s-%s",context.getAppId(), context.getLocale()));
	        }

		return false;
	}

	/**
	 * Both files sit in the Database folder, so only their names go to replaceFile; any exception
	 * counts as failure.
	 */
	private boolean performDBSwap(QMDBContext context, String dbName, File tempFile,
			File dbFile) {
    	QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).i("DB file path is valid. Swapping will begin.");
    	
    	QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).i("Temp DB file check success.");
    	
    	boolean success = false;
    	
    	try{
    		success =  qmFileManager.replaceFile(context, LOCAL_STORAGE_FOLDER_TYPE.Database, tempFile.getName(),
    												LOCAL_STORAGE_FOLDER_TYPE.Database, dbFile.getName());
    	}catch(Exception e){
    		QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).e(String.format("Error in swapping %s to %s", tempFile.getAbsolutePath(), dbFile.getAbsolutePath()),e);
            success = false;
    	}
    	
    	if (success) {	 
    		QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).i("New Swapped DB file check success.");
    		
    		return true;
	      
    	}
		return false;
	}

	/**
	 * Used when no live file exists, so a move is enough and nothing needs replacing.
	 */
	private boolean performDBReplace(QMDBContext context, String dbName, File tempFile, File dbFile) {
    	QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).i("DB file path is valid. Replacing will begin.");
    	
    	QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).i("Temp DB file check success.");
    	
    	boolean success = false;
    	
    	try{
    		success =  qmFileManager.moveFile(context, LOCAL_STORAGE_FOLDER_TYPE.Database, tempFile.getName(),
    												LOCAL_STORAGE_FOLDER_TYPE.Database, dbFile.getName());
    	}catch(Exception e){
    		QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).e(String.format("Error in replacing %s to %s", tempFile.getAbsolutePath(), dbFile.getAbsolutePath()),e);
            success = false;
    	}
    	
    	if (success) {	    		
    		
    		QL.with(context, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).i("New Replaced DB file check success.");
	    		
    		return true;
	      
    	}
	    
		return false;
	}
}
