/*
 * Exercises OkHttpProcessor's GET and POST against a JDK HttpServer on a free local port that
 * echoes back the method, raw query and body as text. The shared callback stores the success body
 * or the HttpError in fields, and await polls until one is set, idling the main looper between
 * checks so callbacks posted there run. The path picks the server's behaviour: /fail answers 500,
 * /cut announces more bytes than it writes, and a request counter shows whether a call was sent
 * again.
 */
package com.bellefen.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.http.okhttp.processor.OkHttpProcessor;
import com.bellefen.http.okhttp.response.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OkHttpProcessorTest {
    private HttpServer server;
    private String base;
    private String result;
    private HttpError error;
    /**
     * Counts every request the server handles; handler threads increment it, so it is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the bound address once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the method, query and body it got, or 500 on /fail; /cut promises more bytes than it sends.
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] in = exchange.getRequestBody().readAllBytes();
            // getRawQuery returns null when the URL has no query, which shows up in the echo as
            // the word null.
            String text = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + new String(in, StandardCharsets.UTF_8);
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // For /cut the Content-Length is 100 bytes more than what is written, so the client
            // sees the response end before the promised length.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, path.equals("/cut") ? out.length + 100 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * JUnit builds a new test instance for each test, so result and error start out null every
     * time.
     */
    private final IHttpCallBack callBack = new IHttpCallBack() {
        @Override
        public void onSuccess(String r) {
            result = r;
        }

        @Override
        public void onFailure(HttpError e) {
            error = e;
        }
    };

    /**
     * Same polling as elsewhere, about 5 s at most, stopping as soon as either callback has stored
     * its value.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && result == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        // The space in the value shows how each method encodes it: raw inside the JSON body, as +
        // in a query string.
        params.put("name", "a b");
        return params;
    }

    @Test
    public void postSendsJsonBodyAndReturnsResponseBody() throws Exception {
        new OkHttpProcessor(null).post(new HttpRequest.Builder().url(base + "/echo").body(params()).build(), callBack);
        await();
        assertNull(error);
        // The query is absent, hence null, and the body is the params map as JSON.
        assertEquals("POST null {\"name\":\"a b\"}", result);
    }

    @Test
    public void getSendsBodyAsQueryParameters() throws Exception {
        new OkHttpProcessor(null).get(new HttpRequest.Builder().url(base + "/echo").body(params()).build(), callBack);
        await();
        // GET puts the params into a form-encoded query and sends no body, so the echo ends with
        // the separating space.
        assertEquals("GET name=a+b ", result);
    }

    @Test
    public void errorStatusReachesOnFailure() throws Exception {
        new OkHttpProcessor(null).post(new HttpRequest.Builder().url(base + "/fail").build(), callBack);
        await();
        assertNull(result);
        // A 500 status goes to onFailure with the status as networkCode, not to onSuccess with the
        // body.
        assertEquals(500, error.networkCode());
    }

    @Test
    public void cutOffResponseFailsWithoutSendingTheRequestAgain() throws Exception {
        new OkHttpProcessor(null).post(new HttpRequest.Builder().url(base + "/cut").body(params()).build(), callBack);
        await();
        assertNull(result);
        assertNotNull(error);
        // A single request shows the truncated response was reported as an error and not sent
        // again.
        assertEquals(1, requests.get());
    }
}
