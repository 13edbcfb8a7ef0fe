package com.ralreno.yiwen.update.http;

import java.io.InputStream;

/**
 * One request: toString() gives its body, response() reads the reply, getResult() gives what was
 * read (null when the reply was missing or could not be read).
 */
public abstract class HttpParams {

    protected Object result;

    public abstract void response(InputStream in);

    public Object getResult() {
        return result;
    }
}
