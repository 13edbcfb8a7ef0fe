package com.ralreno.yiwen.utils;

import com.ralreno.yiwen.AESLibLoad;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The account values kept in preferences behind a "{DES}" mark: DES (ECB, PKCS5 padding) with
 * the app's encoding key, as Base64 text. Also hex text for byte arrays.
 */
public class Encoding {

	private static final String TAG = "Encoding";

	private static Cipher cipher(int mode) throws Exception {
		DESKeySpec spec = new DESKeySpec(new AESLibLoad().getEncodingKey().getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return c;
	}

	/** Encodes a value so that decoding gives it back; null is stored as "". */
	public static String encodingCanDecode(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8));
			return java.util.Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return "";
		}
	}

	/** Reverses encodingCanDecode; a value that was never encoded comes back as given. */
	public static String decoding(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(java.util.Base64.getDecoder().decode(str));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return str;
		}
	}

	/** Bytes as lower-case hex. */
	public static String byte2string(byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
		}
		return sb.toString();
	}
}
