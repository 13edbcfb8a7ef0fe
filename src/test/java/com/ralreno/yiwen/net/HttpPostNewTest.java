/*
 * Starts a JDK HttpServer on a free loopback port whose handler echoes the raw query string back
 * as the body. It then sends a GET through HttpPostNew.sendGetPost and checks the decoded echo.
 * The value mixes a space, an ampersand, an equals sign and non-ASCII text.
 */
package com.ralreno.yiwen.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The GET of the plain-form calls (the city list): each parameter reaches the server as given. */
@RunWith(RobolectricTestRunner.class)
public class HttpPostNewTest {

    @Test
    public void aGetValueWithSpaceAmpersandAndEqualsArrivesWhole() throws Exception {
        // Port 0 lets the system choose a free port; the actual port is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // getRawQuery keeps the percent-encoding exactly as it arrived, so the reply body is
            // what went over the wire.
            byte[] query = ex.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, query.length);
            ex.getResponseBody().write(query);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
            String query = new HttpPostNew(null).sendGetPost(url,
                    Collections.singletonMap("province", "上海 A&B=1"), 5000, "get", null);

            assertEquals("province=上海 A&B=1", URLDecoder.decode(query, "UTF-8"));
        } finally {
            // stop(0) runs in finally, so the port is released even when the assertion fails.
            server.stop(0);
        }
    }
}
