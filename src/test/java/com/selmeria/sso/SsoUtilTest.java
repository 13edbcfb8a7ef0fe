/*
 * Round-trips user lists through SsoUtil.getKey and getUserInfo. The same domain and private key
 * give the array back, including non-ASCII names. A different private key makes getUserInfo throw
 * with the message "Valid Key fail". getKey returns null for a name too long for its length field.
 */
package com.selmeria.sso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The SSO key: made for a user list under a domain and private key, read back only with both.
 */
public class SsoUtilTest {

    @Test
    public void keyGivesBackItsUsers() throws Exception {
        String[] users = {"1", "zhangsan", "1111", "8"};
        String key = SsoUtil.getKey(60, "sh.cn", "pk", users);

        // The array must come back with the same entries in the same order.
        assertArrayEquals(users, SsoUtil.getUserInfo(key, "sh.cn", "pk"));
    }

    @Test
    public void keyIsRefusedUnderAnotherPrivateKey() {
        String key = SsoUtil.getKey(60, "sh.cn", "pk", new String[]{"zhangsan"});
        try {
            SsoUtil.getUserInfo(key, "sh.cn", "other");
            fail("key accepted under another private key");
        } catch (Exception e) {
            // The exact message is part of what callers can rely on when a key is refused.
            assertEquals("Valid Key fail", e.getMessage());
        }
    }

    @Test
    public void chineseUserNameSurvivesTheKey() throws Exception {
        String key = SsoUtil.getKey(60, "sh.cn", "pk", new String[]{"张三"});

        assertArrayEquals(new String[]{"张三"}, SsoUtil.getUserInfo(key, "sh.cn", "pk"));
    }

    @Test
    public void noKeyIsMadeForNamesLongerThanItsLengthFieldHolds() {
        // A 127-character name is already too long, and getKey answers with null instead of
        // throwing.
        String[] users = {"1", "x".repeat(127)};

        assertNull(SsoUtil.getKey(60, "sh.cn", "pk", users));
    }
}
