package com.ralreno.yiwen.utils;

/**
 * Standard Base64 text for byte arrays (photos, synced message bodies).
 */
public class Base64 {

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
