/*
 * Starts a JDK HttpServer on loopback before each test and checks AdUtils.fetchHttpUrl against it.
 * The /echo handler answers with the method, User-Agent, Content-Type and body it received, so
 * each expected string shows exactly what the client sent. A path with no handler is used to check
 * the answer to a failed request.
 */
package com.xi.ad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    private HttpServer mServer;
    private String mBase;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue length to
        // the system; mBase then takes the port that was really bound.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/echo", exchange -> {
            // Each part is joined by one space, and a header that was not sent becomes the text
            // null, which is why a plain GET with an empty body echoes "GET agent null " with a
            // trailing space.
            String body = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("User-Agent")
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, so each test gets its own fresh port.
        mServer.stop(0);
    }

    @Test
    public void getReturnsTheBody() {
        assertEquals("GET agent null ", AdUtils.fetchHttpUrl(mBase + "/echo", "agent", true));
    }

    @Test
    public void postSendsTheBodyAndHeaders() {
        assertEquals("POST agent application/json {\"a\":1}", AdUtils.fetchHttpUrl(mBase + "/echo", "agent", true,
                "{\"a\":1}", Collections.singletonMap("Content-Type", "application/json")));
    }

    @Test
    public void notFoundGivesNull() {
        // No context is registered for /missing, so the server answers 404 and fetchHttpUrl must
        // return null; a null user agent is passed as well.
        assertNull(AdUtils.fetchHttpUrl(mBase + "/missing", null, true));
    }
}
