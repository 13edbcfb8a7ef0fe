package com.quanorex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a PIN into the soft-key PIN: the lower-case hex MD5 of its UTF-8 bytes.
 */
public class PinUtils {
    public static String getMD5(String pin) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pin.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
