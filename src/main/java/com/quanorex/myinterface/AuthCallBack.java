/*
 * Reports an outcome: a result string, or a code and message.
 */
package com.quanorex.myinterface;

public interface AuthCallBack {
    void success(String result);
    void fail(int retCode, String msg);
}
