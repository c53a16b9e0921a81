/*
 * Encrypts and decrypts text with the IV and default key supplied by the Encryption base class,
 * and derives salted PBKDF2 password hashes. The instance passes itself to getApplicationIV as the
 * Encryption.Callback, so when the base class reports an IV through onGenerateIv, two preference
 * stores are cleared. Every encryption or decryption call fetches the IV and key again, and turns
 * any exception into an empty string.
 */
package com.dralatix.utility;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dralatix.common.Encryption;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class TextEncryptionUtility extends Encryption implements Encryption.Callback {
    public static final String TAG = TextEncryptionUtility.class.getName();
    private final Context mContext;

    public TextEncryptionUtility(Context context) {
        mContext = context;
    }

    /**
     * Calls getApplicationIV once, with a new instance as callback, and discards the IV. Any
     * onGenerateIv call that this triggers therefore happens here rather than at the first
     * encryption.
     */
    public static void initialize(Context context) {
        final TextEncryptionUtility textEncryptionUtility = new TextEncryptionUtility(context);
        getApplicationIV(context, textEncryptionUtility);
    }

    private IvParameterSpec getIv() {
        return getApplicationIV(mContext, this);
    }

    private byte[] getDefaultKey() {
        return getDefaultKey(mContext);
    }

    @Override
    public void onGenerateIv(@NonNull IvParameterSpec ivSpec) {
        // ivSpec itself is not used. The response is only to clear the default store and the store
        // named dbkeys.
        final QMSPManagerImpl spManager = new QMSPManagerImpl(mContext);
        spManager.clear();

        final QMSPManagerImpl spManagerDbKeys = new QMSPManagerImpl(mContext, "dbkeys");
        spManagerDbKeys.clear();
    }

    public static byte[] digest(byte[] bytes) {
        try {
            final MessageDigest sha256CryptogoraphicalHashAlgorithm = MessageDigest.getInstance("SHA-256");
            sha256CryptogoraphicalHashAlgorithm.reset();
            return sha256CryptogoraphicalHashAlgorithm.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Callers must handle a null result when SHA-256 is unavailable.
            return null;
        }
    }

    public String encryptText(String text) {
        try {
            return encrypt(getIv(), getDefaultKey(), text);
        } catch (Exception ex) {
            return "";
        }
    }

    public String encryptText(String key, String text) {
        // A null key returns the text unchanged. key.getBytes uses the platform default charset.
        if (key == null) {
            return text;
        }
        try {
            return encrypt(getIv(), key.getBytes(), text);
        } catch (Exception ex) {
            return "";
        }
    }

    public String decryptText(String text) {
        try {
            return decrypt(getIv(), getDefaultKey(), text);
        } catch (Exception ex) {
            return "";
        }
    }

    public String decryptText(String key, String text) {
        // Same null-key rule as encryptText. Any exception thrown by decrypt yields an empty
        // string.
        if (key == null) {
            return text;
        }
        try {
            return decrypt(getIv(), key.getBytes(), text);
        } catch (Exception ex) {
            return "";
        }
    }

    /*Hashing Password*/

    public static String generateHash(String password) {
        try {
            // The salt is a 32-character hex string, and PBKDF2 is fed its ASCII bytes rather than
            // the 16 random bytes. The result is "1000:", then 64 hex characters for those salt
            // bytes, then 128 hex characters for the 64-byte key.
            String salt = getSalt();
            int iterations = 1000;
            int keyLength = 512;
            byte[] saltBytes = salt.getBytes();

            byte[] hashedPassword = getHash(password, iterations, saltBytes, keyLength);

            return iterations + ":" + toHex(saltBytes) + ":" + toHex(hashedPassword);
        } catch (Exception ex) {
            // On any exception the input password is returned as it is.
            return password;
        }
    }

    public static String getSalt()
            throws NoSuchAlgorithmException {

        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        byte[] salt = new byte[16];
        sr.nextBytes(salt);
        return toHex(salt);
    }

    public static String toHex(byte[] array) {
        // Signum 1 reads the bytes as an unsigned big-endian number. toString(16) drops leading
        // zeros, and the padding restores them so each byte gives two digits. Example: {0x00,
        // 0x0f} becomes "f", padding is 3, and the result is "000f".
        BigInteger bi = new BigInteger(1, array);
        String hex = bi.toString(16);
        int paddingLength = (array.length * 2) - hex.length();
        if (paddingLength > 0) {
            return String.format("%0" + paddingLength + "d", 0) + hex;
        } else {
            return hex;
        }
    }

    public static byte[] getHash(String password, int iterations, byte[] salt, int keyLength) throws Exception {
        char[] chars = password.toCharArray();
        PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, keyLength);
        // Derives keyLength bits with PBKDF2 over HMAC-SHA1, using the iterations and salt the
        // caller passes.
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] hash = skf.generateSecret(spec).getEncoded();
        return hash;
    }
}
