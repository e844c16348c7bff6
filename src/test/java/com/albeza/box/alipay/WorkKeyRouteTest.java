package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static standin.reader.SimulatedReader.hex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.BackendServer;
import standin.reader.SimulatedReader;

/**
 * The backend's reader sign-in (mer/workKey): the working keys it issues load into the simulated
 * reader under the master key both share, in the 120-digit form and in the YS channel's 76-digit form.
 */
public class WorkKeyRouteTest {

    private static final String SN = "88600000000000012345";

    private final SimulatedReader reader = SimulatedReader.get();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("reader.tmk");
    }

    @Test
    public void fullFormLoadsAllThreeKeys() throws Exception {
        JsonObject body = okBody(signIn(SN, "M7"));
        assertEquals(SN, body.get("deviceSn").getAsString());
        assertFalse(body.has("keyChannel"));
        String workKey = body.get("workKey").getAsString();
        assertEquals(120, workKey.length());
        for (int type = SimulatedReader.KEY_PIN; type <= SimulatedReader.KEY_TDK; type++) {
            String part = workKey.substring(type * 40, type * 40 + 40);
            assertTrue("key " + type, reader.loadWorkingKey(type, hex(part.substring(0, 32)), hex(part.substring(32))));
        }
        // A wrong check value is refused by the reader.
        String pin = workKey.substring(0, 40);
        String badKcv = Long.toHexString(Long.parseLong(pin.substring(32), 16) ^ 1);
        while (badKcv.length() < 8) {
            badKcv = "0" + badKcv;
        }
        assertFalse(reader.loadWorkingKey(SimulatedReader.KEY_PIN, hex(pin.substring(0, 32)), hex(badKcv)));
    }

    @Test
    public void ysFormLoadsPinAndMacKeysUnderTheSharedMasterKey() throws Exception {
        // Another master key, set as the reader's setting: the backend reads the same one.
        System.setProperty("reader.tmk", "11223344556677888877665544332211");
        JsonObject body = okBody(signIn(SN, "TY"));
        assertEquals("YS", body.get("keyChannel").getAsString());
        assertFalse(body.get("acqMerNo").getAsString().isEmpty());
        String workKey = body.get("workKey").getAsString();
        assertEquals(76, workKey.length());
        for (int type = SimulatedReader.KEY_PIN; type <= SimulatedReader.KEY_MAC; type++) {
            String part = workKey.substring(type * 38, type * 38 + 38);
            assertTrue("key " + type, reader.loadWorkingKey(type, hex(part.substring(0, 32)), hex(part.substring(32))));
        }
        // Under the default master key the same keys do not verify.
        System.clearProperty("reader.tmk");
        assertFalse(reader.loadWorkingKey(SimulatedReader.KEY_PIN, hex(workKey.substring(0, 32)), hex(workKey.substring(32, 38))));
    }

    @Test
    public void eachSignInIssuesNewKeys() throws Exception {
        String first = okBody(signIn(SN, "NEW_LAND_ME30")).get("workKey").getAsString();
        String second = okBody(signIn(SN, "NEW_LAND_ME30")).get("workKey").getAsString();
        assertEquals(76, first.length());
        assertNotEquals(first, second);
    }

    @Test
    public void blankOrUnknownSerialIsRefused() throws Exception {
        JsonObject header = signIn("", "M7").getAsJsonObject("header");
        assertFalse(header.get("succeed").getAsBoolean());
        assertEquals("机具序列号不能为空", header.get("errMsg").getAsString());
        header = signIn("  ", "TY").getAsJsonObject("header");
        assertFalse(header.get("succeed").getAsBoolean());
        header = signIn("99999999999999999999", "M7").getAsJsonObject("header");
        assertFalse(header.get("succeed").getAsBoolean());
        assertFalse(header.get("errMsg").getAsString().isEmpty());
        // A terminal in stock but bound to no merchant cannot sign in without a login.
        header = signIn("88600000000000067890", "M7").getAsJsonObject("header");
        assertFalse(header.get("succeed").getAsBoolean());
        assertFalse(header.get("errMsg").getAsString().isEmpty());
    }

    private static JsonObject okBody(JsonObject response) {
        assertTrue(response.toString(), response.getAsJsonObject("header").get("succeed").getAsBoolean());
        return response.getAsJsonObject("body");
    }

    /** What the app sends: a form POST of deviceSn and deviceName only. */
    private JsonObject signIn(String deviceSn, String deviceName) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.coreUrl() + "mer/workKey").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "deviceSn=" + URLEncoder.encode(deviceSn, "UTF-8") + "&deviceName=" + URLEncoder.encode(deviceName, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
