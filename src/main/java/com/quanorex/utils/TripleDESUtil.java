/*
 * One shared instance encrypts and decrypts UTF-8 text with triple DES in CBC mode and PKCS5
 * padding. The cipher is rebuilt from the key and IV strings on every call, and every failure
 * comes out as EncoderException.
 */
package com.quanorex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede/CBC/PKCS5Padding) of UTF-8 text, the cipher text in Base64 without line breaks.
 * The key is the first 24 bytes of the key string, the IV the first 8 bytes of the IV string.
 */
public class TripleDESUtil {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static TripleDESUtil instance;

    private TripleDESUtil() {
    }

    public static synchronized TripleDESUtil getInstance() {
        if (instance == null) {
            instance = new TripleDESUtil();
        }
        return instance;
    }

    /**
     * Plain text goes in as UTF-8 bytes and the result comes back as single-line Base64. Any
     * error, including a key or IV that is too short, is wrapped in EncoderException.
     */
    public String encrypt(String plainText, String key, String iv) throws EncoderException {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, so the text can be put into a request field
            // unchanged.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new EncoderException("3DES encrypt failed", e);
        }
    }

    /**
     * Reverses encrypt: Base64, then 3DES, then UTF-8. A wrong key, IV or padding shows up as
     * EncoderException.
     */
    public String decrypt(String encryptText, String key, String iv) throws EncoderException {
        try {
            // DEFAULT decoding also accepts Base64 that contains line breaks.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new EncoderException("3DES decrypt failed", e);
        }
    }

    private Cipher cipher(int mode, String key, String iv) throws Exception {
        // DESedeKeySpec uses the first 24 bytes of the UTF-8 key. A key shorter than 24 bytes
        // throws here.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // CBC needs exactly 8 IV bytes. Longer IV strings are cut to their first 8 UTF-8 bytes,
        // and shorter ones make arraycopy throw.
        byte[] ivBytes = new byte[8];
        System.arraycopy(iv.getBytes(StandardCharsets.UTF_8), 0, ivBytes, 0, 8);
        cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
