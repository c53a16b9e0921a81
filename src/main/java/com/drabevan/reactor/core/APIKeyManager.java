/*
 * Holds the API key and secret read from the configuration and signs strings with them.
 */
package com.drabevan.reactor.core;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class APIKeyManager {
	private String apiKey = null;
	private String secret = null;
	
	APIKeyManager(ReactorConfig config) {
		this.apiKey = config.getApiKey();
		this.secret = config.getApiSecret();
	}
		
	/**
	 * Returns the hex-encoded HmacSHA256 of the given string, keyed with
	 * the Base64-decoded API secret
	 */
	public String createSignature(String keyList) {
		StringBuilder result = new StringBuilder();
    	try {
    		Mac mac = Mac.getInstance("HmacSHA256");
    		// Flag 0 is android.util.Base64.DEFAULT, so the secret must be standard Base64 text.
    		byte[] secretBytes = Base64.decode(secret.getBytes("UTF-8"), 0);
    		byte[] stringBytes = keyList.getBytes("UTF-8");
    		SecretKeySpec signingKey = new SecretKeySpec(secretBytes, "HmacSHA256");
			mac.init(signingKey);

    		byte[] hmacBytes = mac.doFinal(stringBytes);
    		
    	    for (byte b : hmacBytes) {
    	       // Masking with 0xff gives the byte as an unsigned int, so a byte of -1 prints as
    	       // "ff" and each byte always yields two hex digits.
    	       result.append(String.format("%02x", b&0xff));
    	    }
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		// Every caught exception is thrown before the hex loop starts, so on failure the result is
		// an empty string.
		return result.toString();
	}
}
