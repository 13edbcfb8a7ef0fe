package com.garvira.comm.utils;

public class SPSystemUtil {
    /**
     * Thread.sleep that swallows the interrupt and keeps the thread's interrupted flag.
     */
    public static void sleepEx(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
