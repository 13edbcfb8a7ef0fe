package com.zhy.http.okhttp.cookie;

/**
 * Stand-in for com.zhy:okhttputils' cookie jar (not on Maven Central). The app only declares a
 * field of this type and calls none of its members.
 */
public class CookieJarImpl {
}
