/*
 * Encrypts a plain SQLCipher database by exporting it into a keyed sibling file and swapping the
 * files by rename, and decrypts one by exporting into an unkeyed "decrypted_" sibling. A
 * shared-preference store holds the encryption code under a package-based key and one boolean
 * "encrypted" flag per database file name. The flag is set only after the swap succeeds. onUpgrade
 * wipes the store, puts the code back, and restores the flags only for patch upgrades. Also offers
 * whole-file AES-CBC decryption, hex parsing, and removal or relocation of downloaded database
 * archives.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.FileUtils;

public class QMDatabaseEncryptionHelper{

	public static final String DB_ENCRYPTION_SP = "dbkeys";
	/**
	 * postProcessKey joins this prefix with the package name, so a package "a.b" stores its code
	 * under "encryptKey_a.b".
	 */
	static final String DB_ENCRYPTION_SP_KEY_PREFIX = "encryptKey_";

	/**
	 * Holds both the encryption code and the per-file encrypted flags, which is why onUpgrade must
	 * save the code before clearing it.
	 */
	private QMSharedPreferenceDeepManager mQMSPManager;
	/**
	 * Used to turn a database name into its localized file, whose name keys the encrypted flag.
	 */
	private QMDatabaseFileManager mDatabaseFileManager;

	public QMDatabaseEncryptionHelper(QMSharedPreferenceDeepManager sharedPreferenceManager, QMDatabaseFileManager dbFileManager){
    	mQMSPManager = sharedPreferenceManager;
    	mDatabaseFileManager = dbFileManager;
	}

    /**
     * Uses force false, so a database already flagged encrypted is returned as done without being
     * touched.
     */
    public boolean encryptDatabase(Context c, QMDBContext context, File dbFile, String dbName) {
    	return encryptDatabase(c, context, dbFile, dbName, false);
    }

    /**
     * retrieveEncryptionCode may create and store a new code here on first use.
     */
    public boolean encryptDatabase(Context c, QMDBContext context, File dbFile, String dbName, boolean force) {
        String encryptionCode = retrieveEncryptionCode(c);
        return encryptDatabase(c, context, dbFile, dbName, force, encryptionCode);
    }

	
	public boolean encryptDatabase(Context c, QMDBContext context, File dbFile, String dbName, boolean force, String encryptionCode) {
		try {
			QL.with(context, this).i("Test if DB is available to encrypt...");
			if(dbFile != null) {
				if(!dbFile.exists() || dbFile.isDirectory()) {
					return false;
				}
			}
			// The flag is checked before any file work; force re-runs the export even when the
			// flag says the file is already encrypted.
			if(isDatabaseEncrypted(context, dbName) && !force) {
				return true;
			}
			QL.with(context, this).i("Start encryption process....");
			// The encrypted copy is written beside the source as "encrypted_" plus dbName, then
			// renamed over the source only once the source has been moved aside.
			File encryptedFile = new File(dbFile.getParent() + "/" + "encrypted_" + dbName); 
			if(!encryptedFile.exists()) {
				QL.with(context, this).w(String.format("DB file to be encrypted does not exist. [%s-%s-%s]",
                        dbName,
                        context.getLocale(),
                        context.getAppId()));
			}
            // An empty password makes SQLCipher read the source as an unencrypted database, so a
            // file that is already encrypted fails here and lands in the catch.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbFile, "", null);

			// attach the empty database as "encrypted" and secure it with a password
			database.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s'", encryptedFile.getAbsolutePath(), encryptionCode));
			
			// export the contents of the plain database into the encrypted one
			database.rawExecSQL("select sqlcipher_export('encrypted')");
			
			// detach the encrypted database so it can be accessed
			database.rawExecSQL("DETACH DATABASE encrypted");
			
			// Close the database so we can access it in the next lines of code
			database.close();
			
			// Move the old database aside so it can be restored if the rename fails
			File plainFile = new File(dbFile.getParent() + "/" + "plain_" + dbName);
			// If the source cannot be moved aside, nothing has been replaced and the flag stays
			// unset.
			if(!dbFile.renameTo(plainFile)) {
				return false;
			}
			// Then rename the encrypted one with its original name.
			if(!encryptedFile.renameTo(dbFile)) {
				// Put the plain file back under its original name so the app keeps a usable
				// database; the flag stays unset.
				plainFile.renameTo(dbFile);
				return false;
			}
			// Delete the old database
			plainFile.delete();
			
			// The marking happens only after the encrypted file has replaced the plain one.
			markDatabaseEncrypted(context, dbName, true);
			
			QL.with(context, this).i("Encryption completed");
			return true;
		} catch (Exception e) {
			// Any failure, including opening an already encrypted file with the empty password,
			// leaves the flag unchanged and reports false.
			QL.with(context, this).w(String.format("!!!! Failed to encrypt database. Could it have already been encrypted previously? - %s-%s-%s",
                    dbName,
                    context.getLocale(),
                    context.getAppId()), e);
			return false;
		}
		
	}

	/**
	 * Reads two hex digits per byte and ignores a trailing odd digit because len is length/2; for
	 * example "0aff" gives {0x0a, -1}, since byteValue wraps 255 to -1, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] toByte(String hexString) {
	    int len = hexString.length()/2;
	    byte[] result = new byte[len];
	    for (int i = 0; i < len; i++){

		   result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2),16).byteValue();
	    }


	    return result;
	}

	/**
	 * Decrypts the whole file in memory with AES/CBC/PKCS7Padding and writes the plain bytes to
	 * databasedDecryptedPath, replacing any file there. key and iv are hex strings: the key must
	 * decode to 16, 24 or 32 bytes and the iv to 16. A wrong key usually shows up as a padding
	 * error in doFinal, which like any other failure is logged and gives false.
	 */
	public boolean decryptDatabase(File databaseFile, String databasedDecryptedPath,String iv , String key,QMContext context){

		if(databaseFile == null || !databaseFile.exists() || databaseFile.isDirectory()) {
			return false;
		}
		try {


			byte[] cipherText = FileUtils.readFileToByteArray(databaseFile);
			SecretKeySpec skeySpec = new SecretKeySpec(hexStringToByteArray(key), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec,
					new IvParameterSpec(hexStringToByteArray(iv)));
			byte[] plainText = cipher.doFinal(cipherText);
			FileOutputStream os = new FileOutputStream(databasedDecryptedPath);
			os.write(plainText);
			os.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			QL.with(context, this).d("Failed to decrypt database either due to incorrect key or unencrypted database", e);
			return false;
		}
	}

	/**
	 * Builds each byte as high digit times 16 plus low digit; for example "1F" gives (1 << 4) + 15
	 * = 31. Character.digit returns -1 for a non-hex character instead of throwing, while an
	 * odd-length string throws StringIndexOutOfBoundsException at charAt(i + 1).
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}

	/**
	 * Writes a plain copy of the encrypted database to a "decrypted_" file beside it and leaves
	 * the encrypted file and its flag unchanged. It uses the same code as encryptDatabase, so it
	 * only succeeds when that code is still stored. The copy stays on disk until
	 * deleteDecryptedDatabase removes it.
	 */
	public boolean decryptDatabase(Context c, QMDBContext context, String dbName){
		File dbFile = mDatabaseFileManager.getDBFile(context, dbName);
		QL.with(context, this).i("Test if DB is available to decrypt...");
		if(dbFile != null) {
			if(!dbFile.exists() || dbFile.isDirectory()) {
				return false;
			}
		}

		// deleteDecryptedDatabase rebuilds this exact path, so both must use the same prefix.
		File decryptedFile = new File(dbFile.getParent() + "/" + "decrypted_" + dbName);
		String encryptionCode = retrieveEncryptionCode(c);
		try {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbFile, encryptionCode, null);

			database.rawExecSQL(String.format("PRAGMA KEY = '%s'", encryptionCode));   
			// attach the empty database as "plaintext" without a password
			database.rawExecSQL(String.format("ATTACH DATABASE '%s' AS plaintext KEY ''", decryptedFile.getAbsolutePath()));
			
			// export the contents of the encrypted database into the decrypted one
			database.rawExecSQL("select sqlcipher_export('plaintext')");
			
			// detach the decrypted database so it can be accessed
			database.rawExecSQL("DETACH DATABASE plaintext;");
			
			// Close the database so we can access it in the next lines of code
			database.close();
			QL.with(context, this).d("DB decrypt Complete...");
			return true;
		}catch(Exception e){
			QL.with(context,this).d("Failed to open database either due to incorrect key or unencrypted database", e);
			return false;
		}


	}

	/**
	 * Returns File.delete's result, which is false when no decrypted copy exists.
	 */
	public boolean deleteDecryptedDatabase(QMDBContext context, String dbName){

		File dbFile = mDatabaseFileManager.getDBFile(context, dbName);
		File decryptedFile = new File(dbFile.getParent() + "/" + "decrypted_" + dbName);
		return decryptedFile.delete();

	}


    /**
     * Built from the localized file name, so "ConferenceDB" in locale "en" is flagged as
     * "dbEncrypted_ConferenceDB_en.db" and each locale has its own flag. getDBFile may also set
     * the context's empty app id to a default.
     */
    private String getDatabaseEncryptedMarkingKey(QMDBContext context, String dbName) {
    	String dbFileName = mDatabaseFileManager.getDBFile(context, dbName).getName();
        return "dbEncrypted_" + dbFileName;
    }

    protected void markDatabaseEncrypted(QMDBContext context, String dbName, boolean encrypted) {
        mQMSPManager.putBooleanSharedPreferences(context, this.getDatabaseEncryptedMarkingKey(context, dbName), encrypted);
    }

    /**
     * A flag never written reads as false, so unmarked databases count as plain.
     */
    protected boolean isDatabaseEncrypted(QMDBContext context, String dbName) {
        return mQMSPManager.getBooleanSharedPreferences(context, this.getDatabaseEncryptedMarkingKey(context, dbName), false);
    }

    /**
     * Resets only ConferenceDB and UserInfoDB; the SnapAppDB flag is left as it was.
     */
    public void markDatabaseEncryptDeletedForEvent(Context c, QMDBContext context){
    	markDatabaseUnencrypted(c, context, "ConferenceDB");
		markDatabaseUnencrypted(c, context, "UserInfoDB");
    }

    public void markDatabaseUnencrypted(Context c, QMDBContext context, String dbName) {
        markDatabaseEncrypted(context, dbName, false);
    }

	/**
	 * The code is stored before it is returned, so later calls read the same value instead of
	 * generating a new one.
	 */
	private String generateEncryptionCode(Context c) {
    	String encryptionCode = TextUtility.generateRandomString(TextUtility.RANDOM_STRING_BIT_LENGTH, TextUtility.RANDOM_NUMERIC_STRING_RADIX);
    	mQMSPManager.putStringSharedPreferences(postProcessKey(c), encryptionCode);
		return encryptionCode;
	}
	
	private String postProcessKey(Context c) {
		String key = c.getPackageName();
        return DB_ENCRYPTION_SP_KEY_PREFIX + key;
    }
	
	/**
	 * When encryption is disabled by the resource flag, "" is returned and nothing is stored. A
	 * missing or empty stored code causes a new one to be generated.
	 */
	public String retrieveEncryptionCode(Context c) {
		if (!c.getResources().getBoolean(R.bool.enableEncryption)) {
			return "";
		}
		String key = postProcessKey(c);
		String encryptionCode = mQMSPManager.getStringSharedPreferences(key,null);
		if (TextUtils.isEmpty(encryptionCode)) {
			encryptionCode = generateEncryptionCode(c);
		}
		return encryptionCode;
	}

	/**
	 * Everything needed later is read before the store is cleared. When encryption is disabled,
	 * the code put back is "", which a later enabled call treats as missing and replaces.
	 */
	protected void onUpgrade(Context c, AppUpgradeStatus upgradeStatus, QMContext context, List<QMContext> localizations) {
		// An empty locale is enough here because only names containing "ConferenceDB" get a locale
		// suffix, and SnapAppDB and UserInfoDB do not.
		QMDBContext dbContext = new QMDBContext(context.getAppId(), "");
		String encryptionCode = retrieveEncryptionCode(c);
		boolean snapAppEncrypted = isDatabaseEncrypted(dbContext, "SnapAppDB");
		boolean userInfoEncrypted = isDatabaseEncrypted(dbContext, "UserInfoDB");
		List<Pair<QMDBContext, Boolean>> localizedEncryptionValues = new ArrayList<Pair<QMDBContext, Boolean>>();
		// Each localization has its own app id, so its UserInfoDB flag is saved separately.
		for(QMContext locContext: localizations) {
			QMDBContext locDbContext = new QMDBContext(locContext.getAppId(), "");
			boolean userInfoLocEncrypted = isDatabaseEncrypted(locDbContext, "UserInfoDB");
			localizedEncryptionValues.add(new Pair<QMDBContext, Boolean>(locDbContext, userInfoLocEncrypted));
		}
		
		//Remove all shared preference listings
		clearEncryptionSharedPreferences();
		
		//Restore encryption code
		mQMSPManager.putStringSharedPreferences(postProcessKey(c), encryptionCode);
		
		// For any other upgrade type every flag stays cleared, so all databases read as
		// unencrypted afterwards.
		if(AppUpgradeType.patch.equals(upgradeStatus.getUpgradeType())) {
			markDatabaseEncrypted(dbContext, "SnapAppDB", snapAppEncrypted);
			markDatabaseEncrypted(dbContext, "UserInfoDB", userInfoEncrypted);
			for(Pair<QMDBContext,Boolean> locEncryption: localizedEncryptionValues) {
				markDatabaseEncrypted(locEncryption.first, "UserInfoDB", locEncryption.second);
			}
		}
	}
	
	private void clearEncryptionSharedPreferences() {
		mQMSPManager.clear();
	}
	

	
	/**
	 * All removals share one try, so the first exception skips the rest and is only printed.
	 */
	public void removeDownloadedDatabaseFiles(QMFileManagerCore fileManager, QMContext context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE type) {
		try {
			fileManager.removeFileIfExists(context, type, "ConferenceDB.rdb.gz");	
			fileManager.removeFileIfExists(context, type, "manifest.json");
			fileManager.removeFileIfExists(context, type, mDatabaseFileManager.DB_NAME_CONFERENCE_UNSECURE_GZ);
			fileManager.removeFileIfExists(context, type, mDatabaseFileManager.DB_NAME_CONFERENCE_SECURE_GZ);
			fileManager.removeFileIfExists(context, type, "databases.db" + ".tmp.tar");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the same archives that removeDownloadedDatabaseFiles deletes, except the ".tmp.tar"
	 * file; the first failure stops the rest.
	 */
	public void moveDownloadedDatabaseFiles(QMFileManagerCore fileManager, QMContext context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE oldType, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE newType) {
		try {
			fileManager.moveFile(context, oldType, "ConferenceDB.rdb.gz", newType, "ConferenceDB.rdb.gz");
			fileManager.moveFile(context, oldType, "manifest.json", newType, "manifest.json");
			fileManager.moveFile(context, oldType, mDatabaseFileManager.DB_NAME_CONFERENCE_UNSECURE_GZ, newType, mDatabaseFileManager.DB_NAME_CONFERENCE_UNSECURE_GZ);
			fileManager.moveFile(context, oldType, mDatabaseFileManager.DB_NAME_CONFERENCE_SECURE_GZ, newType, mDatabaseFileManager.DB_NAME_CONFERENCE_SECURE_GZ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
