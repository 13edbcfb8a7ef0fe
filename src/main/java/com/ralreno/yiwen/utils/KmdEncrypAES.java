package com.ralreno.yiwen.utils;

import com.ralreno.core.util.Constants2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The token the knowledge pages take as a URL parameter: the staff id, AES-encrypted with the
 * app key and URL-encoded.
 */
public class KmdEncrypAES {

	public static String createToken(String staffId) {
		String token = AESEncrypt.encrypt(staffId, Constants2.AESPassword);
		try {
			return token == null ? "" : URLEncoder.encode(token, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return token;
		}
	}
}
