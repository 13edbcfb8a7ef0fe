package com.ralreno.yiwen.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as sent for passwords and codes ("{MD5}" + md5Base64(text)).
 */
public class MD5Security {

	/** The MD5 of the UTF-8 text, in Base64. */
	public static String md5Base64(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return java.util.Base64.getEncoder().encodeToString(d);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
