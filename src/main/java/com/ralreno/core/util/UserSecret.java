package com.ralreno.core.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Sign-in data for the web spaces: the user's details sealed with the server's RSA public key
 * (X.509, Base64), and the password digest the server compares.
 */
public class UserSecret {

	/** Seals "code,user,password" with the public key. */
	public static byte[] infoEncrypt_RSA(String code, String user, String password, String publicKey) {
		return infoEncrypt_RSA(code + "," + user + "," + password, publicKey);
	}

	/** Seals info with the public key; an unusable key gives an empty result. */
	public static byte[] infoEncrypt_RSA(String info, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(info.getBytes("UTF-8"));
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** The Base64 of the password's MD5, as written after "{MD5}". */
	public static String passwordEncrypt(String password) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			return Base64.encodeToString(md5, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
