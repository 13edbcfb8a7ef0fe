/*
 * Loads the native aes-lib library once, when the class initializes, and exposes string-returning
 * methods implemented inside it.
 */
package com.ralreno.yiwen;

public class AESLibLoad {


    static {
        // If the library is missing, UnsatisfiedLinkError fails class initialization.
        System.loadLibrary("aes-lib");
    }



    public native String getAESPassword();

    public native String getAESContactPassword();

    public native String getAESOrderPassword();

    public native String getProClientId();

    public native String getProClientSecret();

    public native String getTestClientId();

    public native String getTestClientSecret();

    public native String getEncodingKey();

    public native String getProClientKey();

    public native String getTestClientKey();

    public native String getPublicKey();






}
