/*
 * Runs OkHttpClientManager's asynchronous calls against a local HttpServer and checks both what
 * the server received and what the callbacks got. The handler records each request in lastRequest
 * and answers with the current status and reply, which a test may change before it calls.
 * Callbacks store their outcome in result, error and onMain, and await pumps the main looper until
 * one of result or error is set. A new instance per test means these start out null, false and
 * 200.
 */
package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {

    private HttpServer server;
    /**
     * Ends in /core2/, so every path the server sees starts with /core2/.
     */
    private String base;
    /** method, path, content type and body of the last request the server got */
    private volatile String lastRequest;
    /**
     * Volatile because the test thread writes these and the server's handler thread reads them.
     */
    private volatile int status = 200;
    private volatile String reply = "{\"header\":{\"succeed\":true,\"errMsg\":\"ok\",\"error\":\"\"}}";

    /** what a callback got: the result, the error, and whether it ran on the main thread */
    private Object result;
    private Exception error;
    private boolean onMain;

    @Before
    public void setUp() throws Exception {
        PreferenceUtils.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            // The first line is "METHOD path content-type" and everything after the first newline
            // is the body, so a multipart body spans several lines.
            lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(in, StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/core2/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private final OkHttpClientManager.ResultCallback<JsonHeader> headerCb = new OkHttpClientManager.ResultCallback<JsonHeader>() {
        @Override
        public void onError(Request request, Exception e) {
            error = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onResponse(JsonHeader response) {
            result = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    };

    /**
     * Unlike headerCb, this callback does not set onMain.
     */
    private final OkHttpClientManager.ResultCallback<String> stringCb = new OkHttpClientManager.ResultCallback<String>() {
        @Override
        public void onError(Request request, Exception e) {
            error = e;
        }

        @Override
        public void onResponse(String response) {
            result = response;
        }
    };

    /**
     * Callbacks posted to the main looper run only when it is idled, so the wait pumps it every 10
     * ms. It returns after ten seconds even if nothing arrived, and the assertions then fail.
     */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void formPostSendsNullAsEmptyAndDeliversJsonHeaderOnMainThread() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("merchantNo", "M001");
        params.put("sn", null);
        OkHttpClientManager.postAsyn(base + "mer/order", params, headerCb, "tag");
        await();

        assertTrue(lastRequest, lastRequest.startsWith("POST /core2/mer/order application/x-www-form-urlencoded"));
        // Wrapping the body in & lets each pair be matched whole, whatever order the HashMap
        // gives: "merchantNo=M001&sn=" becomes "&merchantNo=M001&sn=&".
        String body = "&" + lastRequest.split("\n")[1] + "&";
        assertTrue(body, body.contains("&merchantNo=M001&"));
        assertTrue(body, body.contains("&sn=&"));
        assertNull(error);
        JsonHeader.HeaderEntity header = ((JsonHeader) result).getHeader();
        assertTrue(header.getSucceed());
        assertEquals("ok", header.getErrMsg());
        assertTrue(onMain);
    }

    @Test
    public void stringCallbackGetsRawBody() throws Exception {
        reply = "not json {";
        OkHttpClientManager.getAsyn(base + "pub/x", stringCb, "tag");
        await();

        assertTrue(lastRequest, lastRequest.startsWith("GET /core2/pub/x"));
        assertEquals("not json {", result);
    }

    @Test
    public void serverErrorAndBadJsonGoToOnError() throws Exception {
        // A 500 status must reach onError even for a String callback, which would accept any body.
        status = 500;
        OkHttpClientManager.postAsyn(base + "a", new HashMap<String, String>(), stringCb);
        await();
        assertNull(result);
        assertNotNull(error);

        status = 200;
        reply = "<html>";
        // Error is cleared so that await waits for the second call instead of returning at once;
        // result is still null from the first part.
        error = null;
        OkHttpClientManager.postAsyn(base + "b", new HashMap<String, String>(), headerCb);
        await();
        assertNull(result);
        assertNotNull(error);
        assertTrue(onMain);
    }

    @Test
    public void certificateErrorOpensTheNoticeThatSendsTheUserToLogin() throws Exception {
        // a host that answers an HTTPS request in plain text fails the TLS handshake
        java.net.ServerSocket plain = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        // Accepts one connection and answers in plain HTTP, so a client expecting a TLS record
        // fails the handshake.
        new Thread(() -> {
            try (java.net.Socket s = plain.accept()) {
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
            } catch (java.io.IOException ignored) {
            }
        }).start();
        OkHttpClientManager.getAsyn("https://127.0.0.1:" + plain.getLocalPort() + "/pub/x", stringCb, "tag");
        await();
        // Closed only after await, so the socket stays open while the client connects.
        plain.close();
        assertTrue(String.valueOf(error), error instanceof javax.net.ssl.SSLException);
        // The manager's reaction to the certificate error shows up as an activity started from the
        // application.
        android.content.Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.albeza.albeza_shop.activity.TransparentActivity", next.getComponent().getClassName());
        assertEquals("https_cert_error", next.getStringExtra("tag"));
    }

    @Test
    public void environmentSettingPointsTheCoreHostAtCoreUrl() throws Exception {
        String host = "https://core.walletapp.example/core2/";
        OkHttpClientManager manager = OkHttpClientManager.getInstance();

        PreferenceUtils.saveParam("core_url", base);
        // With change_key at -1, a URL on the core host is left unchanged.
        PreferenceUtils.saveParam("change_key", -1);
        assertEquals(host + "luck/index", manager.changeUrl(host + "luck/index"));

        // With change_key at 1, the core host prefix is replaced by core_url, so host plus
        // luck/index becomes base plus luck/index, and a URL on another host stays as it is.
        PreferenceUtils.saveParam("change_key", 1);
        assertEquals(base + "luck/index", manager.changeUrl(host + "luck/index"));
        assertEquals("http://ad-test.example/q", manager.changeUrl("http://ad-test.example/q"));

        // a request built on the core host goes to core_url
        OkHttpClientManager.postAsyn(host + "mer/user/merLoginMbs.do", new HashMap<String, String>(), stringCb, "t");
        await();
        assertNull(error);
        // The request arrived at the local server, so postAsyn applies the same rewrite as
        // changeUrl.
        assertTrue(lastRequest, lastRequest.startsWith("POST /core2/mer/user/merLoginMbs.do"));
    }

    @Test
    public void multipartCarriesFileAndParams() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", "O1");
        // A null value must still produce a part named note, and the text null must appear nowhere
        // in the request.
        params.put("note", null);
        OkHttpClientManager.postAsyn(base + "mer/signUpload", file, "cardPic", params, stringCb, "tag");
        await();

        assertNull(error);
        assertTrue(lastRequest, lastRequest.startsWith("POST /core2/mer/signUpload multipart/form-data"));
        assertTrue(lastRequest, lastRequest.contains("name=\"cardPic\"; filename=\"pic.png\""));
        assertTrue(lastRequest, lastRequest.contains("PNGDATA"));
        assertTrue(lastRequest, lastRequest.contains("name=\"orderId\""));
        assertTrue(lastRequest, lastRequest.contains("name=\"note\""));
        assertFalse(lastRequest.contains("null"));
    }
}
