package com.ralreno.yiwen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules the requests, the stored account, the cached org tree and the log-in and home screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    private static final String KEY = "LocalContactK016";
    /** AES-128-ECB, PKCS#5, of the JSON below under KEY, as openssl gives it. */
    private static final String CIPHER = "iZWzU7yhbyx3rJSMrq5Oj3gfywC1m7Z+Xzj5HmD7Vks=";
    private static final String JSON = "{\"user\":\"13800000001\"}";

    @Test
    public void requestEncryptionIsPlainAesInBase64BothWays() {
        assertEquals(CIPHER, AESEncrypt.encrypt(JSON, KEY));
        assertEquals(JSON, AESEncrypt.decrypt(CIPHER, KEY));
        assertEquals(JSON, AESEncrypt.decrypt_Base64(CIPHER, KEY));
    }

    @Test
    public void storedAccountValuesComeBackAndOldPlainValuesStay() {
        String stored = Encoding.encodingCanDecode("13800000001");
        assertNotEquals("13800000001", stored);
        assertEquals("13800000001", Encoding.decoding(stored));
        assertEquals("plain-old-value", Encoding.decoding("plain-old-value"));
    }

    @Test
    public void cachedListsComeBackUntilRemoved() {
        ArrayList<String> tree = new ArrayList<String>(Arrays.asList("dept1", "dept2"));
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(FriendCircleCacheUtil.saveObject(tree, "Orgkey_city/1", ctx));
        assertEquals(tree, FriendCircleCacheUtil.readObject("Orgkey_city/1", ctx));
        FriendCircleCacheUtil.removeDataCache("Orgkey_city/1", ctx);
        assertNull(FriendCircleCacheUtil.readObject("Orgkey_city/1", ctx));
    }

    @Test
    public void passwordNeedsThreeKindsOfCharacters() {
        assertFalse(StringUtils2.isSuit("abcdefgh12"));
        assertTrue(StringUtils2.isSuit("Abcdefg12"));
        assertTrue(StringUtils2.isSuit("abcd!efg1"));
        assertFalse(StringUtils2.isSuit("ABCDEFGH!"));
    }

    @Test
    public void ratesShowWithTheGivenDecimals() {
        assertEquals("95.7%", StringUtils2.percentString("95.666%", 1));
        assertEquals("80.0%", StringUtils2.percentString(0.8 * 100 + "%", 1));
        assertEquals("0.0%", StringUtils2.percentString("", 1));
    }
}
