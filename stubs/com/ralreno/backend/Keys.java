/*
 * Part of the backend replacement (stand-in for the app's HTTP backend, which can't be had).
 * The request keys that the app's native library "aes-lib" would give, shared by the stand-in
 * com.ralreno.yiwen.AESLibLoad and by the replacement server. Each key is a setting: the system
 * property "yiwen.key.<name>", else a local test value (AES keys are 16 characters,
 * the public keys are a local RSA test key).
 */
package com.ralreno.backend;

public final class Keys {

    /** Local test RSA key (X.509, Base64); the server's data file holds its private half. */
    static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfmgCBGCuQbECwH2ubM1N1mjVRD+yjgy6Jt08JTCuEz/RxAzrQpBvJwn+gYiwQbyFoDE9NHuMR+FmjqMnBUXO9lviu24Dp6reVQR77Cbb4xCEVhkYFI6I9UrcWhsE5rlS71WOnXFovRzmlG9hJJFCsQImc6SCQJ3mVsdPhU7jl7wIDAQAB";

    private Keys() {
    }

    public static String get(String name) {
        String def;
        switch (name) {
            case "aesPassword": def = "LocalImPwdKey016"; break;
            case "aesContactPassword": def = "LocalContactK016"; break;
            case "aesOrderPassword": def = "LocalOrderKey016"; break;
            case "encodingKey": def = "LocalEncodKey016"; break;
            case "publicKey":
            case "proClientKey":
            case "testClientKey":
                def = RSA_PUBLIC;
                break;
            default: def = "local-" + name;
        }
        return System.getProperty("yiwen.key." + name, def);
    }
}
