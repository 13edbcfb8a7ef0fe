package com.ralreno.yiwen.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the UTF-8 bytes of the given key (16, 24 or 32 characters);
 * cipher text travels as Base64 without line breaks. The backend decrypts the same way.
 * A failure is logged and gives null.
 */
public class AESEncrypt {

	private static final String TAG = "AESEncrypt";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return java.util.Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return null;
		}
	}

	public static String decrypt(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] out = cipher.doFinal(java.util.Base64.getMimeDecoder().decode(data.trim()));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return null;
		}
	}

	/** The IM and SIP passwords in the log-in answer: Base64 cipher text, as decrypt. */
	public static String decrypt_Base64(String data, String key) {
		return decrypt(data, key);
	}

	/** The work-order page parameter: as encrypt. */
	public static String Encrypt(String data, String key) {
		return encrypt(data, key);
	}
}
