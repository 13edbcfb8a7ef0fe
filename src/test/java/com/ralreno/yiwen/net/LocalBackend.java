package com.ralreno.yiwen.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreno.backend.Backend;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Test support: one backend replacement per test sandbox, on the loopback port that the build
 * gives the app as its backend address (yiwen.backend.port, set for the tests in pom.xml, since
 * the application reads it before any test code runs); with no such setting, on a free port with
 * the settings pointed at it.
 */
public final class LocalBackend {

    private static Backend backend;

    private LocalBackend() {
    }

    public static synchronized Backend get() {
        if (backend == null) {
            try {
                backend = Backend.start(Integer.getInteger("yiwen.backend.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            if (System.getProperty("yiwen.backend.port") == null) {
                backend.pointAppHere();
            }
        }
        return backend;
    }

    /** The handler that the backend serves a route with now, to put back after a test swapped it. */
    @SuppressWarnings("unchecked")
    public static Backend.Handler served(String route) throws Exception {
        java.lang.reflect.Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((java.util.Map<String, Backend.Handler>) routes.get(get())).get(route);
    }

    /** Runs the main looper until done says so (replies are handed to the main thread). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
