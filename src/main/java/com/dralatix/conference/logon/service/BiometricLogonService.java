/*
 * Encrypts and decrypts strings with an AES key held in the Android keystore, for biometric logon.
 * Each encrypt or decrypt call builds a fresh AES/CBC/PKCS7 cipher through getCipher. getCipher
 * fetches the key through getSecretKey, which creates it on first use via createKey. encrypt packs
 * the cipher's IV and the ciphertext into a JSON array of two Base64 strings, and decrypt reads
 * that same layout back. Failures are logged through QL rather than thrown, and encrypt and
 * decrypt then return an empty string.
 */
package com.dralatix.conference.logon.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.inject.Inject;

/**
 * KeyGenParameterSpec and the keystore key properties used here need API level 23, which this
 * annotation declares to lint.
 */
@TargetApi(Build.VERSION_CODES.M)
public class BiometricLogonService {
    /**
     * This is the alias of the single key, and every ciphertext from this class depends on the key
     * stored under it, so replacing that key makes older data undecryptable.
     */
    private static final String KEY_NAME = "dralatix";
    private static final String ANDROID_KEY_STORE_PROVIDER = "AndroidKeyStore";

    private final QMContext qmContext;

    @Inject
    public BiometricLogonService(QMContext qmContext) {
        this.qmContext = qmContext;
    }

    /**
     * The block mode and padding set here must match the transformation in getCipher, or the
     * keystore rejects the cipher init. Errors are only logged, so callers find the key still
     * missing afterward.
     */
    private void createKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE_PROVIDER);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Failed to create key:" + e.getLocalizedMessage());
        }
    }

    public Cipher getFingerprintCipher() {
        return this.getCipher(null);
    }

    private SecretKey getSecretKey() {
        SecretKey secretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_PROVIDER);
            // An AndroidKeyStore instance must be loaded, with a null parameter, before keys can
            // be read from it.
            keyStore.load(null);
            secretKey = (SecretKey) keyStore.getKey(KEY_NAME, null);
            if (secretKey == null) {
                createKey();
                // The key is read again after creation; if createKey failed, this stays null and
                // the cipher init in getCipher then fails.
                secretKey = (SecretKey) keyStore.getKey(KEY_NAME, null);
            }
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | IOException e) {
            QL.with(qmContext, this).e("Failed to init secret key:" + e.getLocalizedMessage());
        }
        return secretKey;
    }

    //Init the cipher either for encryption (iv is null) or decryption (iv is used/not null)
    private Cipher getCipher(byte[] iv) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (iv == null) {
                // No IV is passed for encryption, so the cipher generates one, which encrypt reads
                // back with getIV.
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            } else {
                cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new IvParameterSpec(iv));
            }
        } catch (Exception e) {
            QL.with(qmContext, this).e("Failed to init Cipher:" + e.getLocalizedMessage());
        }
        return cipher;
    }

    public String encrypt(String data) {
        try {
            Cipher cipher = getFingerprintCipher();
            if (cipher != null) {

                //Build JSON Array with encoded iv at index 0 and encrypted data at index 1
                JsonArray encryptedData = new JsonArray();
                encryptedData.add(new JsonPrimitive(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)));
                // data.getBytes here and new String in decrypt both use the platform default
                // charset, so both ends must run with the same one.
                encryptedData.add(new JsonPrimitive(Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP)));

                //Return as a string
                return encryptedData.toString();
            }
        } catch (Exception e) {
            QL.with(qmContext, this).e("Failed to encrypt:" + e.getLocalizedMessage());
        }
        return "";
    }

    public String decrypt(String encryptedDataString) {
        try {
            //Grab the JSON from the encoded string
            JsonParser parser = new JsonParser();
            JsonArray encryptedDataAndIV = parser.parse(encryptedDataString).getAsJsonArray();

            // Index 0 holds the IV and index 1 the ciphertext, in the order encrypt writes them; a
            // shorter array throws, and that exception is logged.
            byte[] iv = Base64.decode(encryptedDataAndIV.get(0).getAsString().getBytes(), Base64.NO_WRAP);
            byte[] encryptedData = Base64.decode(encryptedDataAndIV.get(1).getAsString().getBytes(), Base64.NO_WRAP);

            //Init cipher with the iv
            Cipher cipher = getCipher(iv);

            if (cipher != null) {
                return new String(cipher.doFinal(encryptedData));
            }
        } catch (Exception e) {
            QL.with(qmContext, this).e("Failed to decrypt:" + e.getLocalizedMessage());
        }
        return "";
    }

}
