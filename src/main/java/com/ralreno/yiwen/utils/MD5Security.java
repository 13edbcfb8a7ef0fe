package com.ralreno.yiwen.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as sent for passwords and codes ("{MD5}" + md5Base64(text)).
 */
public class MD5Security {

	/** The MD5 of the UTF-8 text, in Base64. */
	public static String md5Base64(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return java.util.Base64.getEncoder().encodeToString(d);
	}
}
