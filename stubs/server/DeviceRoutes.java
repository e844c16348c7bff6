// Part of the backend stand-in (see BackendServer): the card readers (terminals). The terminals an
// operator has put in stock come from seed.json ("terminals.stock", by serial number), each bound
// to a merchant (or to none yet). mer/workKey is the reader's sign-in: it sends only deviceSn and
// deviceName (no login fields) and gets fresh working keys (PIN, MAC, track) for that terminal,
// encrypted under the terminal master key it shares with the simulated reader (the setting
// reader.tmk, read through SimulatedReader.masterKey()). The keys issued last to each terminal stay
// in memory, so that a later transaction step can check its PIN blocks and MACs. The readers whose
// device name seed "terminals.ysDeviceNames" lists sign in on the YS channel (keyChannel "YS",
// acqMerNo, the 76-digit key form); the others take the 120-digit form. shopping/merProduct lists
// the merchant's bound terminals. A terminal of the seed may carry its own master key ("tmk", hex):
// one the reader wasn't loaded with, so that its keys fail the reader's check and sign-in fails.
package server;

import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import standin.reader.SimulatedReader;

final class DeviceRoutes {
    static final String NO_SN = "机具序列号不能为空";
    static final String UNKNOWN_SN = "机具未登记，请联系客服";
    static final String NOT_BOUND = "机具未绑定商户";
    static final String OTHER_MERCHANT = "该机具已绑定其他商户";
    static final String YS = "YS";

    /** One terminal in stock: the merchant it is bound to ("" none) and its last sign-in's keys. */
    static final class Terminal {
        final String sn;
        volatile String merchantNo;
        volatile String typeName;
        final String bpName;
        /** The master key the backend holds for this terminal (null: the reader's, reader.tmk). */
        final byte[] tmk;
        /** The device name of the last sign-in, and its key channel ("" or "YS"). */
        volatile String deviceName = "";
        volatile String keyChannel = "";
        /** The clear working keys issued last (null before the first sign-in): PIN, MAC, track. */
        volatile byte[] pinKey, macKey, tdk;

        Terminal(String sn, String merchantNo, String typeName, String bpName, byte[] tmk) {
            this.sn = sn;
            this.tmk = tmk;
            this.merchantNo = merchantNo;
            this.typeName = typeName;
            this.bpName = bpName;
        }
    }

    private final BackendServer server;
    private final JsonObject cfg;
    private final SecureRandom random = new SecureRandom();
    /** Terminals by serial number. */
    final Map<String, Terminal> terminals = new ConcurrentHashMap<>();

    DeviceRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.seed.getAsJsonObject("terminals");
        JsonObject stock = cfg.getAsJsonObject("stock");
        for (String sn : stock.keySet()) {
            JsonObject t = stock.getAsJsonObject(sn);
            terminals.put(sn, new Terminal(sn, str(t, "merchantNo"), str(t, "type_name"), str(t, "bp_name"),
                    t.has("tmk") ? SimulatedReader.hex(str(t, "tmk")) : null));
        }
    }

    void register() {
        server.route("mer/workKey", this::workKey);
        server.route("shopping/merProduct", r -> server.home.withMerchant(r, this::merProduct));
    }

    /** The terminal with that serial number, or null. */
    Terminal terminal(String sn) {
        return sn == null ? null : terminals.get(sn);
    }

    /** Whether the reader of that device name signs in on the YS channel. */
    boolean ysChannel(String deviceName) {
        for (JsonElement e : cfg.getAsJsonArray("ysDeviceNames")) {
            if (e.getAsString().equals(deviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * deviceSn, deviceName → body {deviceSn, workKey} (+ keyChannel "YS" and acqMerNo on the YS
     * channel). workKey: each new 16-byte key encrypted (3DES ECB) under the master key, followed by
     * its check value (3DES of zeros under the clear key): PIN, MAC, track with 4-byte check values
     * (120 hex digits), or on the YS channel PIN, MAC with 3-byte check values (76 hex digits). A
     * request that carries a login token binds an unbound terminal to its merchant; a terminal bound
     * to another merchant, a blank or unknown serial, or an unbound terminal signed in without a
     * token is refused in header.errMsg.
     */
    private BackendServer.Response workKey(BackendServer.Request r) {
        String sn = r.get("deviceSn").trim();
        if (sn.isEmpty()) {
            return BackendServer.fail(NO_SN, "");
        }
        Terminal t = terminals.get(sn);
        if (t == null) {
            return BackendServer.fail(UNKNOWN_SN, "");
        }
        LoginRoutes.Account account = server.login.byToken(r);
        synchronized (t) {
            if (account != null) {
                if (t.merchantNo.isEmpty()) {
                    t.merchantNo = account.merchantNo();
                } else if (!t.merchantNo.equals(account.merchantNo())) {
                    return BackendServer.fail(OTHER_MERCHANT, "");
                }
            }
            if (t.merchantNo.isEmpty()) {
                return BackendServer.fail(NOT_BOUND, "");
            }
            String deviceName = r.get("deviceName");
            boolean ys = ysChannel(deviceName);
            byte[] pin = newKey(), mac = newKey(), tdk = newKey();
            byte[] tmk = t.tmk != null ? t.tmk : SimulatedReader.masterKey();
            String workKey = ys ? ysPart(tmk, pin) + ysPart(tmk, mac)
                    : part(tmk, pin, 4) + part(tmk, mac, 4) + part(tmk, tdk, 4);
            t.pinKey = pin;
            t.macKey = mac;
            t.tdk = ys ? null : tdk;
            t.deviceName = deviceName;
            t.keyChannel = ys ? YS : "";
            if (!deviceName.isEmpty()) {
                t.typeName = deviceName;
            }
            JsonObject body = new JsonObject();
            body.addProperty("deviceSn", sn);
            body.addProperty("workKey", workKey);
            if (ys) {
                body.addProperty("keyChannel", YS);
                body.addProperty("acqMerNo", str(cfg, "acqMerNo"));
            }
            return BackendServer.ok(body);
        }
    }

    /** body.prcductlist: the merchant's terminals, [{type_name, SN, bp_name}]. */
    private BackendServer.Response merProduct(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (Terminal t : terminals.values()) {
            if (t.merchantNo.equals(m.merchantNo)) {
                JsonObject o = new JsonObject();
                o.addProperty("type_name", t.typeName);
                o.addProperty("SN", t.sn);
                o.addProperty("bp_name", t.bpName);
                list.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.add("prcductlist", list);
        return BackendServer.ok(body);
    }

    private byte[] newKey() {
        byte[] k = new byte[16];
        random.nextBytes(k);
        return k;
    }

    /** A key encrypted under the master key + the first 3 bytes of its check value (38 hex digits). */
    private static String ysPart(byte[] tmk, byte[] key) {
        return part(tmk, key, 3);
    }

    /** A key encrypted under the master key + the first kcvBytes of its check value. */
    private static String part(byte[] tmk, byte[] key, int kcvBytes) {
        return SimulatedReader.hex(SimulatedReader.des3(tmk, key, Cipher.ENCRYPT_MODE))
                + SimulatedReader.hex(SimulatedReader.checkValue(key)).substring(0, 2 * kcvBytes);
    }
}
