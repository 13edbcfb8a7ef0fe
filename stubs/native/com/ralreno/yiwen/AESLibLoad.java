/*
 * Stand-in for the Java side of com.ralreno.yiwen.AESLibLoad, whose getters are implemented in
 * the native library "aes-lib" that is not in the tree and can't be had. Each getter gives the
 * key of the same name from the settings shared with the backend replacement
 * (com.ralreno.backend.Keys). Built instead of src/main/java/com/ralreno/yiwen/AESLibLoad.java.
 */
package com.ralreno.yiwen;

import com.ralreno.backend.Keys;

public class AESLibLoad {

    public String getAESPassword() {
        return Keys.get("aesPassword");
    }

    public String getAESContactPassword() {
        return Keys.get("aesContactPassword");
    }

    public String getAESOrderPassword() {
        return Keys.get("aesOrderPassword");
    }

    public String getProClientId() {
        return Keys.get("proClientId");
    }

    public String getProClientSecret() {
        return Keys.get("proClientSecret");
    }

    public String getTestClientId() {
        return Keys.get("testClientId");
    }

    public String getTestClientSecret() {
        return Keys.get("testClientSecret");
    }

    public String getEncodingKey() {
        return Keys.get("encodingKey");
    }

    public String getProClientKey() {
        return Keys.get("proClientKey");
    }

    public String getTestClientKey() {
        return Keys.get("testClientKey");
    }

    public String getPublicKey() {
        return Keys.get("publicKey");
    }
}
