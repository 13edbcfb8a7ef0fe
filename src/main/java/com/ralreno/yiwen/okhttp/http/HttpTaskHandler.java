/*
 * Keeps one process-wide map from task key to the OkHttp calls started under it, guarded by the
 * instance lock. HttpRequest adds a call before enqueueing it and removes it when the call ends.
 * removeTask drops the key and cancels whatever is left.
 */
package com.ralreno.yiwen.okhttp.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The running requests of each {@link HttpCycleContext}, by its key, so that a screen's requests
 * are cancelled when it ends.
 */
public class HttpTaskHandler {

    private static HttpTaskHandler instance;

    private final Map<String, List<Call>> tasks = new HashMap<String, List<Call>>();

    public static synchronized HttpTaskHandler getInstance() {
        if (instance == null) {
            instance = new HttpTaskHandler();
        }
        return instance;
    }

    synchronized void addTask(String key, Call call) {
        List<Call> calls = tasks.get(key);
        if (calls == null) {
            calls = new ArrayList<Call>();
            tasks.put(key, calls);
        }
        calls.add(call);
    }

    /**
     * Leaves the key in place with a possibly empty list, so contains stays true until removeTask
     * runs for it. A key already removed is ignored.
     */
    synchronized void taskDone(String key, Call call) {
        List<Call> calls = tasks.get(key);
        if (calls != null) {
            calls.remove(call);
        }
    }

    public synchronized boolean contains(String key) {
        return tasks.containsKey(key);
    }

    /** Cancels every request still running under key. */
    public void removeTask(String key) {
        List<Call> calls;
        // Only the map removal is locked. cancel runs outside the lock, on a list the map no
        // longer holds.
        synchronized (this) {
            calls = tasks.remove(key);
        }
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }
}
