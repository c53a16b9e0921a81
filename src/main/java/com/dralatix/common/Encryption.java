/*
 * Encrypts and decrypts strings with AES in CBC mode, passing ciphertext around as Base64 text
 * without line breaks. getApplicationIV makes a random 16-byte IV on its first call, stores it in
 * private shared preferences and returns the stored copy on later calls. getDefaultKey builds a
 * 32-byte key from the package name's bytes. Callers hand the same IV and key to encrypt and to
 * decrypt, since decrypt needs the pair that encrypt used. Blank text skips the cipher in both
 * directions.
 */
package com.dralatix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class contains the logic for encrypting and decrypting text.  The encryption used is a symmetric encryption
 * method (AES) and thus requries both a secret key and an initilization vector (iv).  The initialization vector
 * is currently hard coded to 16 bytes.  The secret key is generated from the package name
 *
 */
public class Encryption {
    /**
     * getName gives the fully qualified class name, which serves both as the log tag and as the
     * name of the shared preferences file that holds the IV.
     */
    private static final String TAG = Encryption.class.getName();
    /**
     * Preference key for the stored IV; changing it makes getApplicationIV find nothing and
     * generate a new IV, unlike the one earlier ciphertext was made with.
     */
    private static final String IVTAG = "QMIV";
    /**
     * Number of bits each key byte is shifted left in getDefaultKey.
     */
    private static final int DEFAULT_KEY_MOD = 3;

    protected static final String SECRET_KEY_METHOD = "AES";
    /**
     * CBC needs the IV passed to init, and PKCS7 padding lets plaintext of any length fill whole
     * 16-byte AES blocks.
     */
    protected static final String ENCRYPTION_METHOD = "AES/CBC/PKCS7Padding";

    /**
     * Returns the IV for this application.  If the application doesn't have one generated yet then one will be generated.
     * This application IV should only be generated once, then saved and reused.
     * @param context to use for retrieving shared preferences.  The application context is recommended
     * @param callback which is notified any time an IV is generated.
     * @return the cipher initialization vector for this application
     */
    public static @NonNull IvParameterSpec getApplicationIV(@NonNull Context context, @Nullable Callback callback) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // The presence check, not the stored value, decides whether this is the first call and a
        // new IV must be made.
        if(sp.contains(IVTAG)) {
            // NO_WRAP matches the flag used when saving, so the decoded bytes are the 16 bytes
            // that were stored.
            byte[] decoded = Base64.decode(sp.getString(IVTAG, ""), Base64.NO_WRAP);
            return new IvParameterSpec(decoded);
        } else {
            IvParameterSpec iv = createNewIv();
            // Saving comes before the callback and the return, so a failed commit throws and an IV
            // that was never stored is neither reported nor used.
            saveApplicationIV(context, iv);
            if(callback != null) {
                callback.onGenerateIv(iv);
            }
            return iv;
        }
    }

    private static void saveApplicationIV(@NonNull Context context, @NonNull IvParameterSpec iv) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // commit writes synchronously and returns false on failure, which becomes an exception
        // here; clear() first removes every other entry in this preferences file, so the file
        // holds only the IV.
        if(!sp.edit().clear().putString(IVTAG, Base64.encodeToString(iv.getIV(), Base64.NO_WRAP)).commit()) {
            throw new IllegalStateException("Fatality: could not save application IV");
        }
    }

    /**
     * Returns the default key for this application.  The way this key is generated is not that secure
     * and thus, if a more secure key is required then its recommended to store your own as the default key
     * @param context to use for retrieving the package name
     * @return a default key for this application
     */
    public static byte[] getDefaultKey(@NonNull Context context) {
        // 32 bytes gives a 256-bit AES key.
        byte[] key = new byte[32];
        // getBytes uses the platform default charset.
        byte[] appName = context.getPackageName().getBytes();
        // The package name's bytes repeat to fill the key: a 20-byte name fills slots 0 to 19,
        // then wraps and fills 20 to 31 from its bytes 0 to 11.
        for(int i = 0, appIndex = 0; i < key.length; i++, appIndex++) {
            if(appIndex >= appName.length) {
                appIndex = 0;
            }
            key[i] = appName[appIndex];
            // The shift happens in int and the cast keeps only the low 8 bits, so the top three
            // bits are lost and the low three become zero: 0x61 becomes 0x308, stored as 0x08.
            key[i] = (byte) (key[i] << (DEFAULT_KEY_MOD));
        }

        return key;
    }

    /**
     * Encrypts the given text to an encoded string using the given key and initialization vector.  If the given
     * text is null, empty, or have only whitespace characters then the given text is returned unencrypted.
     * @param iv is the initialization vector used
     * @param secretKey is the key that will be used
     * @param unencryptedText is the text to be encrypted
     * @return the given text encoded and encrypted with the key and iv;
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     */
    public static String encrypt(@NonNull IvParameterSpec iv, @NonNull byte[] secretKey, @NonNull String unencryptedText) throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        // Checked before any cipher work, so blank input comes back as it is, not Base64, and
        // decrypt passes such text through the same way.
        if(Text.isNullOrWhiteSpace(unencryptedText)){
            return unencryptedText;
        }
        try{
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey, SECRET_KEY_METHOD);
            Cipher cipher = Cipher.getInstance(ENCRYPTION_METHOD);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // The default charset encodes here and decode in decrypt uses it too, so a round trip
            // needs the same default on both sides.
            byte[] encryptedText = cipher.doFinal(unencryptedText.getBytes());
            return Base64.encodeToString(encryptedText, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Encryption error", e);
            // Java's precise rethrow lets this catch-all rethrow e without widening the throws
            // clause, because the try body throws only the declared checked exceptions or
            // unchecked ones.
            throw e;
        }
    }

    /**
     * Decrypts the given text to an unencoded string using the given key and initialization vector.  If the given
     * text is null, empty, or have only whitespace characters then the given text is returned unchanged.
     * @param iv is the initialization vector used
     * @param secretKey is the key that will be used
     * @param encryptedText is the text to be decrypted
     * @return the decoded and decrypted text;
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     */
    public static String decrypt(@NonNull IvParameterSpec iv, @NonNull byte[] secretKey, @NonNull String encryptedText) throws InvalidAlgorithmParameterException, BadPaddingException, InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException {
        if(Text.isNullOrWhiteSpace(encryptedText)) {
            return encryptedText;
        }
        try{
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
            // logs and rethrows.
            byte raw[] = Base64.decode(encryptedText, Base64.NO_WRAP);
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey, SECRET_KEY_METHOD);
            Cipher cipher = Cipher.getInstance(ENCRYPTION_METHOD);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // A wrong key, or damaged ciphertext, usually fails here with BadPaddingException when
            // the padding does not check out.
            byte[] decrypted = cipher.doFinal(raw);
            return new String(decrypted);
        } catch (Exception e) {
            Log.e(TAG, "Decryption error", e);
            throw e;
        }
    }

    protected static @NonNull IvParameterSpec createNewIv() {
        // 16 random bytes match the AES block size that a CBC IV must have.
        SecureRandom random = new SecureRandom();
        byte[] ivVector = new byte[16];
        random.nextBytes(ivVector);
        return new IvParameterSpec(ivVector);
    }

    /**
     * Callback for when an initialization vector has been generated for the application.
     */
    public interface Callback {
        /**
         * Called only by getApplicationIV, on the calling thread, right after a new IV has been
         * saved.
         */
        public void onGenerateIv(@NonNull IvParameterSpec iv);
    }
}
