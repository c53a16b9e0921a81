/*
 * Holds the header names that the callback and logger use for session, idle and auth handling,
 * builds the encrypted authentication token and creates the OkHttp client. The token is the user
 * agent plus a client string, encrypted with AES/CBC under a key made from the server key's UTF-8
 * bytes and a random IV, then Base64 encoded. createClient attaches the cache-control interceptor
 * driven by the QMQuickEvent configuration.
 */
package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.CacheControlHeaderResponseInterceptor;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.io.UnsupportedEncodingException;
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

import org.apache.commons.codec.binary.Base64;

public class QMNetworkHelper {

    public static final String HEADER_KEY_SESSION = "X-QM-Session";
    public static final String HEADER_KEY_AUTHORIZATION = "Authorization";
    public static final String HEADER_KEY_USER_AGENT = "User-Agent";
    public static final String HEADER_KEY_AUTH_TOKEN = "auth-token";
    public static final String HEADER_KEY_SESSION_IDLE = "X-QM-Idle";
    public static final String HEADER_KEY_DEVICE_TYPE = "X-QM-DeviceType";
    public static final String HEADER_KEY_DEVICE_ID = "X-QM-DeviceID";
    public static final String HEADER_KEY_RPC_ERROR = "X-QM-RPC-Error-Identifier";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String USER_NAME = "name-user";
    public static final String SERVER_KEY = "SERVER_KEY_PLACEHOLDER";
    public static final String USER_AGENT_VALUE = "Android";

    /**
     * Prepended to the client string by getAuthenticationHeader, so changing it through
     * setUserAgent changes every token produced afterwards.
     */
    private String userAgent = USER_AGENT_VALUE;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getAuthenticationHeader(String client, String serverKey, String encMethod) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

        client = getUserAgent() + client;

        byte[] plainInput = client.getBytes("UTF-8");
        Cipher cipher = null;
        // A new random 16-byte IV on each call makes repeated tokens for the same input differ.
        byte[] iv = new byte[16];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(iv);

        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // The key is the raw UTF-8 bytes of serverKey, so for AES its length must be 16, 24 or 32
        // bytes; encMethod names the key algorithm for SecretKeySpec.
        byte[] key = serverKey.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(key, encMethod);

        try {
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // Example: agent Android plus client abc gives 10 bytes, padded to one 16-byte block whose
        // Base64 form is 24 characters; the IV adds 24 more, so the token is 48 characters.
        byte[] cryptoText = Base64.encodeBase64(cipher.doFinal(plainInput));
        byte[] ivText = Base64.encodeBase64(iv);
        String cipherString = new String(cryptoText);
        String ivString = new String(ivText);
        StringBuffer sBuffer = null;
        sBuffer = new StringBuffer(cipherString)
                .append(new StringBuffer(ivString));

        // token is the Base64 ciphertext followed by the Base64 IV, without line breaks
        String token = sBuffer.toString();
        token = token.replaceAll("\n", "");
        token = token.replaceAll("\r", "");
        return token;

    }

    public static OkHttpClient createClient(QMQuickEvent qmQuickEvent) {
        // Creates a new client on each call. The interceptor is added as a network interceptor, so
        // OkHttp runs it only for responses that come from the network, not for those served from
        // cache.
        OkHttpClient okHttpClient = new OkHttpClient();
        Interceptor cacheControlHeaderInterceptor = new CacheControlHeaderResponseInterceptor(qmQuickEvent);
        okHttpClient.networkInterceptors().add(cacheControlHeaderInterceptor);
        return okHttpClient;
    }
}
