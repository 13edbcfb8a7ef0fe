package com.ralreno.yiwen.update.http;

import java.io.InputStream;

/**
 * A connection that posts a request body and hands back the reply.
 */
public interface HttpApi {

    void setTimeOut(int timeOut);

    /** Posts body; returns the reply, or null when the request fails. */
    InputStream getInputStream(String body);
}
